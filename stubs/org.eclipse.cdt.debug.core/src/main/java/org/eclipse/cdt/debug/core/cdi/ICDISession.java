/*
 * Stand-in for Eclipse CDT's debug core (org.eclipse.cdt.debug.core): a debugger session.
 */
package org.eclipse.cdt.debug.core.cdi;

public interface ICDISession {

	ICDIBreakpointManager getBreakpointManager();

	/** Lets the program run on until it stops again. */
	void resume() throws CDIException;

	/** Ends the session and the debugger. */
	void terminate() throws CDIException;
}
