/*
 * Stand-in for Eclipse CDT's debug core (org.eclipse.cdt.debug.core): a C/C++ line breakpoint, a
 * marker of type cLineBreakpointMarker.
 */
package org.eclipse.cdt.debug.internal.core.breakpoints;

import java.util.Map;

import org.eclipse.cdt.debug.core.CDIDebugModel;
import org.eclipse.cdt.debug.core.model.ICLineBreakpoint;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.model.LineBreakpoint;

public class CLineBreakpoint extends LineBreakpoint implements ICLineBreakpoint {

	public static final String MARKER_TYPE = "org.eclipse.cdt.debug.core.cLineBreakpointMarker"; //$NON-NLS-1$

	/** For the breakpoint manager, which restores breakpoints from their markers. */
	public CLineBreakpoint() {
	}

	public CLineBreakpoint(final IResource resource, final Map<String, Object> attributes, boolean register)
			throws CoreException {
		run(getMarkerRule(resource), monitor -> {
			IMarker marker = resource.createMarker(MARKER_TYPE);
			marker.setAttributes(attributes);
			setMarker(marker);
		});
		if (register)
			DebugPlugin.getDefault().getBreakpointManager().addBreakpoint(this);
	}

	public String getModelIdentifier() {
		return CDIDebugModel.getPluginIdentifier();
	}
}
