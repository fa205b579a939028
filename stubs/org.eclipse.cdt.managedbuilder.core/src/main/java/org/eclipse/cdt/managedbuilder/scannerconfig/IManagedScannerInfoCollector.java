/*
 * Stand-in for Eclipse CDT managed build (org.eclipse.cdt.managedbuilder.core): only what the
 * project calls.
 */
package org.eclipse.cdt.managedbuilder.scannerconfig;

import java.util.List;
import java.util.Map;

import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.IPath;

/**
 * The include paths and symbols of a managed target (target attribute scannerInfoCollector),
 * gathered from what its discovery command prints.
 */
public interface IManagedScannerInfoCollector {
	/** The discovery command, run with -E -P -v -dD on an empty specs.c. */
	IPath getESIProviderCommand();

	/** Adds discovered include paths (String) and symbols (String NAME or NAME=VALUE). */
	void contributeToScannerConfig(IResource resource, List includePaths, List symbols, Map extraInfo);

	/** The include paths (String). */
	List getIncludePaths();

	/** The symbols: name to value. */
	Map getDefinedSymbols();
}
