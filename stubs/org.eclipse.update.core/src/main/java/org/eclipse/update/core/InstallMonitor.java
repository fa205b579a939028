package org.eclipse.update.core;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;

/** Stand-in for the Update Manager's InstallMonitor: the progress of an install step. */
public class InstallMonitor {

	private final IProgressMonitor monitor;

	public InstallMonitor(IProgressMonitor monitor) {
		this.monitor = monitor != null ? monitor : new NullProgressMonitor();
	}

	public void setTaskName(String name) {
		monitor.setTaskName(name);
	}

	public void subTask(String name) {
		monitor.subTask(name);
	}
}
