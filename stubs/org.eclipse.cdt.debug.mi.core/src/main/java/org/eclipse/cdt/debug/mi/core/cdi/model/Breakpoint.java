/*
 * Stand-in for Eclipse CDT's MI debugger core (org.eclipse.cdt.debug.mi.core): a CDI breakpoint
 * and the MI breakpoint the debugger set for it.
 */
package org.eclipse.cdt.debug.mi.core.cdi.model;

import org.eclipse.cdt.debug.core.cdi.ICDILocation;
import org.eclipse.cdt.debug.core.cdi.model.ICDIBreakpoint;
import org.eclipse.cdt.debug.mi.core.cdi.Location;
import org.eclipse.cdt.debug.mi.core.output.MIBreakpoint;

public class Breakpoint implements ICDIBreakpoint {

	private final MIBreakpoint miBreakpoint;

	public Breakpoint(MIBreakpoint miBreakpoint) {
		this.miBreakpoint = miBreakpoint;
	}

	public MIBreakpoint getMIBreakpoint() {
		return miBreakpoint;
	}

	public boolean isTemporary() {
		return miBreakpoint.isTemporary();
	}

	public ICDILocation getLocation() {
		return new Location(miBreakpoint.getFile(), miBreakpoint.getLine());
	}
}
