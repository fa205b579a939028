/*
 * Stand-in for Eclipse CDT's debug core (org.eclipse.cdt.debug.core): the breakpoints set in the
 * debugger.
 */
package org.eclipse.cdt.debug.core.cdi;

import org.eclipse.cdt.debug.core.cdi.model.ICDIBreakpoint;

public interface ICDIBreakpointManager {

	ICDIBreakpoint[] getBreakpoints() throws CDIException;

	ICDIBreakpoint setLineBreakpoint(String file, int line) throws CDIException;

	void deleteBreakpoint(ICDIBreakpoint breakpoint) throws CDIException;
}
