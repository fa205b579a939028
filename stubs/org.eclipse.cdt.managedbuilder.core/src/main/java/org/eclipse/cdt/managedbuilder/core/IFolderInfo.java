/*
 * Stand-in for Eclipse CDT managed build (org.eclipse.cdt.managedbuilder.core): only what the
 * project calls.
 */
package org.eclipse.cdt.managedbuilder.core;

/** The build settings of a folder of a configuration; here only the root folder. */
public interface IFolderInfo extends IBuildObject {
	IConfiguration getParent();

	IToolChain getToolChain();
}
