/*
 * Opens the new-element wizard for an OS 2200 project, then selects the created resources in the
 * OS 2200 view. selectionChanged enables the action and stores the selection in OSISS only when
 * the selection qualifies. run reads OSISS, resolves the project from its first element, and
 * passes the whole selection to the wizard.
 */
package com.fenrenix.tde.ui.actions;

import com.fenrenix.tde.core.OS2200CorePlugin;
import com.fenrenix.tde.ui.Messages;
import com.fenrenix.tde.ui.views.OS2200WorkFile;
import com.fenrenix.tde.ui.wizards.NewOS2200FileWizard;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.window.Window;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;
import org.eclipse.ui.PlatformUI;

public class NewElement extends   Action implements IWorkbenchWindowActionDelegate {
	/**
	 * Null whenever the last selection did not qualify, which makes run a no-op; dispose clears it
	 * as well.
	 */
	StructuredSelection OSISS;
	
	public void dispose() {
		OSISS=null;
	}

	public void init(IWorkbenchWindow window) {
		// Do Nothing
	}

	
	public void run(IAction action) {
		IProject targetProject=null;
		OS2200CorePlugin.logger.debug("Entering NewElement run");
		try {
			// validate the selection

			if ( OSISS==null) {
				return;
			}
			Object o = OSISS.getFirstElement();
			if (o==null) { 
				return;
			}

			// get the project

			if (o instanceof IProject) {
				targetProject=(IProject) o;
			}
			else {
				// A first element that is not a project is treated as an IResource; any exception
				// here or in the wizard is caught below and only logged.
				targetProject = ((IResource)o).getProject();
			}

			// validation

			if ( targetProject==null ||
					! targetProject.isOpen() ) {
				return;
			}

			// ========== run the wizard ================

			Shell shell = PlatformUI.getWorkbench()
										.getActiveWorkbenchWindow()
										.getShell();
			NewOS2200FileWizard uopc=new NewOS2200FileWizard();
			uopc.init(PlatformUI.getWorkbench(), OSISS);
			
			WizardDialog wd = new WizardDialog(shell,uopc);
			wd.create();
			wd.open();

			// The view is fetched after the wizard has closed. Its selection changes only when the
			// dialog was not cancelled and the wizard reports new resources.
			TreeViewer viewer = BaseActionGroup.getOS2200View()
											   .getViewer();
			
			// select the new resources if completed
			
			if ( wd.getReturnCode() != Window.CANCEL
				&& uopc.getNewResources()!=null ) {

				StructuredSelection select = new StructuredSelection(uopc.getNewResources());
				
				// Passing true for reveal also scrolls the new items into view.
				viewer.setSelection(select, true);
			}

		} catch (Throwable t) {
			OS2200CorePlugin.logger.error(Messages.getString("NewElement.1"), t);
		} // catch
	} // run

	
	public void selectionChanged(IAction action, ISelection selection) {
		// Starts disabled and cleared, so every path that does not qualify, including an
		// exception, leaves the action off.
		action.setEnabled(false);
		OSISS = null;
		try {
			if (selection != null && !selection.isEmpty()){
				if (selection instanceof StructuredSelection) {
					StructuredSelection selected = (StructuredSelection) selection;
					if (selected.getFirstElement() instanceof IFile) {
						IFile fl = (IFile) selected.getFirstElement();
						IProject pj = fl.getProject();
						// A file qualifies only when its project is open and has the OS 2200
						// nature. Checking isOpen first avoids the CoreException that getNature
						// throws for a closed project.
						if (pj != null && pj.isOpen() && pj.getNature("com.fenrenix.tde.core.OS2200") != null) {
							OSISS = selected;
							action.setEnabled(true);
						} else {
							action.setEnabled(false);
						}
					} else if (selected.getFirstElement() instanceof IProject) {
						IProject pj = (IProject) selected.getFirstElement();
						if (pj != null && pj.isOpen() && pj.getNature("com.fenrenix.tde.core.OS2200") != null) {
							OSISS = selected;
							action.setEnabled(true);
						} else {
							action.setEnabled(false);
						}
					} else if (selected.getFirstElement() instanceof OS2200WorkFile) {
						// Work-file entries are accepted without any project check; run then
						// validates the project itself.
						OSISS = selected;
						action.setEnabled(true);
					}
				}
			}
		} catch ( CoreException CE) {
			OS2200CorePlugin.logger.error(Messages.getString("NewElement.3"), CE);
		} catch ( Throwable thr) {
			OS2200CorePlugin.logger.error(Messages.getString("NewElement.4"), thr);
		}
			
		
	}

}
