package com.fenrenix.tde.plus.editor;

import java.util.Map;

import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspaceRunnable;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.model.IBreakpoint;
import org.eclipse.debug.core.model.LineBreakpoint;

import com.fenrenix.tde.plus.PlusPlugin;

/**
 * A line breakpoint in a PLUS source, kept as a marker of type plusLineBreakpointMarker.
 */
public class PlusLineBreakpoint extends LineBreakpoint {

	public static final String MARKER_TYPE = "com.fenrenix.tde.plus.plusLineBreakpointMarker";

	/** Used by the breakpoint manager to restore breakpoints from their markers. */
	public PlusLineBreakpoint() {
	}

	/**
	 * Makes the marker for the breakpoint at lineNumber (1-based), from charStart to charEnd, and
	 * adds the breakpoint to the breakpoint manager when add is true.
	 */
	public PlusLineBreakpoint(final IResource resource, final int lineNumber, final int charStart, final int charEnd,
			final boolean add, final Map attributes) throws CoreException {
		IWorkspaceRunnable runnable = monitor -> {
			IMarker marker = resource.createMarker(MARKER_TYPE);
			setMarker(marker);
			attributes.put(IBreakpoint.ENABLED, Boolean.TRUE);
			attributes.put(IMarker.LINE_NUMBER, Integer.valueOf(lineNumber));
			attributes.put(IMarker.CHAR_START, Integer.valueOf(charStart));
			attributes.put(IMarker.CHAR_END, Integer.valueOf(charEnd));
			attributes.put(IBreakpoint.ID, getModelIdentifier());
			attributes.put(IMarker.MESSAGE, "PLUS line breakpoint: " + resource.getName() + " [line: " + lineNumber + "]");
			marker.setAttributes(attributes);
			if (add)
				DebugPlugin.getDefault().getBreakpointManager().addBreakpoint(PlusLineBreakpoint.this);
			else
				setRegistered(false);
		};
		run(getMarkerRule(resource), runnable);
	}

	public String getModelIdentifier() {
		return PlusPlugin.PLUGIN_ID;
	}
}
