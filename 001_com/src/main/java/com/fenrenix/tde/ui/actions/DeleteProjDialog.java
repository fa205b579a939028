package com.fenrenix.tde.ui.actions;

import org.eclipse.core.resources.IResource;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

import com.fenrenix.tde.ui.Messages;

/** Asks whether projects are deleted, and whether their contents on disk go with them. */
public class DeleteProjDialog extends MessageDialog {

	private boolean deleteContent;
	private boolean testingMode;

	public DeleteProjDialog(Shell shell, IResource[] projects) {
		super(shell, Messages.getString("OS2200DeleteTitle.0"), null, getMessage(projects), MessageDialog.QUESTION, //$NON-NLS-1$
				new String[] { IDialogConstants.YES_LABEL, IDialogConstants.NO_LABEL }, 0);
	}

	private static String getMessage(IResource[] projects) {
		if (projects.length == 1)
			return Messages.getString("DeleteProjDialog.0", projects[0].getName()); //$NON-NLS-1$
		return Messages.getString("DeleteProjDialog.1", Integer.toString(projects.length)); //$NON-NLS-1$
	}

	protected Control createCustomArea(Composite parent) {
		final Button contentButton = new Button(parent, SWT.CHECK);
		contentButton.setText(Messages.getString("DeleteProjDialog.2")); //$NON-NLS-1$
		contentButton.setSelection(deleteContent);
		contentButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				deleteContent = contentButton.getSelection();
			}
		});
		return contentButton;
	}

	public int open() {
		if (testingMode)
			return OK;
		return super.open();
	}

	/** @return whether the projects' contents on disk are deleted too */
	public boolean getDeleteContent() {
		return deleteContent;
	}

	/** In testing mode the dialog opens no window and answers OK. */
	public void setTestingMode(boolean testingMode) {
		this.testingMode = testingMode;
	}
}
