package com.fenrenix.os2200.util;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;

/**
 * Tells the user about a failed copy to or from the host. When the error says that another
 * process holds the host file (the host keeps an exclusive hold on elements being edited or
 * run), the message names the work file and element that are held.
 */
public class ExclusiveFileLockChecker {

	private static final String TITLE = "OS 2200 file access"; //$NON-NLS-1$

	/** @return whether the error text reports a file held by another process */
	public static boolean isExclusiveHold(String error) {
		if (error == null)
			return false;
		String e = error.toLowerCase();
		return e.contains("used by another process") || e.contains("locked") //$NON-NLS-1$ //$NON-NLS-2$
				|| e.contains("exclusive"); //$NON-NLS-1$
	}

	public static void HandleForExclusiveFileHold(String error, String workFile, String message) {
		HandleForExclusiveFileHold(error, workFile, null, message);
	}

	public static void HandleForExclusiveFileHold(String error, String workFile, String element, String message) {
		String text;
		if (isExclusiveHold(error))
			text = (element == null ? "" : element + " in ") + workFile //$NON-NLS-1$ //$NON-NLS-2$
					+ " is held exclusively by another run or user on the host. Try again once it is released."; //$NON-NLS-1$
		else
			text = message;
		if (UtilLogger.getLogger() != null)
			UtilLogger.getLogger().warn(text + " (" + error + ")"); //$NON-NLS-1$ //$NON-NLS-2$
		final String shown = text;
		Display display = Display.getDefault();
		display.syncExec(() -> MessageDialog.openError(display.getActiveShell(), TITLE, shown));
	}
}
