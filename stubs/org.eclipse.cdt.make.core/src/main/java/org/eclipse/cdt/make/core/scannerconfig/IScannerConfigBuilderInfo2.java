/*
 * Stand-in for Eclipse CDT make core (org.eclipse.cdt.make.core): only what the project calls.
 */
package org.eclipse.cdt.make.core.scannerconfig;

import org.eclipse.core.runtime.CoreException;

/** The discovery settings of one context: the selected profile and each provider's command. */
public interface IScannerConfigBuilderInfo2 {
	String getSelectedProfileId();

	String getProviderRunCommand(String providerId);

	void setProviderRunCommand(String providerId, String command);

	String getProviderRunArguments(String providerId);

	void save() throws CoreException;
}
