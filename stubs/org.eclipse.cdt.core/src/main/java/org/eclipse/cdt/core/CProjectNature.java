/*
 * Adds a nature id to a project's description only when missing; the nature object just holds its
 * project and configures nothing.
 */
package org.eclipse.cdt.core;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.IProjectNature;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;

/**
 * Stand-in for CDT's CProjectNature: marks a C project (org.eclipse.cdt.core.cnature).
 */
public class CProjectNature implements IProjectNature {

	public static final String C_NATURE_ID = CCorePlugin.PLUGIN_ID + ".cnature"; //$NON-NLS-1$

	private IProject project;

	public static void addCNature(IProject project, IProgressMonitor monitor) throws CoreException {
		addNature(project, C_NATURE_ID, monitor);
	}

	/** Adds the nature to the project, unless it has it already. */
	public static void addNature(IProject project, String natureId, IProgressMonitor monitor) throws CoreException {
		IProjectDescription description = project.getDescription();
		if (description.hasNature(natureId)) {
			return;
		}
		String[] ids = description.getNatureIds();
		String[] newIds = new String[ids.length + 1];
		System.arraycopy(ids, 0, newIds, 0, ids.length);
		newIds[ids.length] = natureId;
		description.setNatureIds(newIds);
		project.setDescription(description, monitor);
	}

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
