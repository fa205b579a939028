package com.fenrenix.tde.core;

import org.eclipse.ui.IWindowListener;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;

/** Puts the page and part listeners of the core on every new workbench window. */
public class OS2200WindowListener implements IWindowListener {

	public void windowOpened(IWorkbenchWindow window) {
		window.addPageListener(OS2200CorePlugin.pageListen);
		for (IWorkbenchPage page : window.getPages())
			page.addPartListener(OS2200CorePlugin.editListen);
	}

	public void windowActivated(IWorkbenchWindow window) {
	}

	public void windowDeactivated(IWorkbenchWindow window) {
	}

	public void windowClosed(IWorkbenchWindow window) {
		window.removePageListener(OS2200CorePlugin.pageListen);
	}
}
