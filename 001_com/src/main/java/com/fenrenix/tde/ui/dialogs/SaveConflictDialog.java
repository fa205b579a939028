/*
 * Warns that a workspace file has a save or sync conflict and lets the user proceed, cancel, or
 * compare the file with the host. The message line and the OK label depend on operationType. Only
 * the exact strings "Sync with Local" and "Sync with Host" change them; any other value keeps only
 * the first label and the default OK text. The extra compare button runs OS2200CompareUtils on the
 * file's raw location, then closes the dialog with a cancel result.
 */
package com.fenrenix.tde.ui.dialogs;

import com.fenrenix.tde.ui.Messages;
import com.fenrenix.tde.ui.utils.OS2200CompareUtils;

import java.io.File;

import org.eclipse.core.resources.IFile;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.TrayDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;

public class SaveConflictDialog extends TrayDialog {

	private Label lbl = null;
	private Label lb2 = null;
	private IFile file = null;
	private String operationType;

	
	/**
	 * file must be non-null, since createComponents and buttonPressed both dereference it.
	 */
	public SaveConflictDialog(Shell parentShell, IFile file, String operationType) {	
		super(parentShell);
		this.file = file;
		this.operationType = operationType;
	}
	
	@Override
	protected Control createDialogArea(Composite parent) {
		final Composite composite = (Composite) super.createDialogArea(parent);
		
		composite.getShell().setText(Messages.getString("SaveConflictDialog.title")); //$NON-NLS-1$

		setHelpAvailable(false);
		PlatformUI.getWorkbench().getHelpSystem().setHelp(parent, ""); //$NON-NLS-1$

		try
		{
			GridLayout layout = new GridLayout(1, false);
			composite.setLayout(layout);

			createComponents(composite);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return composite;
	}

	private void createComponents(Composite composite) {

		lbl = new Label(composite, SWT.NONE);
		lbl.setText(Messages
				.getString("SaveConflictDialog.1", file.getFullPath().toOSString())); //$NON-NLS-1$
		if("Sync with Local".equals(operationType))
		{
			lb2 = new Label(composite, SWT.NONE);
			lb2.setText(Messages
					.getString("SaveConflictDialog.2")); //$NON-NLS-1$
		}
		else if("Sync with Host".equals(operationType))
		{
			lb2 = new Label(composite, SWT.NONE);
			lb2.setText(Messages
					.getString("SaveConflictDialog.3")); //$NON-NLS-1$
		}		
	
	}
	
	@Override
	public int open() {	
		return super.open();
	}
	
	@Override
	protected void buttonPressed(int buttonId) {
		// Id 10 is the custom compare button. The dialog closes through cancelPressed after the
		// comparison, so the caller sees CANCEL and does not proceed with the save or sync.
		if (buttonId == 10) {
			File filepath = new File(file.getRawLocation().toOSString());
			OS2200CompareUtils.compareCacheFileWithHost(filepath);
			super.cancelPressed();
		} else {
			super.buttonPressed(buttonId);
		}
	}
	
	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		// Passing true makes compare the default button, so pressing Enter starts the comparison
		// instead of OK.
		createButton(parent, 10, "Compare with Host", true); //$NON-NLS-1$
		createButton(parent, IDialogConstants.OK_ID, IDialogConstants.OK_LABEL, false);
		createButton(parent, IDialogConstants.CANCEL_ID, IDialogConstants.CANCEL_LABEL, false);
	}
	
	@Override
	protected Control createButtonBar(Composite parent) {
		// Labels are changed after super has created the buttons through
		// createButtonsForButtonBar.
		Control ctrl = super.createButtonBar(parent);
		if("Sync with Local".equals(operationType))
		{
			getButton(IDialogConstants.OK_ID).setText(Messages.getString("save")); //$NON-NLS-1$
		}
		else if("Sync with Host".equals(operationType))
		{
			getButton(IDialogConstants.OK_ID).setText(Messages.getString("download")); //$NON-NLS-1$
		}
		getButton(IDialogConstants.CANCEL_ID).setText(Messages.getString("cancel")); //$NON-NLS-1$

		return ctrl;
	}
}
