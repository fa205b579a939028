package com.fenrenix.tde.ui.actions;

import com.fenrenix.tde.ui.handler.SendMailBase;

import org.eclipse.jface.action.Action;

/**
 * Send Using E-mail in the File Explorer's menu: sends the selected elements as attachments.
 */
public class OS2200SendEmailAction extends Action {

	public OS2200SendEmailAction() {
		super();
	}

	public void run() {
		SendMailBase.sendViaEmail();
	}
}
