/*
 * Opens SaveAsToConfigServerDialog on the workbench window's shell when an editor is active, and
 * otherwise shows an error; the command returns null in both cases.
 */
package com.fenrenix.tde.ui.handler;

import com.fenrenix.tde.ui.Messages;
import com.fenrenix.tde.ui.actions.SaveAsToConfigServerDialog;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.PlatformUI;

/**
 * Opens the dialog for saving the active editor's content to the
 * configuration server.
 *
 */
public class SaveToConfigServerHandler extends AbstractHandler {

	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		// This chain needs an active window and page; only a missing editor is handled, by the
		// error branch.
		IEditorPart iep = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getActiveEditor();
		if (iep != null)
		{
		SaveAsToConfigServerDialog c = new SaveAsToConfigServerDialog (PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell());
		// The dialog gets no editor reference, and the result of open is not used.
		c.open();
		}
		else {
			MessageDialog.openError(Display.getDefault().getActiveShell(), Messages.getString("SFCSHandler.1"), Messages.getString("SFCSHandler.2"));
		}
		return null;
	}

}
