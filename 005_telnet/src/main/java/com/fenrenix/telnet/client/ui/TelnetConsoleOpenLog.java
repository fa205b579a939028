package com.fenrenix.telnet.client.ui;

import com.fenrenix.os2200.util.MemChecker;

import java.io.File;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.IViewActionDelegate;
import org.eclipse.ui.IViewPart;

/**
 * The "Open Log" action to open Telnet View Log File in external / default text
 * editor
 * 
 */
public class TelnetConsoleOpenLog implements IViewActionDelegate {

	/**
	 * Get log file name from {@link TelnetView} and open it in external editor
	 */
	public void run(final IAction action) {

		File telnetFile = getTelnetLogFile();

		// Shows a notice instead of opening an editor when the view reports no log file.
		if (telnetFile == null) {
			MessageDialog.openInformation(viewPart.getSite().getShell(), "info", //$NON-NLS-1$
					"Telnet log file not available."); //$NON-NLS-1$
			return;
		}

		MemChecker.getInstance().openInExternalEditor(telnetFile);
	}

	/**
	 * Get Log File Name from the Telnet View this action belongs to
	 * 
	 * @return {@link File} telnet log file
	 */
	private File getTelnetLogFile() {

		// The action is contributed to the Telnet view only (plugin.xml), so the view is a
		// TelnetView.
		return ((TelnetView) viewPart).getTelnetLogFile();
	}

	/**
	 * Nothing to do as this Telnet view doesn't expose selection
	 */
	public void selectionChanged(final IAction action,
			final ISelection selection) {
	}

	/**
	 * Remembers the Telnet view this action belongs to
	 */
	public void init(final IViewPart view) {
		this.viewPart = view;
	}

	private IViewPart viewPart;

}
