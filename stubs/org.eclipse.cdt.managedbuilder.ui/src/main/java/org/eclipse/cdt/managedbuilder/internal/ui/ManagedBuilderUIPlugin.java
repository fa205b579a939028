package org.eclipse.cdt.managedbuilder.internal.ui;

import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

/**
 * Stand-in for CDT's managed build UI plug-in: the shell its dialogs open on.
 */
public class ManagedBuilderUIPlugin {

	private static final ManagedBuilderUIPlugin plugin = new ManagedBuilderUIPlugin();

	public static ManagedBuilderUIPlugin getDefault() {
		return plugin;
	}

	/** The active workbench window's shell, else the first window's. */
	public Shell getShell() {
		IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		if (window == null) {
			window = PlatformUI.getWorkbench().getWorkbenchWindows()[0];
		}
		return window.getShell();
	}
}
