package com.welmerex.eclipse.palmos4dev.projects;

import com.welmerex.eclipse.palmoscore.projects.IPalmOSTarget;

/**
 * @brief Palm OS 68K <code>IPalmOSTarget</code> interface.
 */
public interface IPalmOS68KTarget extends IPalmOSTarget {

	/**
	 * @brief
	 * Returns the active <code>IPalmOS68KConfiguration</code> for the
	 * target.
	 * 
	 * @return the active Palm OS 68K configuration
	 */
	IPalmOS68KConfiguration getActivePalmOS68KConfiguration();

	/**
	 * @brief
	 * Returns the <code>IPalmOS68KConfiguration</code>'s for the target.
	 * 
	 * @return A list of Palm OS 68K configurations for the target
	 */
	IPalmOS68KConfiguration[] getPalmOS68KConfigurations();

	/**
	 * @brief
	 * Returns a named <code>IPalmOS68KConfiguration</code> for the target.
	 * Returns <code>null</code> if the target does not have a configuration
	 * with the given name.
	 * 
	 * @param name The name of the configuration in the target.
	 * @return the IPalmOS68KConfiguration if found else null
	 */
	IPalmOS68KConfiguration getPalmOS68KConfiguration(String name);

}
