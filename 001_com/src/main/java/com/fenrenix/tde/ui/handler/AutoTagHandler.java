package com.fenrenix.tde.ui.handler;

import org.eclipse.cobol.ui.editor.AutoTagDialog;
import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.swt.widgets.Shell;

/**
 * INTENTION: Auto tag functionality in the editor.
 */
public class AutoTagHandler extends AbstractHandler {

	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		// The dialog is parented on a new top-level shell, not on the active workbench window.
		AutoTagDialog dialog = new AutoTagDialog(new Shell());
		dialog.open();
		return null;
	}

}
