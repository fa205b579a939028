package com.welmerex.eclipse.palmos6dev.projects;

import com.welmerex.eclipse.palmoscore.projects.IPalmOSProject;

/**
 * A Protein project.
 */
public interface IPalmOSProteinProject extends IPalmOSProject {
	
	/**
	 * Both wizards store this value under "OS_API" in project data and use it to scope preference
	 * data.
	 */
	public static final String TARGET_OS_API_PROTEIN = "Protein";
	
	/**
	 * Get the active target.
	 * 
	 * @return the active target.
	 */
	public IPalmOSProteinTarget getActivePalmOSProteinTarget();

	/**
	 * Get the Protein targets for the project.
	 */
	public IPalmOSProteinTarget[] getPalmOSProteinTargets();
	
	/**
	 * Get a Protein target by name.
	 */
	public IPalmOSProteinTarget getPalmOSProteinTarget(String name);
}
