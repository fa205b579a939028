/*
 * Stand-in for Eclipse CDT managed build (org.eclipse.cdt.managedbuilder.core): only what the
 * project calls.
 */
package org.eclipse.cdt.managedbuilder.core;

import java.util.List;

/** The managed build information of a project. */
public interface IManagedBuildInfo {
	IManagedProject getManagedProject();

	IConfiguration getDefaultConfiguration();

	// the target-based (older) members

	/** The make command of the default target. */
	String getMakeCommand();

	/** The project's targets (ITarget); none for a project with tool chains. */
	List getTargets();

	ITarget getDefaultTarget();

	IConfiguration getDefaultConfiguration(ITarget target);
}
