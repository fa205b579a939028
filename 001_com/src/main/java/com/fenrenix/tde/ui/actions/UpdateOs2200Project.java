/*
 * Drives a workbench action that opens the project-update wizard for an OS2200 project.
 * selectionChanged stores the current selection in OSISS and enables the action only for
 * qualifying selections. run later reads OSISS, resolves the project, and opens the
 * UpdateOS2200ProjectContents wizard only when the project's CIFS directory exists and the wizard
 * reports it can finish. Any failure in either method is logged, not thrown back to the workbench.
 */
package com.fenrenix.tde.ui.actions;

import com.fenrenix.tde.core.OS2200CorePlugin;
import com.fenrenix.tde.core.OS2200FileInterface;
import com.fenrenix.tde.ui.Messages;
import com.fenrenix.tde.ui.views.OS2200WorkFile;
import com.fenrenix.tde.ui.wizards.UpdateOS2200ProjectContents;

import java.io.File;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;
import org.eclipse.ui.PlatformUI;

public class UpdateOs2200Project extends Action implements IWorkbenchWindowActionDelegate

	{

	IPreferenceStore   ips=null;
	Thread             updateThread=null;
	/**
	 * Selection saved by selectionChanged for run to read; null means the last selection did not
	 * qualify and the action is disabled.
	 */
	StructuredSelection OSISS;

	@Override
	public void dispose()
		{
		OSISS=null;
		}

	@Override
	public void init(IWorkbenchWindow window)
		{
		}

	@Override
	public void run(IAction action)
		{
		IProject project=null;
		
		OS2200CorePlugin.logger.debug(
		                  "Entering UpdateAction run");
		
		try {
		// run returns silently when no qualifying selection was stored, so a stale or missing
		// selection does nothing.
		if (OSISS==null)
			return;

		Object is = OSISS.getFirstElement();
		if (is==null)
			return;

		// A project element is used directly; any other element is treated as a resource and its
		// owning project is used.
		if (is instanceof IProject)
			project=(IProject)is;
		else
			project=((IResource)is).getProject();

		if (project == null)
			return;
		
		if(!project.isOpen())
			return;
			
		Shell shell;
		shell = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();
		UpdateOS2200ProjectContents uopc = new UpdateOS2200ProjectContents();
		// The wizard must be initialised with the stored selection before isFinishOk or
		// getWorkFile are queried below.
		uopc.init(PlatformUI.getWorkbench(), OSISS);
		
		// If the project's CIFS path is not an existing directory, an information box naming the
		// wizard's work file is shown instead of the wizard.
		String origWorkFiles = OS2200FileInterface.getCIFSDir(project);
		File dir = new File(origWorkFiles);
		if(dir.isDirectory()){
		// When the directory exists but isFinishOk is false, nothing is shown at all.
		if(uopc.isFinishOk())
		{
		WizardDialog wd = new WizardDialog(shell, uopc);
		wd.setPageSize(500, 500);
		wd.setMinimumPageSize(400, 300);
		wd.create();
		wd.open();
		}
		}
		else
		{
			MessageDialog.openInformation(shell,
		            "Warning", uopc.getWorkFile() + " might be a data file. Please check. Update cannot be performed on this File.");
		}
		
		} catch (Throwable t)
			{
			OS2200CorePlugin.
			logger.
			error(
			      Messages.getString("UpdateOs2200Project.1"),t); //$NON-NLS-1$
			}


		}

	@Override
	public void selectionChanged(IAction action,ISelection selection)
		{
		IFile fl;
		IProject pj=null;
		// Disabling and clearing first means every early exit, and any exception, leaves the
		// action disabled with no stored selection.
		action.setEnabled(false);
		OSISS=null;
		try {
		if (selection!=null)
		if (!selection.isEmpty())
		if (selection instanceof StructuredSelection)
		{
			final StructuredSelection is = (StructuredSelection) selection;
			final Object is1=is.getFirstElement();
			// Files and projects qualify only when their project is open and has the OS2200
			// nature; isOpen is checked before getNature is queried.
			if (is1 instanceof IFile)
				{
				fl = (IFile) is.getFirstElement();
				pj = fl.getProject();
				if (pj!=null)
				if (pj.isOpen())
				if (pj.getNature(
				                     "com.fenrenix.tde.core.OS2200")!=null)
						{
						OSISS=is;
						action.setEnabled(true);
						}
				}
			else{
				if(is1 instanceof IProject)
				{				
				pj = (IProject) is.getFirstElement();
				if (pj!=null)
				if (pj.isOpen())
				if (pj.getNature(
				                     "com.fenrenix.tde.core.OS2200")!=null)
					{
					OSISS=is;
					action.setEnabled(true);
					}
				}
				else
				{
					// A work file element enables the action without any project, open-state or
					// nature check.
					if(is1 instanceof OS2200WorkFile){
						OSISS=is;
						action.setEnabled(true);
						}
				}
			}

		}
		}
		catch (CoreException CE)
			{
			OS2200CorePlugin.
			logger.
			error(
			      Messages.getString("UpdateOs2200Project.3"),CE); //$NON-NLS-1$
			}
		catch (Throwable thr)
			{
			OS2200CorePlugin.
			logger.
			error(
			      Messages.getString("UpdateOs2200Project.4"),thr); //$NON-NLS-1$
			}


		}

	}
