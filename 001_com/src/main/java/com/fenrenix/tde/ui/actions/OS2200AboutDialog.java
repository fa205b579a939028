/*
 * A tray dialog that takes its shell title from the message bundle, shows the given about text in
 * a wrapping label and offers only an OK button. A static helper resolves a file inside an
 * installed plug-in to a local file path.
 */
package com.fenrenix.tde.ui.actions;

import com.fenrenix.tde.ui.Messages;

import java.io.IOException;
import java.net.URL;

import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.TrayDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.osgi.framework.Bundle;

/**
 * The About box of the OS 2200 tools: shows the about text it is given.
 */
public class OS2200AboutDialog extends TrayDialog
{
	private final String aboutText;

	public OS2200AboutDialog(Shell parentShell, String aboutText)
	{
		super(parentShell);
		this.aboutText = aboutText;
	}

	/**
	 * The file-system path of a file in the given plug-in, or null when the plug-in or the file
	 * is missing.
	 */
	public static String getPluginDirectoryPath(String bundleId, String fileName)
	{
		Bundle bundle = Platform.getBundle(bundleId);
		if (bundle == null)
			return null;
		// getEntry looks inside the bundle itself, and toFileURL turns the entry into a file URL
		// whose path can be used on disk.
		URL entry = bundle.getEntry(fileName);
		if (entry == null)
			return null;
		try {
			return FileLocator.toFileURL(entry).getPath();
		} catch (IOException e) {
			// A failed conversion is reported the same way as a missing bundle or entry, by
			// returning null.
			return null;
		}
	}

	protected void configureShell(Shell shell)
	{
		super.configureShell(shell);
		shell.setText(Messages.getString("OS2200AboutDialog.title")); //$NON-NLS-1$
	}

	protected Control createDialogArea(Composite parent)
	{
		Composite composite = (Composite) super.createDialogArea(parent);
		Label text = new Label(composite, SWT.WRAP);
		// A null text shows an empty label.
		text.setText(aboutText == null ? "" : aboutText); //$NON-NLS-1$
		GridData data = new GridData(GridData.FILL_BOTH);
		// The width hint makes the label wrap at about 400 pixels instead of widening to fit the
		// whole text.
		data.widthHint = 400;
		text.setLayoutData(data);
		return composite;
	}

	protected void createButtonsForButtonBar(Composite parent)
	{
		createButton(parent, IDialogConstants.OK_ID, IDialogConstants.OK_LABEL, true);
	}
}
