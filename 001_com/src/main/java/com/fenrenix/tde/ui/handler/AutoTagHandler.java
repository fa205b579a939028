package com.fenrenix.tde.ui.handler;

import org.eclipse.cobol.ui.editor.AutoTagDialog;
import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.handlers.HandlerUtil;

/**
 * INTENTION: Auto tag functionality in the editor.
 */
public class AutoTagHandler extends AbstractHandler {

	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		// The dialog is parented on the active shell of the workbench.
		Shell shell = HandlerUtil.getActiveShell(event);
		AutoTagDialog dialog = new AutoTagDialog(shell);
		dialog.open();
		return null;
	}

}
