package com.fenrenix.tde.ui.actions;

import com.fenrenix.tde.ui.Messages;
import com.fenrenix.tde.ui.views.OFCSView;

import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;

import org.eclipse.jface.action.Action;

/**
 * Open in the File Explorer's menu: opens the selected qualifiers, files or elements.
 */
public class OFCSOpenAction extends Action {

	public OFCSOpenAction() {
		super(Messages.getString("OFCSOpenAction.text"));
	}

	public void run() {
		IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
		IViewPart view = page.findView("com.fenrenix.tde.ui.views.OFCSView"); //$NON-NLS-1$
		if (view instanceof OFCSView)
			((OFCSView) view).openMenuAction();
	}
}
