/*
 * Stand-in for Eclipse CDT's MI debugger core (org.eclipse.cdt.debug.mi.core): the CDI session of
 * an MI session.
 */
package org.eclipse.cdt.debug.mi.core.cdi;

import org.eclipse.cdt.debug.core.cdi.CDIException;
import org.eclipse.cdt.debug.core.cdi.ICDIBreakpointManager;
import org.eclipse.cdt.debug.core.cdi.ICDISession;
import org.eclipse.cdt.debug.mi.core.MIException;
import org.eclipse.cdt.debug.mi.core.MISession;

public class Session implements ICDISession {

	private final MISession miSession;
	private final boolean attached;
	private BreakpointManager breakpointManager;

	public Session(MISession miSession, boolean attached) {
		this.miSession = miSession;
		this.attached = attached;
	}

	public MISession getMISession() {
		return miSession;
	}

	public boolean isAttached() {
		return attached;
	}

	public synchronized ICDIBreakpointManager getBreakpointManager() {
		if (breakpointManager == null)
			breakpointManager = new BreakpointManager(this);
		return breakpointManager;
	}

	public void resume() throws CDIException {
		try {
			miSession.postCommand("-exec-continue"); //$NON-NLS-1$
		} catch (MIException e) {
			throw new CDIException(e.getMessage());
		}
	}

	public void terminate() throws CDIException {
		miSession.terminate();
	}
}
