/*
 * Stand-in for Eclipse CDT's MI debugger core (org.eclipse.cdt.debug.mi.core): the debugger's
 * notice that the target unloaded a shared library.
 */
package org.eclipse.cdt.debug.mi.core.event;

import org.eclipse.cdt.debug.mi.core.MISession;

public class MISharedLibUnloadedEvent {

	private final MISession session;
	private final String name;

	public MISharedLibUnloadedEvent(MISession session, String name) {
		this.session = session;
		this.name = name;
	}

	public MISession getMISession() {
		return session;
	}

	public String getName() {
		return name;
	}
}
