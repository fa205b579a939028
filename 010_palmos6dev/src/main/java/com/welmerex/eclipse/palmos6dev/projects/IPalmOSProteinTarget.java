package com.welmerex.eclipse.palmos6dev.projects;

import com.welmerex.eclipse.palmoscore.projects.IPalmOSTarget;

/**
 * Access API for a Protein target.
 * 
 *  The configuration for the target is the build configuration (Debug, Release, etc).
 **/
public interface IPalmOSProteinTarget extends IPalmOSTarget {

	/**
	 * Get the currently active Protein configuration.
	 */
	public IPalmOSProteinConfiguration getActivePalmOSProteinConfiguration();
	
	/**
	 * Get the Protein configurations for the target.
	 */
	public IPalmOSProteinConfiguration[] getPalmOSProteinConfigurations();
	
	/**
	 * Get a Protein configuration by name.
	 */
	public IPalmOSProteinConfiguration getPalmOSProteinConfiguration(String name);
}
