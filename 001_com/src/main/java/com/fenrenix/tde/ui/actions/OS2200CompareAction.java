package com.fenrenix.tde.ui.actions;

import com.fenrenix.tde.ui.utils.OS2200CompareUtils;

import org.eclipse.jface.action.Action;

/**
 * Compare in the File Explorer's menu: compares the two selected elements.
 */
public class OS2200CompareAction extends Action {

	public OS2200CompareAction() {
		super();
	}

	public void run() {
		new OS2200CompareUtils().compare();
	}
}
