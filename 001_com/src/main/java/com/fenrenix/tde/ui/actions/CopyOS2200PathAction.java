package com.fenrenix.tde.ui.actions;

import com.fenrenix.tde.ui.handler.CopyOS2200PathHandler;

import org.eclipse.jface.action.Action;

/**
 * Copy OS 2200 Path in the File Explorer's menu: copies the path of the selection to the clipboard.
 */
public class CopyOS2200PathAction extends Action {

	public CopyOS2200PathAction() {
		super();
	}

	public void run() {
		CopyOS2200PathHandler.copyPath();
	}
}
