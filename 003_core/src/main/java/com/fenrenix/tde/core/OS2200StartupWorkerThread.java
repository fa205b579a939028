package com.fenrenix.tde.core;

import org.eclipse.core.resources.IProject;

/** Verifies at startup that one project's host is reachable: connects the project's share. */
public class OS2200StartupWorkerThread implements Runnable {

	private final IProject project;

	public OS2200StartupWorkerThread(IProject project) {
		this.project = project;
	}

	public void run() {
		try {
			if (project.isOpen() && project.hasNature(OS2200CorePlugin.NATURE_ID)) {
				long status = OS2200ProjectUpdate.connectOS2200(project, false);
				OS2200CorePlugin.logger.info("Host of project " + project.getName() + " verified, status " + status); //$NON-NLS-1$ //$NON-NLS-2$
			}
		} catch (Exception e) {
			OS2200CorePlugin.logger.error(e.getMessage(), e);
		}
	}
}
