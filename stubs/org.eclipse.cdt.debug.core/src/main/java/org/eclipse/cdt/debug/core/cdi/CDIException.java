/*
 * Stand-in for Eclipse CDT's debug core (org.eclipse.cdt.debug.core): a failed CDI request.
 */
package org.eclipse.cdt.debug.core.cdi;

public class CDIException extends Exception {
	private static final long serialVersionUID = 1L;

	public CDIException(String msg) {
		super(msg);
	}
}
