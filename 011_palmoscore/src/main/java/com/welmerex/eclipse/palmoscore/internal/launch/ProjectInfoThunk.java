/*
 * Supplies the shared part of IProjectInfoThunk. The artifact path, debug flag and device flag are
 * read from the project's active target and that target's active configuration. Subclasses provide
 * the AXF, COFF and DLL paths and the Protein flag. setPalmOSProject must be called first, because
 * getPalmOSTarget calls the stored project directly.
 */
package com.welmerex.eclipse.palmoscore.internal.launch;

import com.welmerex.eclipse.palmoscore.projects.IPalmOSConfiguration;
import com.welmerex.eclipse.palmoscore.projects.IPalmOSProject;
import com.welmerex.eclipse.palmoscore.projects.IPalmOSTarget;

import org.eclipse.core.runtime.IPath;

/**
 * Base implementation of IProjectInfoThunk that answers from the
 * active target and configuration of the PalmOS project.
 */
public abstract class ProjectInfoThunk implements IProjectInfoThunk
{
	private IPalmOSProject project;

	public abstract IPath getAxfPath();

	public abstract IPath getCoffPath();

	public abstract IPath getDllPath();

	/**
	 * The PRC path is the active configuration's artifact itself.
	 */
	public IPath getPrcPath()
	{
		return getArtifact();
	}

	public IPath getArtifact()
	{
		return getPalmOSConfiguration().getArtifact();
	}

	public boolean isDebugConfiguration()
	{
		return getPalmOSConfiguration().isDebugConfiguration();
	}

	public boolean isDeviceTarget()
	{
		return getPalmOSTarget().isDeviceTarget();
	}

	public abstract boolean isProteinProject();

	public void setPalmOSProject( IPalmOSProject project )
	{
		this.project = project;
	}

	protected IPalmOSProject getPalmOSProject()
	{
		return project;
	}

	protected IPalmOSConfiguration getPalmOSConfiguration()
	{
		return getPalmOSTarget().getActiveConfiguration();
	}

	protected IPalmOSTarget getPalmOSTarget()
	{
		return getPalmOSProject().getActiveTarget();
	}
}
