/*
 * Opens the editor scalability dialog on a temporary shell made for this call, disposes that shell
 * afterwards, and reports whether the dialog was confirmed.
 */
package com.fenrenix.tde.ui.handler;

import com.fenrenix.tde.core.OS2200CorePlugin;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

/**
 * INTENTION: Handler implemented for the configure editor scalability menu item
 */
public class ConfigureEditorScalabilityHandler extends AbstractHandler
{
	private Shell shell;

	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException
	{
		OS2200CorePlugin.logger.debug("Inside execute method"); //$NON-NLS-1$
		Display display = Display.getDefault();
		// The SWT.NONE shell has no trim and is never opened here; it only parents the dialog.
		shell = new Shell(display, SWT.NONE);
		ConfigureEditorScalabilityDialog dialog = new ConfigureEditorScalabilityDialog(shell);
		int result = dialog.open();
		shell.dispose();
		// Any result other than Window.OK, such as a cancel, returns Boolean false; OK returns
		// null.
		if (result != Window.OK)
		{
			return false;
		}
		else
		{
			return null;
		}
	}

}
