package com.welmerex.eclipse.palmoscore.projects;

import org.eclipse.core.runtime.IPath;

/**
 * A build configuration (debug or release) of a Palm OS target and the artifact it makes.
 */
public interface IPalmOSConfiguration {

	public String getName();

	public IPalmOSTarget getTarget();

	/** The folder the configuration's build output goes to. */
	public IPath getOutputDirectory();

	/** The file name of the artifact, e.g. "app.prc". */
	public String getArtifactName();

	/** The artifact's path: the output folder and the artifact name. */
	public IPath getArtifact();

	public boolean isDebugConfiguration();

	public boolean isReleaseConfiguration();
}
