/*
 * Stand-in for Eclipse CDT's MI debugger core (org.eclipse.cdt.debug.mi.core): a failed exchange
 * with the debugger.
 */
package org.eclipse.cdt.debug.mi.core;

public class MIException extends Exception {
	private static final long serialVersionUID = 1L;

	public MIException(String msg) {
		super(msg);
	}
}
