/*
 * Stand-in for Eclipse CDT's debug core (org.eclipse.cdt.debug.core): the C/C++ debug model's line
 * breakpoints and debug targets.
 */
package org.eclipse.cdt.debug.core;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.cdt.debug.core.cdi.ICDISession;
import org.eclipse.cdt.debug.core.model.ICLineBreakpoint;
import org.eclipse.cdt.debug.internal.core.breakpoints.CLineBreakpoint;
import org.eclipse.cdt.debug.internal.core.model.CDebugTarget;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.core.ILaunch;
import org.eclipse.debug.core.model.IBreakpoint;
import org.eclipse.debug.core.model.IDebugTarget;
import org.eclipse.debug.core.model.IProcess;

public class CDIDebugModel {

	public static String getPluginIdentifier() {
		return "org.eclipse.cdt.debug.core"; //$NON-NLS-1$
	}

	/**
	 * A line breakpoint on the resource; register adds it to the platform's breakpoint manager,
	 * which tells the debug targets.
	 */
	public static ICLineBreakpoint createLineBreakpoint(String sourceHandle, IResource resource, int lineNumber,
			boolean enabled, int ignoreCount, String condition, boolean register) throws CoreException {
		Map<String, Object> attributes = new HashMap<String, Object>();
		attributes.put(IBreakpoint.ID, getPluginIdentifier());
		attributes.put(IBreakpoint.ENABLED, Boolean.valueOf(enabled));
		attributes.put(org.eclipse.core.resources.IMarker.LINE_NUMBER, Integer.valueOf(lineNumber));
		attributes.put(ICLineBreakpoint.SOURCE_HANDLE, sourceHandle);
		attributes.put(ICLineBreakpoint.IGNORE_COUNT, Integer.valueOf(ignoreCount));
		attributes.put(ICLineBreakpoint.CONDITION, condition);
		return new CLineBreakpoint(resource, attributes, register);
	}

	/** The debug target of a CDI session, added to the launch. */
	public static IDebugTarget newDebugTarget(ILaunch launch, ICDISession session, String name, IProcess process) {
		CDebugTarget target = new CDebugTarget(launch, session, name, process);
		launch.addDebugTarget(target);
		return target;
	}
}
