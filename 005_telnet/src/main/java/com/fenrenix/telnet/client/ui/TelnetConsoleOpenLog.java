package com.fenrenix.telnet.client.ui;

import com.fenrenix.os2200.util.MemChecker;

import java.io.File;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IViewActionDelegate;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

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
			MessageDialog.openInformation(new Shell(), "info", //$NON-NLS-1$
					"Telnet log file not available."); //$NON-NLS-1$
			return;
		}

		MemChecker.getInstance().openInExternalEditor(telnetFile);
	}

	/**
	 * Find Active Part (Telnet Views) and then get Log File Name from them
	 * 
	 * @return {@link File} telnet log file
	 */
	private File getTelnetLogFile() {

		// Find the active part
		IWorkbench workbench = PlatformUI.getWorkbench();
		
		IWorkbenchWindow[] windows = workbench.getWorkbenchWindows();
		// Uses the active part of the first workbench window and casts it to TelnetView. Any other
		// active part makes the cast throw ClassCastException.
		IWorkbenchPart part = windows[0].getPartService().getActivePart();

		return ((TelnetView) part).getTelnetLogFile();
	}

	/**
	 * Nothing to do as this Telnet view doesn't expose selection
	 */
	public void selectionChanged(final IAction action,
			final ISelection selection) {
	}

	/**
	 * Nothing to do as no initialisation for Telnet view action is required
	 */
	public void init(final IViewPart view) {
	}

}
