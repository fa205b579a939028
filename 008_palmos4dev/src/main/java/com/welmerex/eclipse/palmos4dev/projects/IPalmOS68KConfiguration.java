package com.welmerex.eclipse.palmos4dev.projects;

import com.welmerex.eclipse.palmoscore.projects.IPalmOSConfiguration;

import org.eclipse.core.runtime.IPath;

/**
 * @brief
 * Interface for Palm OS 68K <code>IPalmOSConfiguration</code> objects.
 * In addition to the usual Palm OS build configuration properties, Palm OS 68K
 * build configuration objects may be associated with a Palm OS 68K symbolic
 * file.
 */
public interface IPalmOS68KConfiguration extends IPalmOSConfiguration {

	/**
	 * @brief
	 * Returns the <code>IPalmOS68KTarget</code> associated with this
	 * configuration.
	 * 
	 * @return The <code>IPalmOS68KTarget</code> for this configuration, or
	 *         <code>null</code> if the configuration is un-associated
	 */
	IPalmOS68KTarget getPalmOS68KTarget();

	/**
	 * @brief
	 * Returns the path to this configuration's 68K symbolic file.
	 * 
	 * @return the path to the 68K symbolic file, or <code>null</code>
	 */
	IPath get68KSymbolicFile();

}
