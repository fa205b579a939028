package com.welmerex.eclipse.palmoscore.projects;

import org.eclipse.core.resources.IProject;

/**
 * The Palm OS view of a project: its targets and the settings kept as arguments of the
 * palmOSMakeBuilder command or in its makefile. Contributed by nature at the projectContributions
 * extension point and handed out by CorePlugin.getPalmOSProject.
 */
public interface IPalmOSProject {

	/** Binds this object to the Eclipse project. */
	public void setProject(IProject project);

	public IProject getProject();

	/** True for a managed make project, false for a standard (makefile) project. */
	public boolean isManagedProject();

	public IPalmOSTarget getActiveTarget();

	public IPalmOSTarget[] getTargets();

	/** The target with this name, or null. */
	public IPalmOSTarget getTarget(String name);

	/** The compiler that discovers the include paths and symbols. */
	public String getScannerInfoCommand();

	public String getScannerInfoArguments();

	public boolean isApplicationProject();

	public boolean isSharedLibraryProject();

	public boolean isStaticLibraryProject();

	public String getSDK();

	public String getTargetOSAPI();

	/** The version of the product that made or last upgraded the project, e.g. 10100; 0 when unknown. */
	public int getProjectVersion();

	public String getCreatorID();

	public String getDBType();

	public String getDatabaseVersion();

	public boolean backupBitIsSet();

	public boolean hiddenBitIsSet();

	public boolean copyPreventBitIsSet();

	public boolean resetBitIsSet();
}
