/*
 * Stand-in for Eclipse CDT's debug core (org.eclipse.cdt.debug.core): a source location.
 */
package org.eclipse.cdt.debug.core.cdi;

public interface ICDILocation {

	String getFile();

	/** 0 when the location has no source line. */
	int getLineNumber();
}
