package com.fenrenix.tde.ui.actions;

import org.eclipse.core.resources.IResource;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

import com.fenrenix.tde.ui.Messages;

/**
 * Asks how OS 2200 resources are deleted: only their links in the project, or also the elements
 * in the work file on the host, and with them the elements' other versions.
 */
public class DeleteRadioDialog extends MessageDialog {

	private boolean deleteContent;
	private boolean deleteVersions;
	private boolean testingMode;
	private Button versionsButton;

	public DeleteRadioDialog(Shell shell, IResource[] resources, String title, String message) {
		super(shell, title, null, message, MessageDialog.QUESTION,
				new String[] { IDialogConstants.YES_LABEL, IDialogConstants.NO_LABEL }, 0);
	}

	/** @return the question for the resources */
	public static String getMessage(IResource[] resources) {
		if (resources.length == 1)
			return Messages.getString("DeleteRadioDialog.0", resources[0].getName()); //$NON-NLS-1$
		return Messages.getString("DeleteRadioDialog.1", Integer.toString(resources.length)); //$NON-NLS-1$
	}

	protected Control createCustomArea(Composite parent) {
		Composite composite = new Composite(parent, SWT.NONE);
		composite.setLayout(new GridLayout());
		Button linkButton = new Button(composite, SWT.RADIO);
		linkButton.setText(Messages.getString("DeleteRadioDialog.2")); //$NON-NLS-1$
		linkButton.setSelection(!deleteContent);
		final Button hostButton = new Button(composite, SWT.RADIO);
		hostButton.setText(Messages.getString("DeleteRadioDialog.3")); //$NON-NLS-1$
		hostButton.setSelection(deleteContent);
		versionsButton = new Button(composite, SWT.CHECK);
		versionsButton.setText(Messages.getString("DeleteRadioDialog.4")); //$NON-NLS-1$
		versionsButton.setEnabled(deleteContent);
		hostButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				deleteContent = hostButton.getSelection();
				versionsButton.setEnabled(deleteContent);
				if (!deleteContent) {
					versionsButton.setSelection(false);
					deleteVersions = false;
				}
			}
		});
		versionsButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				deleteVersions = versionsButton.getSelection();
			}
		});
		return composite;
	}

	public int open() {
		if (testingMode)
			return OK;
		return super.open();
	}

	/** @return whether the elements are deleted on the host too */
	public boolean getDeleteContent() {
		return deleteContent;
	}

	/** @return whether the elements' other versions are deleted on the host too */
	public boolean getDeleteVersions() {
		return deleteVersions;
	}

	/** In testing mode the dialog opens no window and answers OK with its current choices. */
	public void setTestingMode(boolean testingMode) {
		this.testingMode = testingMode;
	}
}
