package org.eclipse.cdt.make.core;

import java.util.Map;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;

/**
 * Stand-in for CDT's IMakeBuilderInfo: how a standard make project is built.
 */
public interface IMakeBuilderInfo {

	/** The make command; "make" unless the project names another. */
	IPath getBuildCommand();

	/** The folder make runs in, relative to the workspace; empty for the project's own. */
	IPath getBuildLocation();

	/** Variables added to make's environment. */
	Map getEnvironment();

	/** Whether the workspace's automatic builds run make. */
	boolean isAutoBuildEnable();

	void setAutoBuildEnable(boolean enabled) throws CoreException;

	/** The make target of automatic builds. */
	String getAutoBuildTarget();

	void setAutoBuildTarget(String target) throws CoreException;

	/** The make target of full and incremental builds. */
	String getIncrementalBuildTarget();

	/** The make target of a clean. */
	String getCleanBuildTarget();
}
