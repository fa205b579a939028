package com.fenrenix.tde.ui.handler;

import com.fenrenix.os2200.util.MemChecker;
import com.fenrenix.tde.core.OS2200CorePlugin;
import com.fenrenix.tde.ui.Messages;

import java.text.MessageFormat;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.dialogs.SelectionStatusDialog;

/**
 * INTENTION: Configuration dialog for OS2200 editor scalability thresholds
 */
public class ConfigureEditorScalabilityDialog extends SelectionStatusDialog
{
	/**
	 * Both fields take at most two characters, enough for the largest accepted values, 30 and 20.
	 */
	private Text memFactorText; // The text field, which accepts the entry of free memory factor
	private Text fileSizeFactorText; // The text field, which accepts the entry of file size factor

	/**
	 * parent constructor
	 * 
	 * @param parent
	 *            the parent shell of the dialog
	 */
	protected ConfigureEditorScalabilityDialog(Shell parent)
	{
		super(parent);

		// Load the native libraries. Other wise it is leading to exception for first time users
		@SuppressWarnings("unused")
		MemChecker memChecker = MemChecker.getInstance();
	}

	@Override
	protected Control createDialogArea(Composite parent)
	{
		// The preference values are shown unchanged, so a stored value outside the valid ranges
		// appears as is until OK is pressed.
		OS2200CorePlugin.logger.debug(""); //$NON-NLS-1$
		IPreferenceStore ips;
		ips = PlatformUI.getPreferenceStore();
		setHelpAvailable(true);

		// Context help
		PlatformUI.getWorkbench().getHelpSystem().setHelp(parent, "com.fenrenix.tde.ui.context_set_editor_scalability"); //$NON-NLS-1$

		parent.getShell().setText(Messages.getString("ConfigureEditorScalabilityDialog.title")); //$NON-NLS-1$

		GridLayout layout = new GridLayout();
		layout.numColumns = 2;
		parent.setLayout(layout);

		Label memFactorLabel = new Label(parent, SWT.NONE);

		memFactorLabel.setText(Messages.getString("ConfigureEditorScalabilityDialog.freeMemFactor")); //$NON-NLS-1$
		GridData gridData = new GridData();
		gridData = new GridData();
		gridData.verticalAlignment = SWT.TOP;
		memFactorLabel.setLayoutData(gridData);

		memFactorText = new Text(parent, SWT.BORDER);
		// The two-character limit stops longer input while typing; range checks happen only when
		// OK is pressed.
		memFactorText.setTextLimit(2);
		gridData = new GridData();
		gridData.horizontalAlignment = GridData.FILL;
		gridData.grabExcessHorizontalSpace = true;
		memFactorText.setLayoutData(gridData);
		memFactorText.setText(ips.getString("FREE_MEM_FACTOR")); //$NON-NLS-1$

		Label fileSizeFactorLabel = new Label(parent, SWT.NONE);
		fileSizeFactorLabel.setText(Messages.getString("ConfigureEditorScalabilityDialog.fileSizeFactor")); //$NON-NLS-1$
		gridData = new GridData();
		gridData.verticalAlignment = SWT.TOP;
		fileSizeFactorLabel.setLayoutData(gridData);

		fileSizeFactorText = new Text(parent, SWT.BORDER);
		fileSizeFactorText.setTextLimit(2);
		gridData = new GridData();
		gridData.horizontalAlignment = GridData.FILL;
		gridData.grabExcessHorizontalSpace = true;
		fileSizeFactorText.setLayoutData(gridData);
		fileSizeFactorText.setText(ips.getString("FILE_SIZE_FACTOR")); //$NON-NLS-1$

		return parent;

	}

