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

	void setDefaultTarget(ITarget target);

	void setDefaultConfiguration(IConfiguration configuration);

	/** The artifact name of the default target, without extension. */
	String getBuildArtifactName();

	String getBuildArtifactExtension();

	String getCleanCommand();

	/** The output prefix of the default configuration's tool that makes files of this extension. */
	String getOutputPrefix(String outputExtension);

	String getConfigurationName();

	boolean needsRebuild();

	void setRebuildState(boolean rebuild);

	/** Whether a tool of the default configuration builds files of this extension. */
	boolean buildsFileType(String extension);
}
