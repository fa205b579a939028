package com.fenrenix.tde.plus.utils;

import org.eclipse.jface.action.Action;
import org.eclipse.ui.IWorkbenchPartSite;

import com.fenrenix.tde.core.utils.EditorRelatedUtils;

/**
 * Refresh (F5) in the PLUS editor: copies the file again from the OS 2200 host and reopens the
 * editor on it.
 */
public class PlusEditorRefreshAction extends Action {

	private final IWorkbenchPartSite site;

	public PlusEditorRefreshAction(IWorkbenchPartSite site) {
		super("Refresh");
		this.site = site;
	}

	public void run() {
		if (site.getPage().getActiveEditor() == site.getPart())
			EditorRelatedUtils.reloadEditor();
	}
}
