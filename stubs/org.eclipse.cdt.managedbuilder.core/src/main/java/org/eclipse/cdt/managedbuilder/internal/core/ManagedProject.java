/*
 * Stand-in for Eclipse CDT managed build (org.eclipse.cdt.managedbuilder.core): only what the
 * project calls.
 */
package org.eclipse.cdt.managedbuilder.internal.core;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IManagedProject;
import org.eclipse.cdt.managedbuilder.core.IProjectType;
import org.eclipse.core.resources.IResource;

/** A project's managed build settings. */
public class ManagedProject implements IManagedProject {
	private final IResource owner;
	private final IProjectType projectType;
	/**
	 * Configurations are kept in a list in creation order, so createConfiguration with an id
	 * already used adds a second entry, whereas CDT keeps them in a map keyed by id.
	 */
	private final List<Configuration> configurations = new ArrayList<>();

	public ManagedProject(IResource owner, IProjectType projectType) {
		this.owner = owner;
		this.projectType = projectType;
	}

	public String getId() {
		return owner.getName() + "." + projectType.getId();
	}

	public String getName() {
		return owner.getName();
	}

	public IResource getOwner() {
		return owner;
	}

	public IProjectType getProjectType() {
		return projectType;
	}

	public IConfiguration[] getConfigurations() {
		return configurations.toArray(new IConfiguration[0]);
	}

	public IConfiguration createConfiguration(IConfiguration parent, String id) {
		Configuration configuration = new Configuration(this, (Configuration) parent, id);
		configurations.add(configuration);
		return configuration;
	}
}
