package com.fenrenix.tde.ui.actions;

import com.fenrenix.os2200.util.TDECoreUtilities;
import com.fenrenix.tde.core.ElementSelectionObject;
import com.fenrenix.tde.core.OS2200CorePlugin;
import com.fenrenix.tde.core.OS2200FileInterface;
import com.fenrenix.tde.core.OS2200ProjectUpdate;
import com.fenrenix.tde.ui.Messages;
import com.fenrenix.telnet.lib.session.ISession;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Properties;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.actions.WorkspaceModifyOperation;

/**
 * Copies an OS 2200 project to a new project on another work file: the dialog asks for the new
 * project and the work file (catalogued on the host when it is missing), the host copies the work
 * file, or only the project's elements, into it, and the new project links the same elements from
 * the new work file.
 */
public class Copy2200ProjectOperation {

	private Shell shell;

	public Copy2200ProjectOperation(Shell shell) {
		this.shell = shell;
	}

	/** @return whether the project was copied */
	public boolean copyProject(final IProject project) {
		ProjectLocationSelectionDialog dialog = new ProjectLocationSelectionDialog(shell, project);
		if (dialog.open() != Window.OK)
			return false;
		final String name = dialog.getName();
		final String location = dialog.getPath();
		final String workFile = dialog.getWorkfileName();
		final String share = dialog.getWorkfileShare();
		ISession session = dialog.getSession();
		try {
			Properties props = OS2200ProjectUpdate.getProperties(project);
			String sourceWorkFile = props.getProperty("workFile"); //$NON-NLS-1$
			final ArrayList<ElementSelectionObject> links = new ArrayList<ElementSelectionObject>();
			for (IResource member : project.members())
				if (member instanceof IFile && member.isLinked() && member.getLocation() != null) {
					ElementSelectionObject eso = new ElementSelectionObject(member.getLocation().lastSegment(),
							member.getName(), member.getFileExtension() == null ? "" : member.getFileExtension()); //$NON-NLS-1$
					eso.ConvName = OS2200ProjectUpdate.getCharConversion((IFile) member);
					links.add(eso);
				}
			String out;
			if (dialog.getFullFileCopy()) {
				out = copyOnHost(session, sourceWorkFile, workFile);
			} else {
				out = ""; //$NON-NLS-1$
				for (ElementSelectionObject eso : links)
					out += copyOnHost(session, sourceWorkFile + eltName(eso.elementName),
							workFile + eltName(eso.elementName));
			}
			if (out.contains("ERROR") || out.contains("FAC STATUS")) { //$NON-NLS-1$ //$NON-NLS-2$
				OS2200CorePlugin.logger.error(out);
				MessageDialog.openError(shell, Messages.getString("PasteAction.3"), out.trim()); //$NON-NLS-1$
				return false;
			}

			props.setProperty("workFile", workFile); //$NON-NLS-1$
			if (share.length() > 0)
				props.setProperty("ProjectShare", share); //$NON-NLS-1$
			final Properties newProps = props;
			WorkspaceModifyOperation op = new WorkspaceModifyOperation() {
				protected void execute(IProgressMonitor monitor) throws CoreException, InvocationTargetException {
					IProjectDescription description = project.getDescription();
					description.setName(name);
					IPath root = ResourcesPlugin.getWorkspace().getRoot().getLocation();
					IPath path = location == null || location.length() == 0 ? null : new Path(location);
					if (path != null && (path.equals(root) || path.equals(root.append(name))))
						path = null;
					description.setLocation(path);
					project.copy(description, IResource.SHALLOW | IResource.FORCE, monitor);
					IProject copy = ResourcesPlugin.getWorkspace().getRoot().getProject(name);
					OS2200ProjectUpdate.setProperties(copy, newProps);
					// the new work file's cache with its table of contents, as a new project has it
					String cifsDir = OS2200FileInterface.getCIFSDir(copy);
					try {
						TDECoreUtilities.synchronize(new File(cifsDir), TDECoreUtilities.getFullProjectpath(cifsDir).toFile(), true);
					} catch (IOException e) {
						throw new InvocationTargetException(e);
					}
					for (ElementSelectionObject eso : links)
						copy.getFile(eso.linkName).delete(true, monitor);
					OS2200ProjectUpdate.addLinks(copy, links, monitor);
				}
			};
			PlatformUI.getWorkbench().getProgressService().run(true, false, op);
			return true;
		} catch (Exception e) {
			OS2200CorePlugin.logger.error(e.getMessage(), e);
			MessageDialog.openError(shell, Messages.getString("PasteAction.3"), String.valueOf(e.getMessage())); //$NON-NLS-1$
			return false;
		} finally {
			session.Logout();
		}
	}

	/** Copies a file (QUAL*FILE.) or an element (QUAL*FILE.ELT/VER) on the host; @return the answer */
	private static String copyOnHost(ISession session, String from, String to) {
		session.SendCommand("@COPY " + from + "," + to + "\n"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		return session.getOutput();
	}

	/** @return the ECL name of an element kept on the share as ELT or ELT.VER: ELT or ELT/VER */
	private static String eltName(String cifsName) {
		return cifsName.replaceFirst("\\.", "/"); //$NON-NLS-1$ //$NON-NLS-2$
	}
}
