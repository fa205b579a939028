package org.eclipse.cdt.make.ui.wizards;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.cdt.core.CCorePlugin;
import org.eclipse.cdt.core.CProjectNature;
import org.eclipse.cdt.make.core.MakeCorePlugin;
import org.eclipse.cdt.make.core.MakeProjectNature;
import org.eclipse.cdt.make.internal.ui.MakeUIPlugin;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.dialogs.ErrorDialog;
import org.eclipse.ui.actions.WorkspaceModifyOperation;
import org.eclipse.ui.dialogs.WizardNewProjectCreationPage;
import org.eclipse.ui.wizards.newresource.BasicNewResourceWizard;

/**
 * Stand-in for CDT's NewMakeProjectWizard (with its base, the new C project wizard): the main page
 * names the project and its location; Finish creates and opens the project, makes it a C project
 * owned by make (C nature, make nature with the make builder) and lets the option page apply its
 * settings to it.
 */
public abstract class NewMakeProjectWizard extends BasicNewResourceWizard {

	protected WizardNewProjectCreationPage fMainPage;

	protected MakeProjectWizardOptionPage fOptionPage;

	protected IProject newProject;

	private final String description;

	public NewMakeProjectWizard(String title, String description) {
		this.description = description;
		setWindowTitle(title);
		setNeedsProgressMonitor(true);
	}

	public void addPages() {
		fMainPage = new WizardNewProjectCreationPage("NewMakeProjectWizardPage"); //$NON-NLS-1$
		fMainPage.setTitle(getWindowTitle());
		fMainPage.setDescription(description);
		addPage(fMainPage);
	}

	public IProject getProjectHandle() {
		return fMainPage.getProjectHandle();
	}

	public boolean performFinish() {
		WorkspaceModifyOperation op = new WorkspaceModifyOperation() {
			protected void execute(IProgressMonitor monitor) throws CoreException {
				doRun(monitor);
			}
		};
		try {
			getContainer().run(false, true, op);
		} catch (InvocationTargetException e) {
			Throwable cause = e.getTargetException();
			MakeUIPlugin.logException(cause, getWindowTitle(), cause.getMessage());
			if (cause instanceof CoreException)
				ErrorDialog.openError(getShell(), getWindowTitle(), null, ((CoreException) cause).getStatus());
			return false;
		} catch (InterruptedException e) {
			return false;
		}
		selectAndReveal(newProject);
		return true;
	}

	/**
	 * Creates the project: a C project owned by make, with the option page's settings.
	 */
	protected void doRun(IProgressMonitor monitor) throws CoreException {
		IProject project = getProjectHandle();
		IProjectDescription projectDescription = ResourcesPlugin.getWorkspace().newProjectDescription(project.getName());
		if (!fMainPage.useDefaults())
			projectDescription.setLocation(fMainPage.getLocationPath());
		project.create(projectDescription, monitor);
		project.open(monitor);
		newProject = project;
		CProjectNature.addCNature(project, monitor);
		CCorePlugin.getDefault().mapCProjectOwner(project, MakeCorePlugin.MAKE_PROJECT_ID, false);
		MakeProjectNature.addNature(project, monitor);
		if (fOptionPage != null)
			fOptionPage.performApply(monitor);
	}
}
