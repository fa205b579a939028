package com.fenrenix.tde.ui.handler;

import com.fenrenix.tde.ui.Messages;
import com.fenrenix.tde.ui.actions.ListCopyProcProjectDialog;
import com.fenrenix.telnet.lib.hostaccount.LoginAccount;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

/**
 * INTENTION: This class implements handler for the Configure COBOL Procedures menu item
 *  
 */

public class ConfigCopyProcHandler extends AbstractHandler {
	/**
	 * Opens the Configure COBOL Procedures dialog, or shows an error if no host is configured.
	 * @param event
	 *            the execution event of the command
	 */
	public Object execute(ExecutionEvent event) throws ExecutionException {
		IWorkbench wb = PlatformUI.getWorkbench();

		IWorkbenchWindow win = wb.getActiveWorkbenchWindow();
		
		// At least one login account must exist. A null or empty array shows the "no hosts" error
		// instead of the dialog.
		LoginAccount[] las = LoginAccount.getLoginAccounts();
		if (las != null && las.length>0) {
			ListCopyProcProjectDialog dialog = new ListCopyProcProjectDialog(
					win.getShell());
	
			// The title is set before create() and open().
			dialog.setTitle("Configure COBOL Procedures");//$NON-NLS-1$
			dialog.create();
			dialog.open();
		}
		else {
			MessageDialog.openError(Display.getDefault().getActiveShell(),
					Messages.getString("ConfiguredServerFileDialog.error1"),Messages.getString("ConfiguredServerFileDialog.NoHosts")); //$NON-NLS-1$ //$NON-NLS-2$
		}
			
		return null;
	}
}
