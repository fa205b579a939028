/*
 * Watches workspace changes for newly added projects and asks the registered upgraders whether
 * such a project needs upgrading. When one does, it tells the user through an information dialog
 * instead of upgrading inside the listener. The upgraders live in one static list shared by every
 * instance and static method, filled once by initUpgraders, which each entry point calls first.
 * upgradeNeeded has each upgrader load the projects it would upgrade, doProjectUpgrade has each
 * upgrader perform its upgrade, and run drives doProjectUpgrade inside a workspace operation
 * within a progress context.
 */
package com.welmerex.eclipse.palmoscore.internal.projects;

import com.welmerex.eclipse.palmoscore.CorePlugin;
import com.welmerex.eclipse.palmoscore.Messages;

import java.lang.reflect.InvocationTargetException;
import java.text.MessageFormat;
import java.util.Vector;

import org.eclipse.cdt.make.internal.ui.MakeUIPlugin;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResourceChangeEvent;
import org.eclipse.core.resources.IResourceChangeListener;
import org.eclipse.core.resources.IResourceDelta;
import org.eclipse.core.resources.IWorkspaceRunnable;
import org.eclipse.core.resources.WorkspaceJob;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.OperationCanceledException;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.operation.IRunnableContext;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.swt.widgets.Display;

/**
 * 
 * This class is a resource change listener that is used to
 * upgrade projects.
 */
public class ProjectUpgradeManager implements IResourceChangeListener {

	private static Vector projectUpgraders = new Vector();
	private static boolean initializedUpgraders = false;

	public ProjectUpgradeManager() {
		initUpgraders();
	}

	/**
	 * Synchronized so that two first calls at once cannot both see the flag false and register the
	 * upgrader twice.
	 */
	private synchronized static void initUpgraders() {
		if (!initializedUpgraders) {
			projectUpgraders.add(new PODS11ProjectUpgrader());
			initializedUpgraders = true;
		}
	}

	public void resourceChanged(final IResourceChangeEvent event) {
		//	work in this thread
		if ((event == null) || ((event.getType() & IResourceChangeEvent.POST_CHANGE)==0)) {
			return;
		}
		else  {
			if (event.getDelta()==null) {
				return;
			}
		}

		IProject project = null;
		// Children of the root delta are the top-level resources, filtered to added ones; the loop
		// stops at the first project, so when one event adds two projects only the first is
		// checked.
		IResourceDelta deltas[] = event.getDelta().getAffectedChildren(IResourceDelta.ADDED);
		if (deltas != null) {
			for (int i = 0; i < deltas.length; i++) {
				IResourceDelta delta = deltas[i];
				if ((delta.getResource()!= null) && (delta.getResource() instanceof IProject)) {
					project = (IProject)delta.getResource();
					break;
				}
			}
		}
		
		if ((project!=null) && project.exists()) {
			final IProject[] projects = new IProject[1];
			projects[0] = project;
			boolean needUpgrade = upgradeNeeded(projects);
			if (needUpgrade) {
				// notify user, can't do upgrade because event changed is running
				Display.getDefault().asyncExec(new Runnable() {
					public void run() {
						MessageDialog.openInformation(
								CorePlugin.getDefault().getShell(),
								Messages.getString("ProjectUpgradeManager.needToUpgrade.title"), //$NON-NLS-1$
								MessageFormat.format(
										Messages.getString("ProjectUpgradeManager.needToUpgrade.description"),  //$NON-NLS-1$
										new Object[]{projects[0].getName()}));	
					}
				});
			}
		}
		
	}

	public static boolean upgradeNeeded(IProject[] projects) {
		initUpgraders();
		boolean needUpgrade = false;
		// Every upgrader is consulted even after one returns true, so each gets its
		// loadProjectsToUpgrade call; the result is true when at least one says yes.
		for (int i=0; i<projectUpgraders.size(); i++) {
			// loadProjectsToUpgrade returns true if we have some projects to upgrade
			boolean hasProjectsToUpgrade = ((IProjectUpgrader)projectUpgraders.elementAt(i)).loadProjectsToUpgrade(projects);
			if (hasProjectsToUpgrade) {
				needUpgrade = true;
			}
		}

		return needUpgrade;
	}
	
	public static void doProjectUpgrade(IProgressMonitor monitor, IProject[] projects,boolean startupUpgrade) {
		initUpgraders();
		// The projects array is not forwarded: each upgrader receives only the monitor and the
		// startup flag, in registration order.
		for (int i=0; i<projectUpgraders.size(); i++) {
			((IProjectUpgrader)projectUpgraders.elementAt(i)).performUpgrade(monitor,startupUpgrade);
		}
	}
	
	private static class ProjectUpgradeJob extends WorkspaceJob {

		private IProject[] projects;
		final ProjectUpgradeManager manager;
		
		public ProjectUpgradeJob(ProjectUpgradeManager mgr,IProject[] projs) {
			super(Messages.getString("ProjectUpgradeManager.name")); //$NON-NLS-1$
			this.manager = mgr;
			ProjectUpgradeManager.initUpgraders();
		}

		public IStatus runInWorkspace(IProgressMonitor monitor) throws CoreException {
			// Runs the upgrade with a null monitor and startupUpgrade false, and returns
			// OK_STATUS.
			ProjectUpgradeManager.doProjectUpgrade(null,projects,false);
			return Status.OK_STATUS;
		}
		
	}
	
	/**
	 * Runs the project upgrade in the given runnable context.
	 * @param fork true if the operation runs in another thread; otherwise
	 *   the operation runs in the current thread
	 * @param context the runnable context in which to run the operation
	 * @param projects		The projects being upgraded
	 * @param isStartUp		boolean indicating if the call is being made as part of startup
	 */
	public static void run(boolean fork,IRunnableContext context,final IProject[] projects,final boolean isStartUp) {
		try {
				// The second argument makes the operation cancelable; the workspace run groups the
				// upgrade's resource changes into one operation under the given monitor.
				context.run(fork,true,new IRunnableWithProgress() {
					public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
						try {
							CorePlugin.getWorkspace().run(new IWorkspaceRunnable() {
								public void run(IProgressMonitor monitor) throws CoreException {
									doProjectUpgrade(monitor, projects, isStartUp);
								}
							}, monitor);
						}
						catch (CoreException e) {
							// IRunnableWithProgress.run may throw only InvocationTargetException
							// and InterruptedException, so a CoreException is wrapped and a
							// cancellation becomes an interruption.
							throw new InvocationTargetException(e);
						}
						catch (OperationCanceledException e) {
							throw new InterruptedException(e.getMessage());
						}
					}
				}); 
			}
			catch (InterruptedException e1) {
			}
			catch (InvocationTargetException e2) {
				// A cancellation is dropped silently above, while an upgrade failure is logged
				// through the make UI plugin with its resource strings.
				MakeUIPlugin.logException(
					e2, 
					MakeUIPlugin.getResourceString("UpdateMakeProjectAction.exception.error"),  //$NON-NLS-1$
					MakeUIPlugin.getResourceString("UpdateMakeProjectAction.eception.message") 	 //$NON-NLS-1$
					);
			}
		
	}


}
