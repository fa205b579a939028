/*
 * Asks for a new element name when the current one clashes with a file in the source directory.
 * Typed text is forced to upper case, and every edit re-runs validation. OK is enabled only for a
 * name that verifyEltName accepts and that matches no existing file, and it starts disabled until
 * then. okPressed stores the final text, which geteltName returns.
 */
package com.fenrenix.tde.ui.dialogs;

import com.fenrenix.tde.core.OS2200CorePlugin;
import com.fenrenix.tde.core.OS2200FileInterface;
import com.fenrenix.tde.ui.Messages;

import java.io.File;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.TrayDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;

public class OS2200FileNameConflictDialog extends TrayDialog {
	/**
	 * Upper-cased in the constructor and overwritten with the field text on each edit, so after
	 * Cancel it holds the last text typed rather than the original name.
	 */
	private String eltName;
	private String SourcePath;
	private Text eltNameTxt;
	private Label errorLb;
	private Label temp;

	private static final String PERIOD = "."; //$NON-NLS-1$

	private static final String SLASH = "/"; //$NON-NLS-1$

	public OS2200FileNameConflictDialog(Shell parentShell, String eltName,
			String SourcePath) {
		super(parentShell);
		this.eltName = eltName.toUpperCase();
		this.SourcePath = SourcePath;
	}

	protected Control createDialogArea(Composite parent) {
		OS2200CorePlugin.logger.debug(""); //$NON-NLS-1$

		//Set the context sensitive help

		setHelpAvailable(true);
		PlatformUI.getWorkbench().getHelpSystem().setHelp(parent,
				"com.fenrenix.tde.ui." //$NON-NLS-1$
						);

		// set dialog title
		parent.getShell().setText(
				Messages.getString("OS2200FileNameConflictDialog.1")); //$NON-NLS-1$

		GridLayout layout = new GridLayout();
		layout.numColumns = 1;
		parent.setLayout(layout);

		GridData g1 = new GridData();
		g1.widthHint = 300;
		g1.heightHint = 20;
		g1.horizontalSpan = 1;

		//Creation of message dialog
		Label hedLabel = new Label(parent, SWT.NONE);
		hedLabel
				.setText(Messages.getString(
						"OS2200FileNameConflictDialog.2", eltName)); //$NON-NLS-1$

		//empty label 
		temp = new Label(parent, SWT.NONE);
		// The empty label only adds space between the heading and the prompt.
		temp.setText("");//$NON-NLS-1$
		temp.setLayoutData(g1);

		Label headerLabel = new Label(parent, SWT.NONE);
		headerLabel.setText(Messages
				.getString("OS2200FileNameConflictDialog.3")); //$NON-NLS-1$
		headerLabel.setLayoutData(g1);

		// eltNameTxt is a text field which contains file ename
		eltNameTxt = new Text(parent, SWT.BORDER);
		// Text is upper-cased before it is inserted, so typed or pasted lower case never reaches
		// the field or the validation.
		eltNameTxt.addVerifyListener(new VerifyListener() {
			// to force text to upper case
			public void verifyText(VerifyEvent e) {
				e.text = e.text.toUpperCase();
			}
		});
		eltNameTxt.addModifyListener(txtChange);
		eltNameTxt.setLayoutData(g1);

		//Error message label
		errorLb = new Label(parent, SWT.NONE);
		errorLb.setForeground(parent.getDisplay().getSystemColor(SWT.COLOR_RED));
		errorLb.setText(""); //$NON-NLS-1$
		errorLb.setLayoutData(g1);

		return parent;
	}

	/**
	 * Validates the current text and sets the error label to match. Slashes map to periods for the
	 * file check, so A/B clashes with an existing SourcePath/A.B. A name that fails verifyEltName,
	 * or that names an existing file, returns false with a message.
	 */
	private boolean isOKEnable() {

		eltName = eltNameTxt.getText().toString();

		if (OS2200FileInterface.verifyEltName(eltName)) {
			// check whether file with the same name exists in 
			// the source directory
			File SourceFile = new File(SourcePath + File.separator
					+ eltNameTxt.getText().toString().replace(SLASH, PERIOD));

			if (SourceFile.exists()) {
				errorLb.setText(Messages.getString(
						"OS2200FileNameConflictDialog.4", eltName)); //$NON-NLS-1$
				return false;
			} else {
				getButton(IDialogConstants.OK_ID).setEnabled(true);
				errorLb.setText(""); //$NON-NLS-1$
				return true;
			}
		} else {
			errorLb.setText(Messages.getString("OS2200FileNameConflictDialog.5")); //$NON-NLS-1$
			return false;
		}
	}

	ModifyListener txtChange = new ModifyListener() {
		public void modifyText(ModifyEvent ev) {
			getButton(IDialogConstants.OK_ID).setEnabled(isOKEnable());
		}
	};

	
	protected void okPressed() {
		eltName = eltNameTxt.getText().toString();

		super.okPressed();
	}

	/**
	 * This method return the file name given by the user for renaming
	 * @return the entered element name
	 */
	public String geteltName() {
		return eltName;
	}

	protected Control createButtonBar(Composite parent) {
		// Create the OK and CANCEL button

		Control ctrl = super.createButtonBar(parent);

		getButton(IDialogConstants.OK_ID).setText(
				Messages.getString("OS2200FileNameConflictDialog.6")); //$NON-NLS-1$
		// OK starts disabled because the field starts empty and the modify listener runs only on
		// edits, so the dialog cannot be confirmed until an edit passes validation.
		getButton(IDialogConstants.OK_ID).setEnabled(false);

		getButton(IDialogConstants.CANCEL_ID).setText(
				Messages.getString("OS2200FileNameConflictDialog.7")); //$NON-NLS-1$

		return ctrl;
	}

}
