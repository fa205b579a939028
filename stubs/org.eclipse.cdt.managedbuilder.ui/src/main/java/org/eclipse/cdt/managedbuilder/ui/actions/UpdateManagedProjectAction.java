package org.eclipse.cdt.managedbuilder.ui.actions;

import org.eclipse.cdt.managedbuilder.core.ManagedBuildManager;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.ILog;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;

/**
 * Stand-in for CDT's UpdateManagedProjectAction: brings the selected managed projects' build
 * files (.cdtbuild) up to the current format, by reading and writing them again.
 */
public class UpdateManagedProjectAction implements IWorkbenchWindowActionDelegate {

	private ISelection selection;

	public void init(IWorkbenchWindow window) {
	}

	public void dispose() {
	}

	public void selectionChanged(IAction action, ISelection selection) {
		this.selection = selection;
	}

	public void run(IAction action) {
		if (selection instanceof IStructuredSelection) {
			for (Object o : ((IStructuredSelection) selection).toArray()) {
				if (o instanceof IProject) {
					try {
						doProjectUpdate(null, (IProject) o);
					} catch (CoreException e) {
						ILog.of(UpdateManagedProjectAction.class).log(e.getStatus());
					}
				}
			}
		}
	}

	/** Rewrites the project's managed build file in the current format. */
	public static void doProjectUpdate(IProgressMonitor monitor, IProject project) throws CoreException {
		if (ManagedBuildManager.getBuildInfo(project) != null) {
			ManagedBuildManager.saveBuildInfo(project, true);
		}
	}
}
