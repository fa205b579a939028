/*
 * Stand-in for Eclipse CDT's debug core (org.eclipse.cdt.debug.core): a C/C++ line breakpoint.
 */
package org.eclipse.cdt.debug.core.model;

import org.eclipse.debug.core.model.ILineBreakpoint;

public interface ICLineBreakpoint extends ILineBreakpoint {

	String SOURCE_HANDLE = "org.eclipse.cdt.debug.core.sourceHandle"; //$NON-NLS-1$
	String IGNORE_COUNT = "org.eclipse.cdt.debug.core.ignoreCount"; //$NON-NLS-1$
	String CONDITION = "org.eclipse.cdt.debug.core.condition"; //$NON-NLS-1$
}
