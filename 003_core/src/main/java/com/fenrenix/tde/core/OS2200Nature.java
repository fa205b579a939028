package com.fenrenix.tde.core;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectNature;

/** The nature of an OS 2200 project (id com.fenrenix.tde.core.OS2200): a project linked to a host work file. */
public class OS2200Nature implements IProjectNature {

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
