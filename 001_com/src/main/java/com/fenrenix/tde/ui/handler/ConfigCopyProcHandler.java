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
 * Launches a dialog to choose a project to configure a copy procedure library
 * <p>
 */
public class ConfigCopyProcHandler extends AbstractHandler
{
	/**
	 * Executes the action and opens a list dialog with all available projects 
	 * for user to select.
	 */
	public Object execute(ExecutionEvent event) throws ExecutionException
	{
		IWorkbench wb = PlatformUI.getWorkbench();
		IWorkbenchWindow win = wb.getActiveWorkbenchWindow();
		LoginAccount[] las = LoginAccount.getLoginAccounts();
		// A null array and an empty array are treated the same. Without at least one host login
		// account, the project dialog is never opened.
		if(las == null || las.length <= 0)
		{
			MessageDialog.openError(Display.getDefault().getActiveShell(), 
					Messages.getString("ConfiguredServerFileDialog.error1"),
					Messages.getString("ConfiguredServerFileDialog.NoHosts")//$NON-NLS-1$
					);
			return null;
		}

		// The dialog is parented to the active window's shell. Its title is a literal, not a
		// Messages key.
		ListCopyProcProjectDialog dialog = 
			new ListCopyProcProjectDialog(win.getShell());
		dialog.setTitle("Configure COBOL Procedures");
		dialog.create();
		dialog.open();
	
		return null;
	}		
}
