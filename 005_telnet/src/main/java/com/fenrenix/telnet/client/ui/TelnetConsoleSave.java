package com.fenrenix.telnet.client.ui;

import com.fenrenix.tde.core.OS2200CorePlugin;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IViewActionDelegate;
import org.eclipse.ui.IViewPart;

/**
 * The "Save" action to save a copy of the Telnet View Log File to a location
 * chosen by the user
 * 
 */
public class TelnetConsoleSave implements IViewActionDelegate {

	private Shell shell;
	private String savedFileName;

	/**
	 * Get log file from {@link TelnetView} and copy it to the selected file
	 */
	public void run(final IAction action) {
		OS2200CorePlugin.logger.debug(""); //$NON-NLS-1$

		File srcTelnetLogFile = getTelnetLogFile();

		Display display = Display.getDefault();
		shell = display.getActiveShell();
		if (srcTelnetLogFile == null) {
			MessageDialog.openInformation(shell, "Save Log",
					"No log file is available for this Telnet view.");
			return;
		}

		FileDialog dialog = new FileDialog(shell, SWT.SAVE);
		String[] fileExtn = new String[] { "*.txt", "*.*" };
		// The source log's own name is offered as the default file name.
		dialog.setFileName(srcTelnetLogFile.getName());
		dialog.setFilterExtensions(fileExtn);
		String select = dialog.open();
		if (select != null) {
			String savePath = dialog.getFilterPath() + File.separator
					+ dialog.getFileName();

			File dFile = new File(savePath);
			// A read-only target is reported to the user and nothing is copied. A writable
			// target needs the user to confirm the overwrite.
			if (dFile.exists()) {
				if (!dFile.canWrite()) {
					try {
						throw new IOException("File: " + dFile
								+ " cannot be modified.");
					} catch (IOException e) {
						e.printStackTrace();
						MessageDialog.openError(shell, "Save Log",
								e.getMessage());
						return;
					}
				} else if (!MessageDialog.openQuestion(Display.getDefault()
						.getActiveShell(), "File already Exists",
						"Overwrite existing file: \n" + dFile)) {
					return;
				}
			}
			FileChannel src = null;
			FileChannel dest = null;
			try {
				src = (new FileInputStream(srcTelnetLogFile)).getChannel();
				// FileOutputStream truncates an existing file, so an overwrite replaces the old
				// contents completely.
				dest = (new FileOutputStream(dFile)).getChannel();
				// Copies src.size() bytes starting at position 0 of the destination, so the saved
				// file holds the whole log as it is at this moment.
				dest.transferFrom(src, 0, src.size());
			} catch (FileNotFoundException fe) {
				OS2200CorePlugin.logger.error(fe.getMessage(), fe);

			} catch (IOException ioe) {
				OS2200CorePlugin.logger.error(ioe.getMessage(), ioe);
			} finally {
				// Close the channels
				if (src != null && src.isOpen()) {
					try {
						src.close();
					} catch (IOException e) {
						OS2200CorePlugin.logger
								.error(e.getMessage(), e);
					}
				}
				if (dest != null && dest.isOpen()) {
					try {
						dest.close();
					} catch (IOException e) {
						OS2200CorePlugin.logger.warn(e.getMessage(), e);
					}
				}
			}
		}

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

	/**
	 * Get Log File Name from the Telnet View this action belongs to
	 * 
	 * @return {@link File} telnet log file
	 */
	private File getTelnetLogFile() {

		// Same lookup as the Open Log action: the action is contributed to the Telnet view only.
		return ((TelnetView) viewPart).getTelnetLogFile();
	}

}
