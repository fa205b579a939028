/*
 * Runs a one-page wizard that sets which work-file elements a project links. init finds the
 * project from a selected resource or work file and reads its hostID and workFile settings.
 * performFinish deletes each linked file whose name, ignoring case, is not in the page's list,
 * then passes the whole list to addLinks.
 */
package com.fenrenix.tde.ui.wizards;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Properties;
import java.util.Set;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.ui.INewWizard;
import org.eclipse.ui.IWorkbench;

import com.fenrenix.tde.core.ElementSelectionObject;
import com.fenrenix.tde.core.OS2200CorePlugin;
import com.fenrenix.tde.core.OS2200ProjectUpdate;
import com.fenrenix.tde.ui.Messages;
import com.fenrenix.tde.ui.views.OS2200WorkFile;
import com.fenrenix.telnet.lib.hostaccount.LoginAccount;

/**
 * Update project contents: the elements of the project's work file, picked as links of the
 * project; elements added to the links are linked, links taken away are removed.
 */
public class UpdateOS2200ProjectContents extends Wizard implements INewWizard {

	/**
	 * Null when the selection is neither a resource nor a work file; init then returns early and
	 * leaves the other fields unset.
	 */
	private IProject project;
	private String hostName;
	private String workFile;
	private boolean finishOk;
	private UpdateOS2200ProjectPage page;

	public UpdateOS2200ProjectContents() {
		setWindowTitle(Messages.getString("UpdateOS2200ProjectContents.0")); //$NON-NLS-1$
	}

	public void init(IWorkbench workbench, IStructuredSelection selection) {
		Object o = selection.getFirstElement();
		if (o instanceof IResource)
			project = ((IResource) o).getProject();
		else if (o instanceof OS2200WorkFile)
			project = ((OS2200WorkFile) o).getProject();
		if (project == null)
			return;
		try {
			Properties props = OS2200ProjectUpdate.getProperties(project);
			hostName = props.getProperty("hostID"); //$NON-NLS-1$
			workFile = props.getProperty("workFile"); //$NON-NLS-1$
			// False when either setting is missing, the host name has no login account, or reading
			// the settings fails.
			finishOk = hostName != null && workFile != null && LoginAccount.getLoginAccount(hostName) != null;
		} catch (CoreException e) {
			OS2200CorePlugin.logger.error(e.getMessage(), e);
		}
	}

	public void addPages() {
		page = new UpdateOS2200ProjectPage("UpdateOS2200ProjectPage", //$NON-NLS-1$
				Messages.getString("UpdateOS2200ProjectContents.0"), null); //$NON-NLS-1$
		addPage(page);
	}

	public boolean canFinish() {
		// False until addPages has made the page.
		return page != null && page.canFinish();
	}

	public boolean performFinish() {
		@SuppressWarnings("unchecked")
		ArrayList<ElementSelectionObject> list = page.getESOList();
		// With no list from the page, finishing changes nothing.
		if (list == null)
			return true;
		// Holds trimmed, upper-cased link names, e.g. ' abc.x ' becomes ABC.X; null or blank names
		// are skipped.
		Set<String> links = new HashSet<String>();
		for (ElementSelectionObject eso : list)
			if (eso.linkName != null && !eso.linkName.trim().isEmpty())
				links.add(eso.linkName.trim().toUpperCase());
		try {
			// Only linked files are removed, and because both sides are upper-cased, a difference
			// in case alone is no reason to delete.
			for (IResource member : project.members())
				if (member instanceof IFile && member.isLinked() && !links.contains(member.getName().toUpperCase()))
					member.delete(true, null);
			OS2200ProjectUpdate.addLinks(project, list, null);
		} catch (CoreException e) {
			OS2200CorePlugin.logger.error(e.getMessage(), e);
			// The error shows on the page, and false keeps the wizard open.
			page.setErrorMessage(e.getMessage());
			return false;
		}
		return true;
	}

	/** @return whether the project's settings name a known connection and a work file */
	public boolean isFinishOk() {
		return finishOk;
	}

	public String getWorkFile() {
		return workFile;
	}

	public IProject getProject() {
		return project;
	}

	/** @return the name of the project's login account */
	public String getHostName() {
		return hostName;
	}
}
