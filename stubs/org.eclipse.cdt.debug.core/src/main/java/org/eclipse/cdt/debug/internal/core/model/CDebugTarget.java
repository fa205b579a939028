/*
 * Stand-in for Eclipse CDT's debug core (org.eclipse.cdt.debug.core): the debug target of a CDI
 * session. It sets the workspace's C/C++ line breakpoints in the session and keeps them in step
 * with the breakpoint manager.
 */
package org.eclipse.cdt.debug.internal.core.model;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.cdt.debug.core.CDIDebugModel;
import org.eclipse.cdt.debug.core.cdi.CDIException;
import org.eclipse.cdt.debug.core.cdi.ICDISession;
import org.eclipse.cdt.debug.core.cdi.model.ICDIBreakpoint;
import org.eclipse.cdt.debug.core.model.ICLineBreakpoint;
import org.eclipse.core.resources.IMarkerDelta;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.debug.core.DebugEvent;
import org.eclipse.debug.core.DebugException;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.IBreakpointListener;
import org.eclipse.debug.core.ILaunch;
import org.eclipse.debug.core.model.DebugElement;
import org.eclipse.debug.core.model.IBreakpoint;
import org.eclipse.debug.core.model.IDebugTarget;
import org.eclipse.debug.core.model.IMemoryBlock;
import org.eclipse.debug.core.model.IProcess;
import org.eclipse.debug.core.model.IThread;

public class CDebugTarget extends DebugElement implements IDebugTarget, IBreakpointListener {

	private final ILaunch launch;
	private final ICDISession session;
	private final String name;
	private final IProcess process;
	private final Map<IBreakpoint, ICDIBreakpoint> breakpoints = new HashMap<IBreakpoint, ICDIBreakpoint>();
	private boolean terminated;

	public CDebugTarget(ILaunch launch, ICDISession session, String name, IProcess process) {
		super(null);
		this.launch = launch;
		this.session = session;
		this.name = name;
		this.process = process;
		DebugPlugin.getDefault().getBreakpointManager().addBreakpointListener(this);
		for (IBreakpoint breakpoint : DebugPlugin.getDefault().getBreakpointManager().getBreakpoints(getModelIdentifier()))
			breakpointAdded(breakpoint);
		fireCreationEvent();
	}

	public ICDISession getSession() {
		return session;
	}

	public ILaunch getLaunch() {
		return launch;
	}

	public IDebugTarget getDebugTarget() {
		return this;
	}

	public String getModelIdentifier() {
		return CDIDebugModel.getPluginIdentifier();
	}

	public String getName() {
		return name;
	}

	public IProcess getProcess() {
		return process;
	}

	/**
	 * Always an empty array in this stub; the CDT target gives the threads of the debugged
	 * program.
	 */
	public IThread[] getThreads() {
		return new IThread[0];
	}

	public boolean hasThreads() {
		return false;
	}

	public boolean supportsBreakpoint(IBreakpoint breakpoint) {
		return breakpoint instanceof ICLineBreakpoint && !terminated;
	}

	/** Sets the breakpoint at its file's location and line. */
	public synchronized void breakpointAdded(IBreakpoint breakpoint) {
		if (!supportsBreakpoint(breakpoint) || breakpoints.containsKey(breakpoint))
			return;
		try {
			ICLineBreakpoint line = (ICLineBreakpoint) breakpoint;
			String file = line.getMarker().getResource().getLocation().toOSString();
			breakpoints.put(breakpoint, session.getBreakpointManager().setLineBreakpoint(file, line.getLineNumber()));
		} catch (CoreException e) {
			DebugPlugin.log(e);
		} catch (CDIException e) {
			DebugPlugin.log(e);
		}
	}

	/** Deletes the breakpoint from the session; one the debugger no longer has is just forgotten. */
	public synchronized void breakpointRemoved(IBreakpoint breakpoint, IMarkerDelta delta) {
		ICDIBreakpoint cdi = breakpoints.remove(breakpoint);
		if (cdi == null)
			return;
		try {
			session.getBreakpointManager().deleteBreakpoint(cdi);
		} catch (CDIException e) {
		}
	}

	/**
	 * Empty in this stub, so a changed breakpoint is not passed to the session; the CDT target
	 * updates it in the debugger.
	 */
	public void breakpointChanged(IBreakpoint breakpoint, IMarkerDelta delta) {
	}

	public boolean canTerminate() {
		return !terminated;
	}

	public boolean isTerminated() {
		return terminated;
	}

	public void terminate() throws DebugException {
		if (terminated)
			return;
		terminated = true;
		DebugPlugin.getDefault().getBreakpointManager().removeBreakpointListener(this);
		try {
			session.terminate();
		} catch (CDIException e) {
			throw new DebugException(new Status(IStatus.ERROR, getModelIdentifier(), e.getMessage()));
		} finally {
			fireTerminateEvent();
		}
	}

	public boolean canResume() {
		return !terminated;
	}

	public boolean canSuspend() {
		return false;
	}

	/**
	 * True whenever not terminated, even right after a resume; the CDT target reports whether the
	 * program is actually stopped.
	 */
	public boolean isSuspended() {
		return !terminated;
	}

	public void resume() throws DebugException {
		try {
			session.resume();
			fireResumeEvent(DebugEvent.CLIENT_REQUEST);
		} catch (CDIException e) {
			throw new DebugException(new Status(IStatus.ERROR, getModelIdentifier(), e.getMessage()));
		}
	}

	/**
	 * Does nothing in this stub, unlike the CDT target, which asks the debugger to suspend the
	 * program.
	 */
	public void suspend() throws DebugException {
	}

	public boolean canDisconnect() {
		return false;
	}

	public void disconnect() throws DebugException {
	}

	public boolean isDisconnected() {
		return false;
	}

	public boolean supportsStorageRetrieval() {
		return false;
	}

	public IMemoryBlock getMemoryBlock(long startAddress, long length) throws DebugException {
		return null;
	}
}
