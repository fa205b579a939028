/*
 * Stand-in for Eclipse CDT managed build UI (org.eclipse.cdt.managedbuilder.ui): only what the
 * project calls.
 */
package org.eclipse.cdt.managedbuilder.ui.wizards;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.cdt.core.CCorePlugin;
import org.eclipse.cdt.core.CProjectNature;
import org.eclipse.cdt.managedbuilder.core.BuildException;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IManagedBuildInfo;
import org.eclipse.cdt.managedbuilder.core.ITarget;
import org.eclipse.cdt.managedbuilder.core.ManagedBuildManager;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.ILog;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.dialogs.ErrorDialog;
import org.eclipse.ui.actions.WorkspaceModifyOperation;
import org.eclipse.ui.dialogs.WizardNewProjectCreationPage;
import org.eclipse.ui.wizards.newresource.BasicNewResourceWizard;

/**
 * Stand-in for CDT's NewManagedProjectWizard (with its base, the new C project wizard): the main
 * page names the project and its location, the platform page picks a target and its
 * configurations. Finish creates and opens a C project owned by the managed build, with a target
 * made from the chosen one (artifact named after the project) and the chosen configurations, the
 * first of them the default, and saves its build information.
 */
public abstract class NewManagedProjectWizard extends BasicNewResourceWizard {

	public static final String MANAGED_PROJECT_ID = "org.eclipse.cdt.managedbuilder.core.managedMake"; //$NON-NLS-1$

	protected WizardNewProjectCreationPage fMainPage;

	/** The platform page; a subclass may set its own before addPages. */
	protected CProjectPlatformPage targetConfigurationPage;

	protected IProject newProject;

	private final String description;

	public NewManagedProjectWizard(String title, String description) {
		this.description = description;
		setWindowTitle(title);
		setNeedsProgressMonitor(true);
	}

	public void addPages() {
		fMainPage = new WizardNewProjectCreationPage("NewManagedProjectWizardPage"); //$NON-NLS-1$
		fMainPage.setTitle(getWindowTitle());
		fMainPage.setDescription(description);
		addPage(fMainPage);
		if (targetConfigurationPage == null)
			targetConfigurationPage = new CProjectPlatformPage("CProjectPlatformPage", this); //$NON-NLS-1$
		addPage(targetConfigurationPage);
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
			ILog.of(NewManagedProjectWizard.class).error(getWindowTitle(), cause);
			if (cause instanceof CoreException)
				ErrorDialog.openError(getShell(), getWindowTitle(), null, ((CoreException) cause).getStatus());
			return false;
		} catch (InterruptedException e) {
			return false;
		}
		selectAndReveal(newProject);
		return true;
	}

	protected void doRun(IProgressMonitor monitor) throws CoreException {
		IProject project = getProjectHandle();
		IProjectDescription projectDescription = ResourcesPlugin.getWorkspace().newProjectDescription(project.getName());
		if (!fMainPage.useDefaults())
			projectDescription.setLocation(fMainPage.getLocationPath());
		project.create(projectDescription, monitor);
		project.open(monitor);
		newProject = project;
		CProjectNature.addCNature(project, monitor);
		CCorePlugin.getDefault().mapCProjectOwner(project, MANAGED_PROJECT_ID, false);

		ITarget target;
		try {
			target = ManagedBuildManager.createTarget(project, targetConfigurationPage.getSelectedTarget());
		} catch (BuildException e) {
			throw new CoreException(Status.error(e.getMessage(), e));
		}
		target.setArtifactName(project.getName());
		IManagedBuildInfo info = ManagedBuildManager.getBuildInfo(project);
		IConfiguration[] configurations = targetConfigurationPage.getSelectedConfigurations();
		for (int i = 0; i < configurations.length; i++) {
			IConfiguration configuration = target.createConfiguration(configurations[i],
					configurations[i].getId() + "." + ManagedBuildManager.getRandomNumber()); //$NON-NLS-1$
			if (i == 0)
				info.setDefaultConfiguration(configuration);
		}
		ManagedBuildManager.saveBuildInfo(project, true);
	}
}
