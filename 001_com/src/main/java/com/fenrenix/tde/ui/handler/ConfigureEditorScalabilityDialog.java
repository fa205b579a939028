/*
 * Edits the free memory factor and file size factor preferences. When the dialog area is built, it
 * loads both values from the workbench preference store into two bordered text fields. On OK,
 * validateData checks the ranges 10 to 30 and 6 to 20. Only if both values pass are they written
 * back and the dialog closed. computeResult is empty, so the dialog carries no selection result.
 */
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
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.dialogs.SelectionStatusDialog;

/**
 * Dialog to set the editor scalability parameters.
 * <p>
 */
public class ConfigureEditorScalabilityDialog extends SelectionStatusDialog
{
	/**
	 * Text area to allow user to enter / view value for free memory factor.
	 */
	private Text memFactorText;
	
	/**
	 * Text area to allow user to enter / view value for file size factor.
	 */
	private Text fileSizeFactorText;
	
	/**
	 * Constructor for ConfigureEditorScalabilityDialog.
	 * 
	 * @param parentShell
	 *            <code>Shell</code>
	 */
	protected ConfigureEditorScalabilityDialog(Shell parentShell)
	{
		super(parentShell);
		
		// Instantiate the mem checker to get the free mem pct.
		MemChecker.getInstance();
	}
	
	
	/**
	 * Method to create the dialog area.
	 * <p>
	 * @param parent
	 *            <code>Composite</code>
	 * @return Control
	 */

	protected Control createDialogArea(Composite parent)
	{
		OS2200CorePlugin.logger.debug("");
		// The same store that okPressed writes to, so reopening the dialog shows the last saved
		// values.
		IPreferenceStore ips = PlatformUI.getPreferenceStore();
		
		this.setHelpAvailable(true);
		IWorkbench wb = PlatformUI.getWorkbench();
		// Attaches the context help id to the dialog area, which is what pressing help uses.
		wb.getHelpSystem().setHelp(parent, "com.fenrenix.tde.ui.context_set_editor_scalability");		
		parent.getShell().setText(Messages.getString("ConfigureEditorScalabilityDialog.title")); //$NON-NLS-1$
		
		GridLayout layout = new GridLayout(); 
		// Two columns place each label beside its text field, so the four controls created below
		// form two rows in creation order.
		layout.numColumns = 2;
		parent.setLayout(layout);
		GridData gridData;

		Label memFactorLabel = new Label(parent, SWT.NONE);
		memFactorLabel.setText(Messages.getString("ConfigureEditorScalabilityDialog.freeMemFactor")); //$NON-NLS-1$
		gridData = new GridData();
		gridData = new GridData();
		gridData.verticalAlignment = SWT.TOP;
		memFactorLabel.setLayoutData(gridData);
		

		memFactorText = new Text(parent, SWT.BORDER);
		// Two characters are enough for both upper bounds (30 and 20), and a three-digit value
		// such as 100 cannot be typed at all.
		memFactorText.setTextLimit(2);
		gridData = new GridData();
		gridData.horizontalAlignment = GridData.FILL;
		gridData.grabExcessHorizontalSpace = true;
		memFactorText.setLayoutData(gridData);
		// An unset key yields an empty string, which validateData rejects as not a number, so OK
		// fails until a value is entered.
		memFactorText.setText(ips.getString("FREE_MEM_FACTOR"));
		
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
		fileSizeFactorText.setText(ips.getString("FILE_SIZE_FACTOR"));
		
		return parent;
	}
	
	/**
	 * This method does nothing but is required to override this abstract
	 * method.
	 */
	protected void computeResult()
	{
	}	
	
	/**
	 * Validates the entered factors and stores them in the preference store.
	 * <p>
	 */	
	protected void okPressed()
	{
		IPreferenceStore ips = PlatformUI.getPreferenceStore();
		
		// Validation runs before any write, so a rejected value leaves both preferences unchanged
		// and the dialog open, because super.okPressed is not reached.
		if (!validateData()) return;
		
		if (!memFactorText.getText().isEmpty())
		{
			// putValue stores the string without firing a property change event.
			ips.putValue("FREE_MEM_FACTOR", memFactorText.getText().trim());	
		}
		
		if (!fileSizeFactorText.getText().isEmpty())
		{
			ips.putValue("FILE_SIZE_FACTOR", fileSizeFactorText.getText().trim());
		}
		
		// Closes the dialog with OK status only after both values have been stored.
		super.okPressed();
	}
	
	private boolean validateData()
	{
		boolean isMemFactorValid = true;
		boolean isFileFactorValid = true;
		
		String memFactor = memFactorText.getText();
		try
		{
			// parseInt rejects empty or non-numeric text; for example "25" passes, while "9" and
			// "-5" parse but fall outside 10 to 30.
			int iMemFactor = Integer.parseInt(memFactor);
			if(iMemFactor < 10 || iMemFactor > 30)
			{
				isMemFactorValid = false;
			}
		}
		catch(NumberFormatException e)
		{
			isMemFactorValid = false;
		}
		
		String fileSizeFactor = fileSizeFactorText.getText();
		try
		{
			int iFileSizeFactor = Integer.parseInt(fileSizeFactor);
			// For example "6" and "20" pass as the inclusive bounds, and "21" fails.
			if(iFileSizeFactor < 6 || iFileSizeFactor > 20)
			{
				isFileFactorValid = false;
			}
		}
		catch(NumberFormatException e)
		{
			isFileFactorValid = false;
		}

		
		// When both fields fail, one combined message names both fields with their ranges (six
		// format arguments), so the user sees a single dialog instead of two.
		if (!isMemFactorValid && !isFileFactorValid)
		{
			String message = Messages.getString("ConfigureEditorScalabilityDialog.invalidNumberInputInAll"); //$NON-NLS-1$
			message = MessageFormat.format(message, 
					Messages.getString("ConfigureEditorScalabilityDialog.freeMemFactor"), //$NON-NLS-1$
					10,
					30,
					Messages.getString("ConfigureEditorScalabilityDialog.fileSizeFactor"), //$NON-NLS-1$
					6,
					20
					);

			MessageDialog.openError(Display.getDefault().getActiveShell(), 
					Messages.getString("OpenFileAction.6"), //$NON-NLS-1$
					message
					);
		}
		else if (!isMemFactorValid)
		{
			// Only the memory factor failed, so the single-field message is filled with its label
			// and the range 10 to 30.
			String message = Messages.getString("ConfigureEditorScalabilityDialog.invalidNumberInput"); //$NON-NLS-1$
			message = MessageFormat.format(message, 
					Messages.getString("ConfigureEditorScalabilityDialog.freeMemFactor"), //$NON-NLS-1$
					10,
					30
					);

			MessageDialog.openError(Display.getDefault().getActiveShell(), 
					Messages.getString("OpenFileAction.6"), //$NON-NLS-1$
					message
					);
		}
		else if (!isFileFactorValid)
		{
			// Only the file size factor failed; the same single-field message is used, with its
			// label and the range 6 to 20.
			String message = Messages.getString("ConfigureEditorScalabilityDialog.invalidNumberInput"); //$NON-NLS-1$
			message = MessageFormat.format(message, 
					Messages.getString("ConfigureEditorScalabilityDialog.fileSizeFactor"), //$NON-NLS-1$
					6,
					20
					);

			MessageDialog.openError(Display.getDefault().getActiveShell(), 
					Messages.getString("OpenFileAction.6"), //$NON-NLS-1$
					message
					);
		}
		

		// True only when both fields are valid; any error has already been shown to the user
		// above.
		return isFileFactorValid & isMemFactorValid;
	}
}
