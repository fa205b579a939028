package com.welmerex.eclipse.palmos4dev;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.IProjectNature;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;

/**
 * The nature of Palm OS 68K makefile projects; palmoscore's projectContributions point maps it to the
 * project model.
 */
public class PalmOS68KNature implements IProjectNature {

	public static final String NATURE_ID = "com.welmerex.eclipse.palmos4dev.palmOS68KNature"; //$NON-NLS-1$

	private IProject project;

	/**
	 * Adds this nature to the project, when it does not have it yet.
	 */
	public static void addNature(IProject project, IProgressMonitor monitor) throws CoreException {
		IProjectDescription description = project.getDescription();
		String[] natures = description.getNatureIds();
		for (int i = 0; i < natures.length; i++) {
			if (NATURE_ID.equals(natures[i]))
				return;
		}
		String[] newNatures = new String[natures.length + 1];
		System.arraycopy(natures, 0, newNatures, 0, natures.length);
		newNatures[natures.length] = NATURE_ID;
		description.setNatureIds(newNatures);
		project.setDescription(description, monitor);
	}

	public void configure() throws CoreException {
	}

	public void deconfigure() throws CoreException {
	}

	public IProject getProject() {
		return project;
	}

	public void setProject(IProject project) {
		this.project = project;
	}
}
