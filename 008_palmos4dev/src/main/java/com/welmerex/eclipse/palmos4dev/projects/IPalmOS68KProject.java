package com.welmerex.eclipse.palmos4dev.projects;

import com.welmerex.eclipse.palmoscore.projects.IPalmOSProject;

/**
 * @brief
 * Interface for Palm OS 68K projects.
 */
public interface IPalmOS68KProject extends IPalmOSProject {

	/**
	 * @brief
	 * The target OS / API name for Palm OS 68K <code>IPalmOSTarget</code>
	 * objects.
	 */
	public static final String TARGET_OS_API_68K = "68K";

	/**
	 * @brief
	 * Returns the active <code>IPalmOS68KTarget</code> of the project.
	 * 
	 * @return the active Palm OS 68K target
	 */
	IPalmOS68KTarget getActivePalmOS68KTarget();

	/**
	 * @brief
	 * Returns the <code>IPalmOS68KTarget</code>'s of the project.
	 * 
	 * @return the Palm OS 68K targets
	 */
	IPalmOS68KTarget[] getPalmOS68KTargets();

	/**
	 * @brief
	 * Get a Palm OS 68K target by its name.
	 * 
	 * @param name The name of the Palm OS 68K target
	 * @return the Palm OS 68K target
	 */
	IPalmOS68KTarget getPalmOS68KTarget(String name);
}
