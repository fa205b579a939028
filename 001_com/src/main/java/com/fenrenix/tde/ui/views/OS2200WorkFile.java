package com.fenrenix.tde.ui.views;

import java.util.ArrayList;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;

/**
 * The work file of an OS 2200 project in the project tree: its name (qualifier*file), its
 * directory on the host share, and the project files linked to its elements.
 */
public class OS2200WorkFile {

	private String name;

	private String workfilePath;

	private IProject project;

	ArrayList<IResource> children = new ArrayList<IResource>();

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getWorkfilePath() {
		return workfilePath;
	}

	public void setWorkfilePath(String workfilePath) {
		this.workfilePath = workfilePath;
	}

	public IProject getProject() {
		return project;
	}

	public void setProject(IProject project) {
		this.project = project;
	}

	public void addchild(IResource resource) {
		children.add(resource);
	}

	public IResource[] members() {
		return children.toArray(new IResource[children.size()]);
	}
}
