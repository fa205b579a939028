package com.welmerex.eclipse.palmoscore.ui.wizards;

import com.welmerex.eclipse.palmoscore.Messages;
import com.welmerex.eclipse.palmoscore.PalmOSNature;
import com.welmerex.eclipse.palmoscore.codesets.CodeSetExtensionData;
import com.welmerex.eclipse.palmoscore.codesets.ProjectCodeGenerator;
import com.welmerex.eclipse.palmoscore.projects.IProjectDataProvider;
import com.welmerex.eclipse.palmoscore.projects.IProjectTargetProvider;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

import org.eclipse.cdt.core.CCProjectNature;
import org.eclipse.cdt.managedbuilder.ui.wizards.NewManagedProjectWizard;
import org.eclipse.core.resources.ICommand;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.SubProgressMonitor;

/**
 * Common base for wizards that create Palm OS managed make projects: the managed twin of
 * NewMakePalmOSProjectWizard. Its platform page offers the targets that the subclass names for
 * the project type chosen on the options page.
 */
@SuppressWarnings("nls")
public abstract class NewManagedPalmOSProjectWizard extends NewManagedProjectWizard
		implements IProjectDataProvider, IProjectTargetProvider {

	/**
	 * Resource key for task message
	 */
	private static final String KEY_TASK_NAME = "MakePalmOSAppWizard.task_name";

	/**
	 * Wizard page for choosing the code set.
	 */
	protected CodeSetSelectionWizardPage codeSetSelectionWizardPage;

	/**
	 * Wizard page for the Palm options.
	 */
	protected PalmOSOptionsPage palmOSOptionsPage;

	private ProjectCodeGenerator projCodeGenerator = new ProjectCodeGenerator();

	/**
	 * @param winTitle title for the window
	 * @param infoTitle title for the info page
	 */
	public NewManagedPalmOSProjectWizard(String winTitle, String infoTitle) {
		super(winTitle, infoTitle);
		this.palmOSOptionsPage = new PalmOSOptionsPage(new DefaultNameProvider());
		this.codeSetSelectionWizardPage = new CodeSetSelectionWizardPage(this.palmOSOptionsPage, this.getCodeSets());
	}

	/**
	 * Accessor in subclasses for available CodeSets.
	 *
	 * @return Array of available CodeSetExtensionData for entire SDK
	 */
	public abstract CodeSetExtensionData[] getCodeSets();

	/**
	 * Adds the platform page that offers the subclass's targets, then the Palm OS pages.
	 */
	public void addPages() {
		targetConfigurationPage = new ProjectPlatformPageProxy("ProjectPlatformPageProxy", this, this, this);
		super.addPages();
		this.addPage(this.palmOSOptionsPage);
		this.addPage(this.codeSetSelectionWizardPage);
	}

	/**
	 * Creates the managed project, adds the C++ and Palm OS natures, stores the Palm OS settings
	 * and generates the code of the chosen code set.
	 */
	protected void doRun(IProgressMonitor monitor) throws CoreException {
		if (monitor == null) {
			monitor = new NullProgressMonitor();
		}
		monitor.beginTask(Messages.getString(KEY_TASK_NAME), 10);

		super.doRun(new SubProgressMonitor(monitor, 5));

		IProject proj = getProjectHandle();
		CCProjectNature.addCCNature(proj, new SubProgressMonitor(monitor, 1));
		PalmOSNature.addNature(proj, new SubProgressMonitor(monitor, 1));
		performApply(proj, monitor);

		projCodeGenerator.addProjectDataProvider(this.palmOSOptionsPage);
		projCodeGenerator.addProjectDataProvider(this.codeSetSelectionWizardPage);
		projCodeGenerator.addProjectDataProvider(this);
		projCodeGenerator.addCodeSetProvider(this.codeSetSelectionWizardPage.getSelectedCodeSet());

		projCodeGenerator.generateContents(proj, monitor);
	}

	/**
	 * Return our custom properties for this build.
	 *
	 * @return the hash table with Palm OS properties.
	 */
	public Map getProjectDataValues() {
		Map aMap = new Hashtable();
		aMap.put("PROJECT_VERSION", String.valueOf(10100));
		aMap.put("PROJECT_TYPE", this.palmOSOptionsPage.getProjectDataValues().get("PROJECT_TYPE"));
		return aMap;
	}

	/**
	 * Stores the options page's values and the project data values as arguments of the Palm OS
	 * make builder command: a managed project keeps its settings nowhere else.
	 */
	protected void performApply(IProject project, IProgressMonitor monitor) throws CoreException {
		IProjectDescription description = project.getDescription();
		ICommand[] commands = description.getBuildSpec();
		for (int i = 0; i < commands.length; ++i) {
			if (commands[i].getBuilderName().equals("com.welmerex.eclipse.palmoscore.palmOSMakeBuilder")) { //$NON-NLS-1$
				Map aMap = commands[i].getArguments();
				if (aMap == null)
					aMap = new Hashtable();
				Map projectDataValues = new java.util.HashMap(this.palmOSOptionsPage.getProjectDataValues());
				projectDataValues.putAll(getProjectDataValues());
				for (Iterator iter = projectDataValues.keySet().iterator(); iter.hasNext();) {
					String key = (String) iter.next();
					if (projectDataValues.get(key) != null)
						aMap.put(key, projectDataValues.get(key));
				}
				commands[i].setArguments(aMap);
				description.setBuildSpec(commands);
				project.setDescription(description, monitor);
				return;
			}
		}
	}

	/**
	 * Gives the options page the project name of the main page as the default artifact name.
	 */
	private class DefaultNameProvider implements IProjectDataProvider {
		public Map getProjectDataValues() {
			Map values = new Hashtable();
			values.put("ARTIFACT_NAME", fMainPage.getProjectName());
			return values;
		}
	}
}
