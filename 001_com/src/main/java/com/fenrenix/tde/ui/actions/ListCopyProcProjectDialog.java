/*
 * Lists the workspace's open projects that have the OS 2200 nature, and acts once one of them is
 * chosen with OK. It reads that project's properties to find its host login and share setting. It
 * then runs the CopyProcParser on the project's work file or share, and reports success or failure
 * in a message box that includes the parser's status text.
 */
package com.fenrenix.tde.ui.actions;

import com.fenrenix.tde.core.CopyProcParser;
import com.fenrenix.tde.core.OS2200CorePlugin;
import com.fenrenix.tde.core.OS2200FileInterface;
import com.fenrenix.tde.core.OS2200ProjectUpdate;
import com.fenrenix.tde.ui.Messages;
import com.fenrenix.telnet.lib.hostaccount.LoginAccount;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.dialogs.ListDialog;
import org.eclipse.ui.model.WorkbenchLabelProvider;

/**
 * Lists the open OS 2200 projects; for the one chosen, reads the COBOL procedure table of its
 * work file on the host (CopyProcParser) and writes the procedure list, then reports the outcome.
 */
public class ListCopyProcProjectDialog extends ListDialog {

	public ListCopyProcProjectDialog(Shell parent) {
		super(parent);
		setMessage(Messages.getString("ListCopyProcProjectDialog.message"));
		setContentProvider(ArrayContentProvider.getInstance());
		setLabelProvider(new WorkbenchLabelProvider());
		List<IProject> projects = new ArrayList<IProject>();
		// If a project's nature cannot be read, the error is logged and that project is left out
		// of the list rather than stopping the dialog.
		for (IProject project : ResourcesPlugin.getWorkspace().getRoot().getProjects()) {
			try {
				if (project.isOpen() && project.hasNature(OS2200CorePlugin.NATURE_ID)) {
					projects.add(project);
				}
			} catch (CoreException e) {
				OS2200CorePlugin.logger.warn(e.getMessage(), e);
			}
		}
		setInput(projects.toArray());
	}

	protected void okPressed() {
		// super.okPressed stores the selection as the result and closes the dialog, so the result
		// is read and the work runs after the list is gone.
		super.okPressed();
		Object[] result = getResult();
		// Only a single chosen project is configured; an empty or missing result does nothing.
		if (result != null && result.length == 1) {
			configure((IProject) result[0]);
		}
	}

	/**
	 * Runs the copy procedure reader for the project's work file (or, on a work-file share, for its
	 * share) with the project's host login.
	 */
	private void configure(IProject project) {
		Shell shell = getParentShell();
		String title = Messages.getString("ListCopyProcProjectDialog.title");
		Properties props;
		try {
			props = OS2200ProjectUpdate.getProperties(project);
		} catch (CoreException e) {
			OS2200CorePlugin.logger.error(e.getMessage(), e);
			MessageDialog.openError(shell, title, e.getMessage());
			return;
		}
		// A missing hostID is looked up as an empty id; when no account comes back, serverPath
		// stays empty.
		LoginAccount account = LoginAccount.getLoginAccount(props.getProperty("hostID", ""));
		OS2200ProjectUpdate.Share share = OS2200ProjectUpdate.getShareState(props);
		String shareName = OS2200ProjectUpdate.getShareName(props);
		String serverPath = "";
		if (account != null) {
			String cifsHost = account.getHostAccount().getCifsHostId();
			// Standard and custom shares use the directory of the share named in the properties,
			// and any other state uses the host's directory for an empty share name; a separator
			// is appended in both cases.
			serverPath = (share == OS2200ProjectUpdate.Share.stdShare || share == OS2200ProjectUpdate.Share.cstShare
					? OS2200FileInterface.getShareDir(cifsHost, shareName) : OS2200FileInterface.getShareDir(cifsHost, ""))
					.getPath() + File.separator;
		}
		// With nShare, the share name takes the place of the work file as the only file handed to
		// the parser.
		String[] progFiles = { share == OS2200ProjectUpdate.Share.nShare ? shareName
				: props.getProperty("workFile", "") };
		CopyProcParser parser = new CopyProcParser();
		String status = parser.procParser(account, progFiles, serverPath, project.getName(), shareName,
				share.value(), shell);
		// Success is judged by whether the parser generated its file, not by the status text,
		// which is appended after a blank line either way.
		if (parser.isFileGenerated()) {
			MessageDialog.openInformation(shell, title,
					(Messages.getString("ListCopyProcProjectDialog.configured", project.getName()) + "\n\n" + status)
							.trim());
		} else {
			MessageDialog.openError(shell, title,
					(Messages.getString("ListCopyProcProjectDialog.failed", project.getName()) + "\n\n" + status)
							.trim());
		}
	}
}
