/*
 * Asks the user for a macro parameter value. It shows the message read-only with the "[XXX]"
 * marker in bold, plus a text field. OK is enabled only while the field holds non-blank text. On
 * OK the raw text is stored and can be read with getValue after the dialog closes.
 */
package com.fenrenix.telnet.client.ui;

import com.fenrenix.tde.core.OS2200CorePlugin;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class TelnetMacroParamInputDlg extends Dialog {

	private Text commandText;
	private String message;
	private StyledText msgText;
	private String paramVal;

	private static final String PARAM_CHAR = "[XXX]"; //$NON-NLS-1$

	/**
	 * The message is expected to contain the "[XXX]" marker, because setFont styles the range
	 * where it is found.
	 */
	protected TelnetMacroParamInputDlg(Shell parentShell, String message) {
		super(parentShell);
		this.message = message;
	}

	/**
	 * The OK button exists only after super.createContents builds the button bar, so its initial
	 * state is set here; the field starts empty, so OK starts disabled.
	 */
	protected Control createContents(Composite parent) {
		Control c = super.createContents(parent);

		if (commandText.getText().trim().length() > 0) {
			getButton(IDialogConstants.OK_ID).setEnabled(true);

		} else {
			getButton(IDialogConstants.OK_ID).setEnabled(false);
		}
		return c;
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		Composite mainComp = new Composite(parent, SWT.NONE);

		parent.getShell().setText(Messages.getString("TelnetMacroParamInputDlg.1")); //$NON-NLS-1$

		GridLayout pathGrid = new GridLayout(2, false);

		pathGrid.marginWidth = 10;
		pathGrid.marginHeight = 10;
		mainComp.setLayout(pathGrid);

		Label commandLbl = new Label(mainComp, SWT.NONE);
		commandLbl.setText(Messages.getString("TelnetMacroParamInputDlg.2")); //$NON-NLS-1$

		msgText = new StyledText(mainComp, SWT.NONE);
		// Disabled, non-editable and given the parent's background so the message reads like a
		// label.
		msgText.setEnabled(false);
		msgText.setEditable(false);

		GridData msgTextData = new GridData();
		msgText.setLayoutData(msgTextData);
		msgText.setText(message);
		msgText.setBackground(mainComp.getBackground());
		setFont();

		Label keyLabel = new Label(mainComp, SWT.NONE);
		keyLabel.setText(Messages.getString("TelnetMacroParamInputDlg.3")); //$NON-NLS-1$

		commandText = new Text(mainComp, SWT.BORDER);

		GridData commandTextData = new GridData();
		commandTextData.widthHint = 300;
		commandText.setLayoutData(commandTextData);

		commandText.addModifyListener(new ModifyListener() {

			@Override
			public void modifyText(ModifyEvent e) {

				// The null check covers modify events that arrive before the button bar is
				// created.
				if (getButton(IDialogConstants.OK_ID) != null) {
					if (commandText.getText().trim().length() > 0) {
						getButton(IDialogConstants.OK_ID).setEnabled(true);
					} else {
						getButton(IDialogConstants.OK_ID).setEnabled(false);
					}
				}

			}
		});

		return mainComp;
	}

	/**
	 * Stays null until OK is pressed, so a cancelled dialog returns null.
	 */
	public String getValue() {
		return paramVal;
	}

	void setFont() {

		StyleRange paramStyle = new StyleRange();

		// Bolds only the first marker: for "Enter [XXX] name", start is 6 and length is 5,
		// covering "[XXX]".
		paramStyle.start = message.indexOf(PARAM_CHAR);
		paramStyle.length = PARAM_CHAR.length();
		paramStyle.fontStyle = SWT.BOLD;

		msgText.setStyleRange(paramStyle);

	}

	@Override
	protected void okPressed() {

		OS2200CorePlugin.logger
				.debug("TelnetMacro : Parameter entered."); //$NON-NLS-1$

		// Stores the text untrimmed, although OK was enabled on the trimmed length.
		paramVal = commandText.getText();
		super.okPressed();
	}

}
