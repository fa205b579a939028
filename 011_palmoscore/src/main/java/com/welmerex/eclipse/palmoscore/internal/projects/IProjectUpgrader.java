package com.welmerex.eclipse.palmoscore.internal.projects;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IProgressMonitor;

/**
 * An interface for handling upgrades to a specific PDK version's projects.
 */
public interface IProjectUpgrader {

	/**
	 * Message keys, not text: they are looked up through Messages.getString before being shown in
	 * an error dialog. The missing-file and generic descriptions take the project name as {0} and
	 * a file name or exception message as {1}.
	 */
	public static final String ERROR_TITLE = "ProjectUpgradeManager.error.upgradeError.title"; //$NON-NLS-1$

	public static final String ERROR_MISSING_FILE = "ProjectUpgradeManager.error.missingFile.description"; //$NON-NLS-1$

	public static final String ERROR_GENERAL_UPGRADE_ERR = "ProjectUpgradeManager.error.generic.description"; //$NON-NLS-1$

	/**
	 * Load the set of projects that need to be upgraded.
	 * @param projects list to check for upgradeable projects
	 * @return true if the set of projects has projects that need upgrading
	 */
	public boolean loadProjectsToUpgrade(IProject[] projects);

	/**
	 * Perform the project upgrade. Reports errors found during the upgrade to the user.
	 * @param monitor a progress monitor
	 * @param force forcefully upgrade projects, don't ask the user
	 */
	public void performUpgrade(IProgressMonitor monitor, boolean force);

}
