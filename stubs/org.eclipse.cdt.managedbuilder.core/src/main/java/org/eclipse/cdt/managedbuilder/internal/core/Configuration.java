/*
 * Stand-in for Eclipse CDT managed build (org.eclipse.cdt.managedbuilder.core): only what the
 * project calls.
 */
package org.eclipse.cdt.managedbuilder.internal.core;

import org.eclipse.cdt.managedbuilder.core.BuildException;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IFolderInfo;
import org.eclipse.cdt.managedbuilder.core.IHoldsOptions;
import org.eclipse.cdt.managedbuilder.core.IManagedProject;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IProjectType;
import org.eclipse.cdt.managedbuilder.core.ITarget;
import org.eclipse.cdt.managedbuilder.core.ITool;
import org.eclipse.cdt.managedbuilder.core.IToolChain;
import org.eclipse.core.runtime.IConfigurationElement;

/**
 * A configuration: a definition of a project type (with its toolChain element), or a project's
 * configuration made from one, which gets a copy of its tool chain.
 */
public class Configuration extends BuildObject implements IConfiguration {
	private final ProjectType projectType;
	private final ManagedProject managedProject;
	private final ToolChain toolChain;
	private final Target target;
	private final IFolderInfo rootFolder = new IFolderInfo() {
		public String getId() {
			return id + ".root";
		}

		public String getName() {
			return "/";
		}

		public IConfiguration getParent() {
			return Configuration.this;
		}

		public IToolChain getToolChain() {
			return toolChain;
		}
	};

	Configuration(ProjectType projectType, IConfigurationElement element) {
		super(element);
		this.projectType = projectType;
		this.managedProject = null;
		this.target = null;
		IConfigurationElement[] chains = element.getChildren("toolChain");
		toolChain = chains.length == 0 ? null : Definitions.add(new ToolChain(this, chains[0]));
	}

	Configuration(ManagedProject managedProject, Configuration parent, String id) {
		super(parent, id);
		this.projectType = parent.projectType;
		this.managedProject = managedProject;
		this.target = null;
		toolChain = new ToolChain(this, (ToolChain) parent.getToolChain(),
				parent.getToolChain().getId() + "." + org.eclipse.cdt.managedbuilder.core.ManagedBuildManager.getRandomNumber());
	}

	/** A configuration definition of a target, with references to its tools. */
	Configuration(Target target, IConfigurationElement element) {
		super(element);
		this.projectType = null;
		this.managedProject = null;
		this.target = target;
		toolChain = new ToolChain(this, target.getTools(), element);
	}

	/** A project target's configuration made from parent, a configuration of the target's definition. */
	Configuration(Target target, Configuration parent, String id) {
		super(parent, id);
		this.projectType = null;
		this.managedProject = null;
		this.target = target;
		toolChain = new ToolChain(this, parent.getTools(), null);
	}

	public IConfiguration getParent() {
		return (IConfiguration) superClass;
	}

	public IManagedProject getManagedProject() {
		return managedProject;
	}

	public IProjectType getProjectType() {
		return projectType;
	}

	public IToolChain getToolChain() {
		return toolChain;
	}

	public IFolderInfo getRootFolderInfo() {
		return rootFolder;
	}

	public String getPostbuildStep() {
		String step = getAttribute("postbuildStep");
		return step == null ? "" : step;
	}

	public void setPostbuildStep(String step) {
		attributes.put("postbuildStep", step);
	}

	/**
	 * This stub puts the value in the holder's own copy of the option and sets no rebuild or dirty
	 * state on the configuration, unlike CDT, which marks a configuration whose option value
	 * changes as needing a rebuild.
	 */
	public IOption setOption(IHoldsOptions holder, IOption option, String value) throws BuildException {
		Option own = ((HoldsOptions) holder).ownOption(option);
		own.setValue(value);
		return own;
	}

	public IOption setOption(IHoldsOptions holder, IOption option, boolean value) throws BuildException {
		Option own = ((HoldsOptions) holder).ownOption(option);
		own.setValue(value);
		return own;
	}

	public IOption setOption(IHoldsOptions holder, IOption option, String[] value) throws BuildException {
		Option own = ((HoldsOptions) holder).ownOption(option);
		own.setValue(value);
		return own;
	}

	public ITarget getTarget() {
		return target;
	}

	public ITool[] getTools() {
		return toolChain.getTools();
	}

	public ITool getToolById(String toolId) {
		for (ITool tool : toolChain.getTools())
			if (tool.getId().equals(toolId))
				return tool;
		return null;
	}

	public void setOption(IOption option, String value) throws BuildException {
		setOption(holderOf(option), option, value);
	}

	public void setOption(IOption option, String[] value) throws BuildException {
		setOption(holderOf(option), option, value);
	}

	/** The tool of this configuration that offers option (it may be the definition's). */
	private IHoldsOptions holderOf(IOption option) {
		for (ITool tool : getTools())
			for (IOption o : tool.getOptions())
				if (o == option)
					return tool;
		return option.getOptionHolder();
	}

	String ownAttribute(String key) {
		return attributes.get(key);
	}
}
