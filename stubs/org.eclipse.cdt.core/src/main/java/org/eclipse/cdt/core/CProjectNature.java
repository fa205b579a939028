package org.eclipse.cdt.core;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectNature;

/**
 * Stand-in for CDT's CProjectNature: marks a C project (org.eclipse.cdt.core.cnature).
 */
public class CProjectNature implements IProjectNature {

	public static final String C_NATURE_ID = CCorePlugin.PLUGIN_ID + ".cnature"; //$NON-NLS-1$

	private IProject project;

	public void configure() {
	}

	public void deconfigure() {
	}

	public IProject getProject() {
		return project;
	}

	public void setProject(IProject project) {
		this.project = project;
	}
}
