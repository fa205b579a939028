/*
 * Stand-in for Eclipse CDT's MI debugger core (org.eclipse.cdt.debug.mi.core): a breakpoint as the
 * debugger reports it (a bkpt={...} tuple).
 */
package org.eclipse.cdt.debug.mi.core.output;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.cdt.debug.mi.core.MISession;

public class MIBreakpoint {

	private final int number;
	private final String file;
	private final int line;
	private final boolean temporary;

	public MIBreakpoint(String tuple) {
		number = Integer.parseInt(MISession.value(tuple, "number")); //$NON-NLS-1$
		file = MISession.value(tuple, "file"); //$NON-NLS-1$
		String l = MISession.value(tuple, "line"); //$NON-NLS-1$
		line = l.isEmpty() ? 0 : Integer.parseInt(l);
		temporary = "del".equals(MISession.value(tuple, "disp")); //$NON-NLS-1$ //$NON-NLS-2$
	}

	/** Each bkpt={...} tuple of a result record, in order. */
	public static MIBreakpoint[] parse(String result) {
		List<MIBreakpoint> list = new ArrayList<MIBreakpoint>();
		for (int at = result.indexOf("bkpt={"); at >= 0; at = result.indexOf("bkpt={", at + 1)) { //$NON-NLS-1$ //$NON-NLS-2$
			int end = result.indexOf('}', at);
			list.add(new MIBreakpoint(result.substring(at + 6, end < 0 ? result.length() : end)));
		}
		return list.toArray(new MIBreakpoint[list.size()]);
	}

	public int getNumber() {
		return number;
	}

	public String getFile() {
		return file;
	}

	public int getLine() {
		return line;
	}

	public boolean isTemporary() {
		return temporary;
	}
}
