/*
 * Workbench window action that runs the PDP copy proc step on the document in the active text
 * editor. If the editor has unsaved changes, the user is asked to save. A save is followed by
 * copying the input to the host, setting the element icon and refreshing the project, and a failed
 * copy ends the action. The shared PDPCopyProc instance then checks the editor and whether its
 * content is a procedure; content that is not a procedure needs the user's confirmation before
 * performPDPCopyProc runs. A missing or non-text editor gets an information dialog instead.
 */
package com.fenrenix.tde.ui.actions;

import com.fenrenix.tde.core.Messages;
import com.fenrenix.tde.core.OS2200CorePlugin;
import com.fenrenix.tde.core.OS2200GeneralEditListener;
import com.fenrenix.tde.core.PDPCopyProc;
import com.fenrenix.tde.ui.OS2200UIStartup;
import com.fenrenix.tde.ui.utils.OS2200ArchitectureUtils;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.texteditor.AbstractTextEditor;

public class PDPCopyProcAction extends Action implements
		IWorkbenchWindowActionDelegate {

	@Override
	public void run(IAction action) {
		OS2200CorePlugin.logger.debug("Entered PDPCopyProcAction");
		
		IEditorPart activeEditor = PlatformUI.getWorkbench()
				.getActiveWorkbenchWindow().getActivePage().getActiveEditor();
		
		if (activeEditor != null && activeEditor instanceof AbstractTextEditor) {
			AbstractTextEditor abstractTxtEditor=(AbstractTextEditor)activeEditor;
			// Declining the save does not stop the action: PDP then runs on the editor as it is,
			// with no copy to the host.
			if (abstractTxtEditor.isDirty()) {
				boolean saveaction = MessageDialog.openQuestion(Display
						.getDefault().getActiveShell(), Messages
						.getString("PDPCopyProc.title2"), Messages
						.getString("PDPCopyProc.save"));
				if (saveaction) {
					// this save starts no PDP check after it: the action runs PDP itself
					OS2200GeneralEditListener.checkAfterSave = false;
					abstractTxtEditor.doSave(new NullProgressMonitor());
					// Restored right after doSave, so later ordinary saves trigger the check
					// again.
					OS2200GeneralEditListener.checkAfterSave = true;
					IEditorInput input=activeEditor.getEditorInput();
					OS2200UIStartup os220object = new OS2200UIStartup();
					// The copy result decides both the element icon and whether the action goes on
					// to PDP.
					boolean retValue = os220object.copyFile(input);
					IFile file = null;
					// Only file-backed editor inputs get the icon update and the project refresh,
					// but a failed copy returns either way.
					if(input instanceof IFileEditorInput){
						IFileEditorInput fileEditor = (IFileEditorInput)input;
						file = fileEditor.getFile();
						OS2200UIStartup.setIconForElt(file, retValue);
						OS2200ArchitectureUtils.getProjectRefresh();
					}
					os220object = null;
					if (!retValue) {
						OS2200CorePlugin.logger.debug("Copy to host failed, retValue = "+retValue);
						return;
					}
				} 
			}
			
			PDPCopyProc pdpObject = PDPCopyProc.getPDPCopyProcInstance();
			// An invalid editor gets the same information dialog as a non-text editor.
			boolean isValid = pdpObject.isValidEditor(false);
			if(isValid){
				boolean isProcedure = pdpObject.isProcedure(false);
				if(!isProcedure)
				{
					// Content that is not a procedure is still processed if the user confirms.
					boolean perform = MessageDialog.openQuestion(Display.getDefault().getActiveShell(), Messages.getString("PDPCopyProc.title2"), Messages.getString("PDPCopyProc.notaproc"));
					if(!perform)
						return;
				}
				
					boolean actionPerformed = pdpObject.performPDPCopyProc();
					// A false result is only logged; the user sees no message from this method.
					if(!actionPerformed)
						OS2200CorePlugin.logger.info("PDP copy proc action not performed");
			}else
			{
				MessageDialog.openInformation(Display.getDefault().getActiveShell(),
						Messages.getString("PDPCopyProc.title1"), Messages.getString("PDPCopyProc.noinformation"));
				OS2200CorePlugin.logger.info("Editor content is null");
			}
			
		} else {
			MessageDialog.openInformation(Display.getDefault().getActiveShell(),
					Messages.getString("PDPCopyProc.title1"), Messages.getString("PDPCopyProc.noinformation"));
			OS2200CorePlugin.logger.info("Editor content is null");
		}
	}

	@Override
	public void dispose() {

	}

	/**
	 * Nothing to set up or release: the action keeps no window or selection state and reads the
	 * active editor each time it runs.
	 */
	@Override
	public void init(IWorkbenchWindow window) {

	}

	@Override
	public void selectionChanged(IAction action, ISelection selection) {
		
	}

}
