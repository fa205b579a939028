/*
 * Expands every node of the COBOL errors tree. It does so only when there is a workbench window
 * with an active page and the handler reports a live view instance.
 */
package com.fenrenix.tde.ui.actions;

import com.fenrenix.tde.ui.handler.COBOLErrorsHandler;
import com.fenrenix.tde.ui.views.COBOLErrorsView;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.IViewActionDelegate;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

public class ExpandAllCOBOLErrorsViewAction implements IViewActionDelegate {

	public void run(IAction action) {
		IWorkbenchPage page = null;
		IWorkbench workbench = PlatformUI.getWorkbench();
		IWorkbenchWindow fWindow = workbench.getActiveWorkbenchWindow();
		if (fWindow != null) {
			page = fWindow.getActivePage();
		}
		if (page != null) {
			COBOLErrorsView viewObject = COBOLErrorsHandler.getViewObject();
			if (viewObject != null) {
				// The tree is expanded through the static treeViewer field; the returned instance
				// only serves as an existence check.
				COBOLErrorsView.treeViewer.expandAll();
			}
		}
	}
	public void selectionChanged(IAction action, ISelection selection) {
	}

	public void init(IViewPart view) {
	}
}
