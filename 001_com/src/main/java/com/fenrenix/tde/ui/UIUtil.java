package com.fenrenix.tde.ui;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;

/**
 * Confirmations asked before resources are dropped or pasted into an OS 2200 project.
 */
public class UIUtil {

	private UIUtil() {
	}

	/** Asks whether the dropped or pasted files may be copied to the host. */
	public static boolean openDlgForFileDnD() {
		return confirm(Messages.getString("UIUtil.file")); //$NON-NLS-1$
	}

	/** Asks whether the files of the dropped folders may be copied to the host. */
	public static boolean openDlgForFolderDnD() {
		return confirm(Messages.getString("UIUtil.folder")); //$NON-NLS-1$
	}

	private static boolean confirm(final String message) {
		final boolean[] result = new boolean[1];
		Display.getDefault().syncExec(new Runnable() {
			public void run() {
				result[0] = MessageDialog.openConfirm(Display.getDefault().getActiveShell(),
						Messages.getString("UIUtil.title"), message); //$NON-NLS-1$
			}
		});
		return result[0];
	}
}
