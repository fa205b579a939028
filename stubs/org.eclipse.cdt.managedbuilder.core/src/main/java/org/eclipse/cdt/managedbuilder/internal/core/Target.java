/*
 * Stand-in for Eclipse CDT managed build (org.eclipse.cdt.managedbuilder.core): only what the
 * project calls.
 */
package org.eclipse.cdt.managedbuilder.internal.core;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.ITarget;
import org.eclipse.cdt.managedbuilder.core.ITool;
import org.eclipse.cdt.managedbuilder.core.ManagedBuildManager;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.IConfigurationElement;

/**
 * A target definition (element target: attributes superClass, isAbstract, isTest,
 * defaultExtension, makeCommand, cleanCommand, makefileGenerator, scannerInfoCollector; tool and
 * toolReference children, and configuration children with toolReference and optionReference
 * elements), or a project's target made from one. A definition's tools are its super-class's,
 * then its own and those it references.
 */
public class Target extends BuildObject implements ITarget {
	private final IResource owner;
	private final List<Tool> tools = new ArrayList<>();
	private final List<Configuration> configurations = new ArrayList<>();
	private String artifactName;

	Target(IConfigurationElement element) {
		super(element);
		this.owner = null;
		for (IConfigurationElement child : element.getChildren("tool"))
			tools.add(Definitions.add(new Tool(this, child)));
	}

	/** A project's target made from the definition parent. */
	public Target(IResource owner, Target parent, String id) {
		super(parent, id);
		this.owner = owner;
	}

	/** Makes the definition's configurations, once every definition is read and linked. */
	void makeConfigurations() {
		for (IConfigurationElement child : element.getChildren("configuration"))
			configurations.add(Definitions.add(new Configuration(this, child)));
	}

	public IResource getOwner() {
		return owner;
	}

	public ITarget getParent() {
		return (ITarget) superClass;
	}

	public IConfiguration[] getConfigurations() {
		return configurations.toArray(new IConfiguration[0]);
	}

	public IConfiguration createConfiguration(IConfiguration parent, String configurationId) {
		Configuration configuration = new Configuration(this, (Configuration) parent, configurationId);
		configurations.add(configuration);
		return configuration;
	}

	public ITool[] getTools() {
		if (owner != null)
			return superClass == null ? new ITool[0] : ((Target) superClass).getTools();
		List<ITool> all = new ArrayList<>();
		if (superClass != null)
			for (ITool tool : ((Target) superClass).getTools())
				all.add(tool);
		all.addAll(tools);
		for (IConfigurationElement child : element.getChildren("toolReference")) {
			Tool tool = Definitions.get(child.getAttribute("id"), Tool.class);
			if (tool != null)
				all.add(tool);
		}
		return all.toArray(new ITool[0]);
	}

	public String getArtifactName() {
		return artifactName != null ? artifactName : getAttribute("artifactName");
	}

	public void setArtifactName(String name) {
		artifactName = name;
	}

	public String getArtifactExtension() {
		String extension = getAttribute("defaultExtension");
		return extension == null ? "" : extension;
	}

	public String getMakeCommand() {
		String command = getAttribute("makeCommand");
		return command == null ? "make" : command;
	}

	public String getCleanCommand() {
		String command = getAttribute("cleanCommand");
		return command == null ? "rm -f" : command;
	}

	public boolean isAbstract() {
		return owner == null && Boolean.parseBoolean(attributes.get("isAbstract"));
	}

	public boolean isTestTarget() {
		return Boolean.parseBoolean(getAttribute("isTest"));
	}

	/** The target's makefile generator (attribute makefileGenerator); null when it names none. */
	public <T> T createMakefileGenerator() {
		return createInstance("makefileGenerator");
	}

	/** The target's scanner info collector (attribute scannerInfoCollector); null when it names none. */
	public <T> T createScannerInfoCollector() {
		return createInstance("scannerInfoCollector");
	}

	static String newId(ITarget parent) {
		return parent.getId() + "." + ManagedBuildManager.getRandomNumber();
	}
}
