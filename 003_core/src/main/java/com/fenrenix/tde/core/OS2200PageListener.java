package com.fenrenix.tde.core;

import org.eclipse.ui.IPageListener;
import org.eclipse.ui.IWorkbenchPage;

/** Puts the part listener of the core on every new workbench page. */
public class OS2200PageListener implements IPageListener {

	public void pageOpened(IWorkbenchPage page) {
		page.addPartListener(OS2200CorePlugin.editListen);
	}

	public void pageActivated(IWorkbenchPage page) {
	}

	public void pageClosed(IWorkbenchPage page) {
		page.removePartListener(OS2200CorePlugin.editListen);
	}
}
