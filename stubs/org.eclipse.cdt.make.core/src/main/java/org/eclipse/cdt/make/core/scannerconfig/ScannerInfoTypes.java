/*
 * Stand-in for Eclipse CDT make core (org.eclipse.cdt.make.core): only what the project calls.
 */
package org.eclipse.cdt.make.core.scannerconfig;

/** Kinds of discovered scanner information. */
public enum ScannerInfoTypes {
	INCLUDE_PATHS, SYMBOL_DEFINITIONS
}
