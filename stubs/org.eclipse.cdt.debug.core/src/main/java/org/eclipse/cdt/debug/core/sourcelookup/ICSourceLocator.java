/*
 * Stand-in for Eclipse CDT's debug core (org.eclipse.cdt.debug.core): the source locator of a
 * C/C++ launch.
 */
package org.eclipse.cdt.debug.core.sourcelookup;

public interface ICSourceLocator {

	/** The workspace file of a debugger's file name, or null. */
	Object findSourceElement(String fileName);
}