	@Override
	protected void okPressed()
	{
		// store the values in preference store if it is valid
		IPreferenceStore ips;
		ips = PlatformUI.getPreferenceStore();


		// Returning without calling super.okPressed keeps the dialog open so the user can correct
		// the input; nothing is stored.
		if (!validateData())
		{
			return;
		}

		// Values are stored as strings. Because validateData has already parsed both fields as
		// integers, they are non-empty here.
		if (!memFactorText.getText().isEmpty())
		{
			ips.putValue("FREE_MEM_FACTOR", memFactorText.getText().trim()); //$NON-NLS-1$
		}

		if (!fileSizeFactorText.getText().isEmpty())
		{
			ips.putValue("FILE_SIZE_FACTOR", fileSizeFactorText.getText().trim()); //$NON-NLS-1$
		}

		super.okPressed();
	}

	/**
	 * this method validates the data entered in the text field. Number only is allowed.
	 * 
	 * @return true if data is valid. false otherwise
	 */
	private boolean validateData()
	{
		boolean isMemFactorValid = true;
		boolean isFileFactorValid = true;

		// validate the memory factor entered by the user. Number between 10 and 30 is valid
		String memFactor = memFactorText.getText();
		try
		{
			// parseInt rejects empty text, spaces and non-digits, so each of these counts as
			// invalid.
			int iMemFactor = Integer.parseInt(memFactor);
			// The bounds are inclusive: 10 and 30 pass, while 9 and 31 fail.
			if (iMemFactor < 10 || iMemFactor > 30)
			{
				isMemFactorValid = false;
			}
		}
		catch (NumberFormatException e)
		{
			isMemFactorValid = false;
		}

		// validate the file size factor entered by the user. Number between 6 to 20 is valid
		String fileSizeFactor = fileSizeFactorText.getText();
		try
		{
			int iFileSizeFactor = Integer.parseInt(fileSizeFactor);
			// The bounds are inclusive: 6 and 20 pass, while 5 and 21 fail.
			if (iFileSizeFactor < 6 || iFileSizeFactor > 20)
			{
				isFileFactorValid = false;
			}
		}
		catch (NumberFormatException e)
		{
			isFileFactorValid = false;
		}

		String message;
		// show appropriate message
		if (!isMemFactorValid && !isFileFactorValid)
		{
			message = Messages.getString("ConfigureEditorScalabilityDialog.invalidNumberInputInAll"); //$NON-NLS-1$
			// The bounds passed to the message must match the checks above if those ranges change.
			message = MessageFormat.format(message, Messages.getString("ConfigureEditorScalabilityDialog.freeMemFactor"), //$NON-NLS-1$
			                                                            (Integer)10, (Integer)30,
			                                                            Messages.getString("ConfigureEditorScalabilityDialog.fileSizeFactor"), //$NON-NLS-1$
			                                                            (Integer)6, (Integer)20);
			MessageDialog.openError(Display.getDefault().getActiveShell(), Messages.getString("OpenFileAction.6"), message); //$NON-NLS-1$
		}
		else if (!isMemFactorValid)
		{
			message = Messages.getString("ConfigureEditorScalabilityDialog.invalidNumberInput"); //$NON-NLS-1$
			message = MessageFormat.format(message, Messages.getString("ConfigureEditorScalabilityDialog.freeMemFactor"), //$NON-NLS-1$
			                                                            (Integer)10, (Integer)30);
			MessageDialog.openError(Display.getDefault().getActiveShell(), Messages.getString("OpenFileAction.6"), message); //$NON-NLS-1$
		}
		else if (!isFileFactorValid)
		{
			message = Messages.getString("ConfigureEditorScalabilityDialog.invalidNumberInput"); //$NON-NLS-1$
			message = MessageFormat.format(message, Messages.getString("ConfigureEditorScalabilityDialog.fileSizeFactor"), //$NON-NLS-1$
			                                                            (Integer)6, (Integer)20);
			MessageDialog.openError(Display.getDefault().getActiveShell(), Messages.getString("OpenFileAction.6"), message); //$NON-NLS-1$
		}

		// OK succeeds only when both fields are valid.
		return isFileFactorValid & isMemFactorValid;
	}

	/**
	 * No selection result is computed by this dialog.
	 */
	@Override
	protected void computeResult()
	{

	}

}
