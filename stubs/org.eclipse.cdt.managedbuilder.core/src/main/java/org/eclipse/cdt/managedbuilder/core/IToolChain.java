/*
 * Stand-in for Eclipse CDT managed build (org.eclipse.cdt.managedbuilder.core): only what the
 * project calls.
 */
package org.eclipse.cdt.managedbuilder.core;

import org.eclipse.cdt.managedbuilder.envvar.IConfigurationEnvironmentVariableSupplier;

/** The tool chain of a configuration: its tools and tool-chain-wide options. */
public interface IToolChain extends IHoldsOptions {
	IConfiguration getParent();

	IToolChain getSuperClass();

	ITool[] getTools();

	/** The tools whose id, or the id of one of their super-classes, is id. */
	ITool[] getToolsBySuperClassId(String id);

	IConfigurationEnvironmentVariableSupplier getEnvironmentVariableSupplier();

	String getScannerConfigDiscoveryProfileId();
}
