/*
 * Stand-in for Eclipse CDT managed build (org.eclipse.cdt.managedbuilder.core): only what the
 * project calls.
 */
package org.eclipse.cdt.managedbuilder.internal.scannerconfig;

/**
 * The scanner info of a Cygwin GCC: a discovered Cygwin path (/cygdrive/c/...) is kept as the
 * Windows path it names (c:/...).
 */
public class DefaultGnuWinScannerInfoCollector extends DefaultGCCScannerInfoCollector {

	protected String translate(String includePath) {
		if (includePath.startsWith("/cygdrive/") && includePath.length() > 11) //$NON-NLS-1$
			return includePath.charAt(10) + ":" + includePath.substring(11); //$NON-NLS-1$
		return includePath;
	}
}
