/*
 * performFinish reads the project handle, connection and work file from the page, then runs a
 * workspace operation. The operation creates and opens the project with the OS 2200 nature, stores
 * hostID and workFile as its properties, connects to the host, and synchronizes the share
 * directory into the project. It then fetches the work file's element list and links each element.
 * A failed step after creation records a message in error and stops, leaving the project in place;
 * that message becomes a warning afterwards. Exceptions are logged and shown as an error, and the
 * wizard stays open.
 */
package com.fenrenix.tde.ui.wizards;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Properties;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.ui.INewWizard;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.actions.WorkspaceModifyOperation;

import com.fenrenix.os2200.util.TDECoreUtilities;
import com.fenrenix.tde.core.ElementSelectionObject;
import com.fenrenix.tde.core.InfoPack;
import com.fenrenix.tde.core.OS2200CorePlugin;
import com.fenrenix.tde.core.OS2200FileInterface;
import com.fenrenix.tde.core.OS2200ProjectUpdate;
import com.fenrenix.tde.ui.Messages;

/**
 * File > New > OS 2200 Project: makes a project with the OS 2200 nature on a host connection and
 * a work file, and links the work file's elements into it.
 */
public class NewOS2200ProjectWizard extends Wizard implements INewWizard {

	private NewOS2200ProjectPageOne pageOne;

	public NewOS2200ProjectWizard() {
		setWindowTitle(Messages.getString("NewOS2200ProjectWizard.0")); //$NON-NLS-1$
		setNeedsProgressMonitor(true);
	}

	public void init(IWorkbench workbench, IStructuredSelection selection) {
	}

	public void addPages() {
		pageOne = new NewOS2200ProjectPageOne("NewOS2200ProjectPageOne"); //$NON-NLS-1$
		addPage(pageOne);
	}

	public boolean performFinish() {
		final IProject project = pageOne.getProjectHandle();
		final String loginName = pageOne.getLoginName();
		final String workFile = pageOne.getWorkFile();
		final IProjectDescription description = ResourcesPlugin.getWorkspace().newProjectDescription(project.getName());
		// A location is set only when the user left the default; otherwise the workspace default
		// is used.
		if (!pageOne.useDefaults())
			description.setLocationURI(pageOne.getLocationURI());
		description.setNatureIds(new String[] { OS2200CorePlugin.NATURE_ID });
		// A one-slot array lets the anonymous operation pass a message back out, because captured
		// locals must be final.
		final String[] error = new String[1];
		WorkspaceModifyOperation op = new WorkspaceModifyOperation() {
			protected void execute(IProgressMonitor monitor) throws CoreException {
				project.create(description, monitor);
				project.open(monitor);
				Properties props = new Properties();
				props.setProperty("hostID", loginName); //$NON-NLS-1$
				props.setProperty("workFile", workFile); //$NON-NLS-1$
				// The properties are stored before connectOS2200 runs, and that call is given only
				// the project.
				OS2200ProjectUpdate.setProperties(project, props);
				long status = OS2200ProjectUpdate.connectOS2200(project, false);
				// Any non-zero status counts as a connect failure, and getConnectErrorMsg turns it
				// into the message shown.
				if (status != 0) {
					error[0] = OS2200FileInterface.getConnectErrorMsg(status, project);
					return;
				}
				String cifsDir = OS2200FileInterface.getCIFSDir(project);
				try {
					TDECoreUtilities.synchronize(new File(cifsDir),
							TDECoreUtilities.getFullProjectpath(new Path(cifsDir)).toFile(), true);
				} catch (IOException e) {
					error[0] = Messages.getString("NewOS2200ProjectPageOne.10", workFile, loginName); //$NON-NLS-1$
					return;
				}
				InfoPack pack = OS2200FileInterface.getInfo(project, loginName, workFile);
				ArrayList<ElementSelectionObject> list = pack.getInfoList();
				if (list == null) {
					error[0] = Messages.getString("NewOS2200ProjectPageOne.10", workFile, loginName); //$NON-NLS-1$
					return;
				}
				// Elements with a null or empty link name are linked under their element name.
				for (ElementSelectionObject eso : list)
					if (eso.linkName == null || eso.linkName.isEmpty())
						eso.linkName = eso.elementName;
				OS2200ProjectUpdate.addLinks(project, list, monitor);
			}
		};
		try {
			// run(false, true, ...) runs the operation on the UI thread and allows cancelling; a
			// cancel returns false and keeps the wizard open.
			getContainer().run(false, true, op);
		} catch (InvocationTargetException e) {
			OS2200CorePlugin.logger.error(e.getMessage(), e.getTargetException());
			MessageDialog.openError(getShell(), getWindowTitle(), e.getTargetException().getMessage());
			return false;
		} catch (InterruptedException e) {
			return false;
		}
		// Problems recorded in error give only a warning: the project already exists, so the
		// wizard still closes with true.
		if (error[0] != null)
			MessageDialog.openWarning(getShell(), getWindowTitle(), error[0]);
		return true;
	}
}
