package org.eclipse.cdt.make.core.scannerconfig;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;

/**
 * Stand-in for CDT's IScannerConfigBuilderInfo: how include paths and symbols are discovered, from
 * the build output and from a compiler run (the ESI provider command).
 */
public interface IScannerConfigBuilderInfo {

	void setAutoDiscoveryEnabled(boolean enabled) throws CoreException;

	void setMakeBuilderConsoleParserEnabled(boolean enabled) throws CoreException;

	void setMakeBuilderConsoleParserId(String parserId) throws CoreException;

	void setESIProviderCommandEnabled(boolean enabled) throws CoreException;

	void setUseDefaultESIProviderCmd(boolean on) throws CoreException;

	void setESIProviderCommand(IPath command) throws CoreException;

	void setESIProviderArguments(String args) throws CoreException;

	void setESIProviderConsoleParserId(String parserId) throws CoreException;

	void setSIProblemGenerationEnabled(boolean enabled) throws CoreException;
}
