package com.fenrenix.tde.ui.handler;

import com.fenrenix.tde.core.OS2200CorePlugin;
import com.fenrenix.tde.ui.Messages;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.Path;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;

import stubs.mailclient.MailClient;

/**
 * Hands the selected files to the mail client as the attachments of a new message, and notes
 * each message in the mail log that the Mail Log view shows.
 */
public class SendOutlookMail extends SendMailBase {

	private static SendOutlookMail instance;

	public static synchronized SendOutlookMail getInstance() {
		if (instance == null)
			instance = new SendOutlookMail();
		return instance;
	}

	/**
	 * @param pathList the files: workspace files or files of the host share
	 * @param actual true when the files are the host's own, false when they are project files
	 */
	public void SendMail(ArrayList<?> pathList, boolean actual) {
		List<File> attachments = new ArrayList<File>();
		StringBuilder names = new StringBuilder();
		for (Object element : pathList) {
			File file;
			String name;
			if (element instanceof IFile) {
				file = ((IFile) element).getLocation().toFile();
				name = getOrginalFileLocation(element);
			} else if (element instanceof File) {
				file = (File) element;
				name = getOS2200PathFormat(file.getPath());
			} else {
				file = new File(element.toString());
				name = getOS2200PathFormat(file.getPath());
			}
			attachments.add(file);
			if (names.length() > 0)
				names.append(", "); //$NON-NLS-1$
			names.append(name == null || name.length() == 0 ? file.getName() : name);
		}
		try {
			File message = MailClient.compose(names.toString(), attachments);
			writeLog(new Date() + " " + names + " -> " + message.getPath()); //$NON-NLS-1$ //$NON-NLS-2$
		} catch (IOException e) {
			OS2200CorePlugin.logger.error(e.getMessage(), e);
			MessageDialog.openError(Display.getDefault().getActiveShell(),
					Messages.getString("SendEmail.1"), e.getMessage()); //$NON-NLS-1$
		}
	}

	private static void writeLog(String line) throws IOException {
		File log = ResourcesPlugin.getWorkspace().getRoot().getLocation()
				.append(new Path(Messages.getString("MailLogInfoHandler.logfile.sourcepath"))).toFile(); //$NON-NLS-1$
		log.getParentFile().mkdirs();
		try (Writer out = new FileWriter(log, true)) {
			out.write(line + System.lineSeparator());
		}
	}
}
