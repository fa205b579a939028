/*
 * Stand-in for Eclipse CDT managed build (org.eclipse.cdt.managedbuilder.core): only what the
 * project calls.
 */
package org.eclipse.cdt.managedbuilder.core;

/** The managed build information of a project. */
public interface IManagedBuildInfo {
	IManagedProject getManagedProject();

	IConfiguration getDefaultConfiguration();
}
