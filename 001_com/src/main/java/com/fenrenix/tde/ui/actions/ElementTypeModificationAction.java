/*
 * Opens the rename wizard for one selected workspace file. If that file is open for editing, it
 * shows an information dialog instead. selectionChanged stores the latest structured selection,
 * which run reads later, and the wizard is initialised with that same selection.
 */
package com.fenrenix.tde.ui.actions;

import com.fenrenix.tde.core.OS2200CorePlugin;
import com.fenrenix.tde.core.OS2200FileInterface;
import com.fenrenix.tde.ui.Messages;
import com.fenrenix.tde.ui.wizards.RenameOS2200FileWizard;

import org.eclipse.core.resources.IFile;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;
import org.eclipse.ui.PlatformUI;

public class ElementTypeModificationAction extends Action implements IWorkbenchWindowActionDelegate {
	
	StructuredSelection selectElement;
	private Shell shell;

	public void run(IAction action) {
		RenameOS2200FileWizard wiz = null;
		OS2200CorePlugin.logger.debug("Inside ElementTypeModification Action Class");
		// Nothing happens unless exactly one item is selected and it is an IFile; a null
		// selection, several items, or a folder all fall through silently.
		if(selectElement != null && selectElement.size()==1 && selectElement.getFirstElement() instanceof IFile){
	    	 IFile iFileRes = (IFile)selectElement.getFirstElement();
	    	  if(!OS2200FileInterface.isEditOpen(iFileRes.getProject(), iFileRes.getName())){
	    				wiz = new RenameOS2200FileWizard();
						wiz.init(PlatformUI.getWorkbench(), selectElement);
						WizardDialog wizDialog = new WizardDialog(shell, wiz);
						wizDialog.create();
						wizDialog.open();
	    	  }else {
	    		  OS2200CorePlugin.logger.debug(iFileRes.getName()+" opened in the editor.");
					MessageDialog.openInformation(Display.getDefault().getActiveShell(),Messages.getString("RenameOS2200FileWizard.0"), Messages.getString("RenameAction.1", (iFileRes.getName()))); 
				}
		
	     }
	}
	
	public void selectionChanged(IAction action, ISelection selection) {
		// Any non-structured selection clears the stored one, so the next run does nothing.
		if(selection instanceof StructuredSelection){
			selectElement = (StructuredSelection)selection;
		}else{
			selectElement = null;
		}

	}
	public void dispose() {
	}

	public void init(IWorkbenchWindow window) {
	}
}
