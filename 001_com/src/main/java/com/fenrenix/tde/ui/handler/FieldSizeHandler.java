/*
 * Reads the current selection in the active editor, turns it into a table of strings and shows
 * that table in a FieldSizeDialog. execute first requires an active editor. It then runs retrieval
 * and processing under a busy cursor. The anonymous Runnable writes its results into instance
 * fields, and the dialog step after showWhile reads them.
 */
package com.fenrenix.tde.ui.handler;

import com.fenrenix.tde.ui.Messages;
import com.fenrenix.tde.ui.dialogs.FieldSizeDialog;
import com.fenrenix.tde.ui.utils.ProcessSelectionForFieldSize;
import com.fenrenix.tde.ui.utils.RetrieveSelectionForFieldSize;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

public class FieldSizeHandler extends AbstractHandler {
	private Shell shell;
	/**
	 * Filled inside the Runnable and read after showWhile returns; an anonymous class cannot
	 * assign the method's locals, so the results pass through these fields.
	 */
	String[][] output = null;
	String selectStr = null;
	ProcessSelectionForFieldSize processSel = null;

	public Object execute(ExecutionEvent event) throws ExecutionException {
		final Display display = Display.getDefault();
		IWorkbenchWindow win = PlatformUI.getWorkbench()
				.getActiveWorkbenchWindow();
		final IWorkbenchPage page = win.getActivePage();
		shell = win.getShell();
		// Reset on every run so that a previous command's table or processor can never reach this
		// run's dialog.
		output = null;
		selectStr = null;
		processSel = null;
		if (page.getActiveEditor() == null) {
			MessageDialog.openError(shell,
					Messages.getString("FieldSizeDialog.1"),
					Messages.getString("FieldSizeDialog.7"));
			return null;
		}

		// showWhile runs the Runnable on the calling thread while showing a busy cursor, so the
		// fields are set before the check below.
		BusyIndicator.showWhile(display, new Runnable() {
			public void run() {
				RetrieveSelectionForFieldSize fieldSize = new RetrieveSelectionForFieldSize();
				selectStr = fieldSize.getSelection();
				// Processing happens only when a selection came back and stat reports no problem;
				// mode 1 is passed through unchanged to processSelection.
				if ((selectStr != null) && (fieldSize.stat.isEmpty())) {
					processSel = new ProcessSelectionForFieldSize();
					output = processSel.processSelection(selectStr, 1);
				}
				// A non-empty stat both blocks processing and becomes the error text, so the
				// dialog below is skipped.
				if (!fieldSize.stat.isEmpty()) {
					MessageDialog.openError(shell,
							Messages.getString("FieldSizeDialog.1"),
							fieldSize.stat);
				}
			}
		});

		if ((processSel != null) && (output != null)) {
			FieldSizeDialog dialog = new FieldSizeDialog(shell, selectStr,
					output, processSel);
			// A cancelled dialog returns false; OK, or no dialog at all, returns null.
			if (dialog.open() != Window.OK) {
				return false;
			}
		}
		return null;
	}
}
