/*
 * Stand-in for Eclipse CDT's MI debugger core (org.eclipse.cdt.debug.mi.core): the breakpoints of
 * a session, set and deleted with -break-insert and -break-delete; -break-list gives the ones the
 * debugger still has.
 */
package org.eclipse.cdt.debug.mi.core.cdi;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.cdt.debug.core.cdi.CDIException;
import org.eclipse.cdt.debug.core.cdi.ICDIBreakpointManager;
import org.eclipse.cdt.debug.core.cdi.model.ICDIBreakpoint;
import org.eclipse.cdt.debug.mi.core.MIException;
import org.eclipse.cdt.debug.mi.core.cdi.model.Breakpoint;
import org.eclipse.cdt.debug.mi.core.output.MIBreakpoint;

public class BreakpointManager implements ICDIBreakpointManager {

	private final Session session;
	private final List<ICDIBreakpoint> breakpoints = new ArrayList<ICDIBreakpoint>();

	public BreakpointManager(Session session) {
		this.session = session;
	}

	public ICDIBreakpoint[] getBreakpoints() throws CDIException {
		synchronized (breakpoints) {
			return breakpoints.toArray(new ICDIBreakpoint[breakpoints.size()]);
		}
	}

	/** The breakpoints the debugger has now. */
	public MIBreakpoint[] getMIBreakpoints() throws CDIException {
		return MIBreakpoint.parse(post("-break-list")); //$NON-NLS-1$
	}

	public ICDIBreakpoint setLineBreakpoint(String file, int line) throws CDIException {
		MIBreakpoint[] set = MIBreakpoint.parse(post("-break-insert \"" + file.replace("\"", "\\\"") + ":" + line + "\"")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
		if (set.length == 0)
			throw new CDIException("No breakpoint set at " + file + ":" + line); //$NON-NLS-1$ //$NON-NLS-2$
		Breakpoint breakpoint = new Breakpoint(set[0]);
		synchronized (breakpoints) {
			breakpoints.add(breakpoint);
		}
		return breakpoint;
	}

	public void deleteBreakpoint(ICDIBreakpoint breakpoint) throws CDIException {
		synchronized (breakpoints) {
			breakpoints.remove(breakpoint);
		}
		post("-break-delete " + ((Breakpoint) breakpoint).getMIBreakpoint().getNumber()); //$NON-NLS-1$
	}

	private String post(String command) throws CDIException {
		try {
			return session.getMISession().postCommand(command);
		} catch (MIException e) {
			throw new CDIException(e.getMessage());
		}
	}
}
