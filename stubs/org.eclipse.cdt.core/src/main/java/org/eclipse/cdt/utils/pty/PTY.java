/*
 * Stand-in for Eclipse CDT's core (org.eclipse.cdt.core): the pseudo terminal. CDT opens one
 * through its native spawner library, which this stand-in does not have, so making one fails as
 * it does in CDT without that library.
 */
package org.eclipse.cdt.utils.pty;

import java.io.IOException;

public class PTY {

	private String slave;

	public PTY() throws IOException {
		throw new IOException("No pseudo terminal: the native spawner library is missing"); //$NON-NLS-1$
	}

	public String getSlaveName() {
		return slave;
	}
}
