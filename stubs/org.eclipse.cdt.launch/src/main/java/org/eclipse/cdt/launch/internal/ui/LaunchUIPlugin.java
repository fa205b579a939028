package org.eclipse.cdt.launch.internal.ui;

import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

/**
 * Stand-in for CDT's launch UI plug-in: the active workbench page.
 */
public class LaunchUIPlugin {

	/** The active page of the active workbench window, or null. */
	public static IWorkbenchPage getActivePage() {
		IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		return window == null ? null : window.getActivePage();
	}
}
