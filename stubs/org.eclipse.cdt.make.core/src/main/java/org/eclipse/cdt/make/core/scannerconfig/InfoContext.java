/*
 * Stand-in for Eclipse CDT make core (org.eclipse.cdt.make.core): only what the project calls.
 */
package org.eclipse.cdt.make.core.scannerconfig;

import java.util.Objects;

import org.eclipse.core.resources.IProject;

/** What discovered scanner information belongs to: a project, or one build configuration of it. */
public final class InfoContext {
	private final IProject project;
	private final String instanceId;

	public InfoContext(IProject project) {
		this(project, "");
	}

	public InfoContext(IProject project, String instanceId) {
		this.project = project;
		this.instanceId = instanceId == null ? "" : instanceId;
	}

	public IProject getProject() {
		return project;
	}

	public String getInstanceId() {
		return instanceId;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof InfoContext c && c.project.equals(project) && c.instanceId.equals(instanceId);
	}

	@Override
	public int hashCode() {
		return Objects.hash(project, instanceId);
	}
}
