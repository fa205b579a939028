/*
 * Stand-in for Eclipse CDT's MI debugger core (org.eclipse.cdt.debug.mi.core): makes the MI
 * session of a started debugger.
 */
package org.eclipse.cdt.debug.mi.core;

import org.eclipse.cdt.utils.pty.PTY;

public class MIPlugin {

	private static final MIPlugin plugin = new MIPlugin();

	public static MIPlugin getDefault() {
		return plugin;
	}

	/** The session of the debugger process; timeout is the reply wait in ms, 0 for the default. */
	public MISession createMISession(Process process, PTY pty, int timeout) throws MIException {
		if (!process.isAlive())
			throw new MIException("The debugger ended with exit code " + process.exitValue()); //$NON-NLS-1$
		return new MISession(process, pty, timeout);
	}
}
