package org.eclipse.cdt.managedbuilder.core;

import java.util.List;

/**
 * Stand-in for CDT's IManagedBuildInfo: the managed build settings of a project.
 */
public interface IManagedBuildInfo {

	/** The make command of the default target. */
	String getMakeCommand();

	/** The project's targets (ITarget). */
	List getTargets();

	ITarget getDefaultTarget();

	IConfiguration getDefaultConfiguration(ITarget target);
}
