/*
 * Stand-in for Eclipse CDT managed build (org.eclipse.cdt.managedbuilder.core): only what the
 * project calls.
 */
package org.eclipse.cdt.managedbuilder.core;

import org.eclipse.core.resources.IResource;

/** The managed build settings of one project: its type and configurations. */
public interface IManagedProject extends IBuildObject {
	IResource getOwner();

	IProjectType getProjectType();

	IConfiguration[] getConfigurations();

	/** Adds a configuration made from parent (a definition) under the given id. */
	IConfiguration createConfiguration(IConfiguration parent, String id);
}
