/*
 * Stand-in for Eclipse CDT's debug core (org.eclipse.cdt.debug.core): a breakpoint set in the
 * debugger.
 */
package org.eclipse.cdt.debug.core.cdi.model;

import org.eclipse.cdt.debug.core.cdi.ICDILocation;

public interface ICDIBreakpoint {

	boolean isTemporary();

	ICDILocation getLocation();
}
