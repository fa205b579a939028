/*
 * Starts a gdb-style debugger process for CDT launch sessions. It wraps that process in a session
 * whose breakpoint manager re-creates platform line breakpoints after the target reports an
 * unloaded shared library. createLaunchSession reads the debugger name, init file and pod
 * preference list from the launch configuration. createCSession then builds the command line and
 * waits in getGDBProcess for the first prompt before handing the process to an MI session. The
 * breakpoint manager listens to Eclipse debug events to learn its CDebugTarget, and to the MI
 * session to learn of unloads. It stops both when that target terminates. createAttachSession and
 * createCoreSession return null.
 */
package com.welmerex.eclipse.palmoscore.internal.launch;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import org.eclipse.cdt.debug.core.CDIDebugModel;
import org.eclipse.cdt.debug.core.ICDebugger;
import org.eclipse.cdt.debug.core.cdi.CDIException;
import org.eclipse.cdt.debug.core.cdi.ICDIBreakpointManager;
import org.eclipse.cdt.debug.core.cdi.ICDILocation;
import org.eclipse.cdt.debug.core.cdi.ICDISession;
import org.eclipse.cdt.debug.core.cdi.model.ICDIBreakpoint;
import org.eclipse.cdt.debug.core.model.ICLineBreakpoint;
import org.eclipse.cdt.debug.core.sourcelookup.ICSourceLocator;
import org.eclipse.cdt.debug.internal.core.model.CDebugTarget;
import org.eclipse.cdt.debug.mi.core.IMILaunchConfigurationConstants;
import org.eclipse.cdt.debug.mi.core.MIException;
import org.eclipse.cdt.debug.mi.core.MIPlugin;
import org.eclipse.cdt.debug.mi.core.MISession;
import org.eclipse.cdt.debug.mi.core.cdi.BreakpointManager;
import org.eclipse.cdt.debug.mi.core.cdi.Session;
import org.eclipse.cdt.debug.mi.core.cdi.model.Breakpoint;
import org.eclipse.cdt.debug.mi.core.event.MISharedLibUnloadedEvent;
import org.eclipse.cdt.debug.mi.core.output.MIBreakpoint;
import org.eclipse.cdt.utils.pty.PTY;
import org.eclipse.cdt.utils.spawner.ProcessFactory;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.IWorkspaceRunnable;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.debug.core.DebugEvent;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.IBreakpointManager;
import org.eclipse.debug.core.IDebugEventSetListener;
import org.eclipse.debug.core.ILaunch;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.model.IBreakpoint;
import org.eclipse.debug.core.model.ISourceLocator;

public class PalmOSDebugger implements ICDebugger 
{
	/** Default GDB path. */
	private static final String GDB = "pxgdb";

	/* (non-Javadoc)
	 * @see org.eclipse.cdt.debug.core.ICDebugger#createAttachSession(org.eclipse.debug.core.model.ILaunchConfiguration, org.eclipse.core.resources.IFile, int)
	 */
	public ICDISession createAttachSession(ILaunchConfiguration config, IFile exefile, int pid) throws CDIException {
		return null;
	}

	/* (non-Javadoc)
	 * @see org.eclipse.cdt.debug.core.ICDebugger#createCoreSession(org.eclipse.debug.core.model.ILaunchConfiguration, org.eclipse.core.resources.IFile, org.eclipse.core.runtime.IPath)
	 */
	public ICDISession createCoreSession(ILaunchConfiguration config, IFile exefile, IPath corefile) throws CDIException {
		return null;
	}

	/* (non-Javadoc)
	 * @see org.eclipse.cdt.debug.core.ICDebugger#createLaunchSession(org.eclipse.debug.core.model.ILaunchConfiguration, org.eclipse.core.resources.IFile)
	 */
	public ICDISession createLaunchSession(ILaunchConfiguration config, IFile exefile) throws CDIException {
		try {
			// The defaults are pxgdb and an empty init file, and the pod preferences default to
			// null. Any exception from these steps is rethrown as a CDIException carrying only its
			// message.
			String debugNames = config.getAttribute(IMILaunchConfigurationConstants.ATTR_DEBUG_NAME, GDB);
			String initFile = config.getAttribute(IMILaunchConfigurationConstants.ATTR_GDB_INIT, "");
			List prefs = config.getAttribute(Constants.POD_PREFS, (List)null);
			return createCSession(debugNames, initFile, prefs);
		} catch (Exception e) {
			throw new CDIException("Error creating session: " + e.getMessage());
		}
	} 


	private ICDISession createCSession(
		String gdbName,
		String initFile,
		List podPrefs) throws IOException, MIException 
	{
		//run gdb on a pseudo tty when one can be created
		PTY pty = null;
		// If no pseudo terminal can be created, gdb is started without -tty and the MI session
		// receives a null pty.
		try {
			pty = new PTY();
		} catch (IOException e) {
			//Proceed with the pty being null
		}
		
		// With init file "x" and preferences ["a"], the arguments are: the debugger name, -q -nw
		// -i mi1 --command=x --podprefs=a, followed by -tty and the pty slave name when a pty
		// exists.
		List args = new ArrayList();
		args.add(gdbName);
		args.add("-q");
		args.add("-nw");
		args.add("-i");
		args.add("mi1");
		
		if (0 < initFile.length()) {
			args.add("--command=" + initFile);
		}

		if (null != podPrefs) {
			for( int i = 0; i < podPrefs.size(); i++ )
			{
				// Each element must be a String; any other type throws ClassCastException, which
				// createLaunchSession wraps.
				String devPrefs = (String)podPrefs.get(i);
				args.add( "--podprefs=" + devPrefs);
			}
		}
		if ( null != pty) {
			args.add("-tty");
			args.add(pty.getSlaveName());
		}

		String[] argv =  (String[])args.toArray(new String[args.size()]);
		Process process = getGDBProcess(argv);
		MISession miSession;
		try {
			miSession = MIPlugin.getDefault().createMISession(
				process, 
				pty, 
				0
				);
		} catch (MIException e) {
			// The started process is destroyed so it does not outlive the failed session creation.
			process.destroy();
			throw e;
		}
		
		return new BumbleSession(this,miSession, false);
	}

	/**
	 * Replaces the inherited breakpoint manager with one that re-creates stale breakpoints.
	 */
	static class BumbleSession extends Session {
		ICDIBreakpointManager myBreakpointManager;
		final PalmOSDebugger palmOSDebugger;
		public BumbleSession(PalmOSDebugger debugger,MISession miSession, boolean isAttachedSession ) {
			super(miSession, isAttachedSession);
			this.palmOSDebugger = debugger;
			// The manager is built inside the constructor, so its listeners are registered as soon
			// as the session exists.
			myBreakpointManager = new BumbleBreakpointManager( debugger, this);
		}
		public ICDIBreakpointManager getBreakpointManager( ) {
			return myBreakpointManager;
		}
	}
	
	static class BumbleBreakpointManager extends BreakpointManager implements Observer, IDebugEventSetListener {
		final PalmOSDebugger palmOSDebugger;
		final MISession miSession;
		/**
		 * Null until a CREATE debug event arrives whose source is a CDebugTarget. The most recent
		 * such target is kept, and getCSourceLocator answers null while it is unset.
		 */
		CDebugTarget debugTarget;
		
		
		public BumbleBreakpointManager(PalmOSDebugger debugger,Session session) 
		{
			super(session);
			this.palmOSDebugger = debugger;
			debugTarget = null;
			miSession = session.getMISession();
			// These registrations are undone only in handleDebugEvents, when the recorded target
			// sends TERMINATE.
			DebugPlugin.getDefault().addDebugEventListener(this);
			miSession.addObserver(this);
		}

		public void handleDebugEvents(DebugEvent[] events) 
		{
			int i;
			
			for(i = 0; i < events.length; i++) 
			{
				if (events[i].getKind() == DebugEvent.CREATE) 
				{
					Object s = events[i].getSource();
					if (s instanceof CDebugTarget) 
					{
						debugTarget = (CDebugTarget)s;
					}
				}
				else if (events[i].getKind() == DebugEvent.TERMINATE && events[i].getSource() == debugTarget) 
				{
					// The session has ended, so stop listening to it and to the debug plugin.
					DebugPlugin.getDefault().removeDebugEventListener(this);
					miSession.deleteObserver(this);
					debugTarget = null;
				}
			}
		}
		
		public void update(Observable observable, Object arg) 
		{
		
			// Only shared library unload events trigger regeneration. A CDIException raised while
			// regenerating is dropped.
			if (arg instanceof MISharedLibUnloadedEvent) 
			{
				try 
				{
					generateDeferredBreakpoints();
				} 
				catch(CDIException ignore) { }
			}
		}
		
		/*
		** Breakpoints are regenerated whenever the target unloads a shared
		**  library, so that stale breakpoints are set again at their source
		**  locations.
		*/
		
		private ICSourceLocator getCSourceLocator() 
		{
			if(null == debugTarget)
				return null;
				
			ILaunch launch = debugTarget.getLaunch();
			
			if(null == launch)
				return null;
			
			ISourceLocator sourceLocator = launch.getSourceLocator();
			if(null == sourceLocator)
				return null;
			
			ICSourceLocator csl = null;
			
			// A locator that is neither an ICSourceLocator nor adaptable, or whose adapter returns
			// null, yields null, and regeneration is skipped.
			if(sourceLocator instanceof ICSourceLocator)
				csl = (ICSourceLocator)sourceLocator;
			else if(sourceLocator instanceof IAdaptable)
			{
				IAdaptable ad = (IAdaptable)sourceLocator;
				csl = (ICSourceLocator)ad.getAdapter(ICSourceLocator.class);
			}
			
			return csl;
		}
		
		private void generateDeferredBreakpoints()
			throws CDIException 
		{
			ICSourceLocator locator = getCSourceLocator();
			
			if(null == locator)
				return;
	
			String modelId = CDIDebugModel.getPluginIdentifier();
			IBreakpointManager bman = DebugPlugin.getDefault().getBreakpointManager();
			//TODO: need to check if this is the thing to do
			IBreakpoint markers[] = bman.getBreakpoints(modelId);
			// A CDI breakpoint is stale when its MI number is missing from gdb's current list. If
			// CDI holds 1, 2 and 3 while gdb reports 1 and 3, only breakpoint 2 is deferred.
			ICDIBreakpoint cdiBreakpoints[] = getBreakpoints();
			MIBreakpoint miBreakpoints[] = getMIBreakpoints();
			int i, j;
			for (i = 0; i < cdiBreakpoints.length; ++i) 
			{
				Breakpoint breakpoint = (Breakpoint)cdiBreakpoints[i];
				int bnumber = breakpoint.getMIBreakpoint().getNumber();
				// The inner loop ends with j equal to the list length only when no number matched.
				for (j = 0; j < miBreakpoints.length; ++j) {
					int mnumber = miBreakpoints[j].getNumber();
					if (bnumber == mnumber)
						break;
				}
				
				// Found the stale breakpoint remove it.
				if (j >= miBreakpoints.length) 
				{
					try 
					{
						// A CoreException for one breakpoint is dropped so the remaining
						// breakpoints are still processed.
						deferStaleBreakpoint(breakpoint, locator, bman, markers);
					}
					catch(CoreException ignore) {} 
				}
			}
		}
	
	
		private void deferStaleBreakpoint(Breakpoint breakpoint, ICSourceLocator locator, IBreakpointManager manager, IBreakpoint markers[])
			throws CDIException, CoreException 
		{
			if(breakpoint.isTemporary())
				return;
			
			ICDILocation location = breakpoint.getLocation();
	
			//TODO: check if that address thing is still an issue.(such as in the case of
			// an access breakpoint)
			//Does this breakpoint have an address instead of a line number?
			final String file = location.getFile();
			int line = location.getLineNumber();
			if (line == 0)
				return;
	
			//find the file resource
			final Object element = locator.findSourceElement(file);
			if(false == element instanceof IResource)
				return;

			final IResource resource = (IResource)element;

			for(int i = 0; i < markers.length; ++i) 
			{
				//only line breakpoints can match the stale location
				if(markers[i] instanceof ICLineBreakpoint)
				{
					final ICLineBreakpoint clbp = (ICLineBreakpoint)markers[i];
					final int markerLine = clbp.getLineNumber();
					IResource markerResource = clbp.getMarker().getResource();
					// Only a line breakpoint on the same resource and the same line as the stale
					// location is re-created.
					if(line == markerLine && resource.equals(markerResource))
					{
						//Breakpoints that are associated with a line, resource pair that are the same as the 
						// current location should be permanent breakpoints
						final String sourceHandle = resource.getLocation().toOSString();
						//remove the platform breakpoint and create it again at the same line
						IWorkspaceRunnable wsr = new IWorkspaceRunnable(){
							public void run(IProgressMonitor monitor) throws CoreException {
								// Deletes the platform breakpoint and its marker. It then
								// registers a new enabled line breakpoint at the same line, with
								// ignore count 0 and an empty condition.
								manager.removeBreakpoint(clbp, true);
								CDIDebugModel.createLineBreakpoint(sourceHandle, resource,markerLine,true,0,"",true);
							}
						};
						//TODO: may want a progress monitor here
						IWorkspace workspace = ResourcesPlugin.getWorkspace();
						// Running both steps as one workspace runnable groups the removal and the
						// re-creation into a single resource operation, without a progress
						// monitor.
						workspace.run(wsr, null);
						
					}
				}
			}
		}
	}

	/**
	 * Starts the debugger and blocks until it shows its prompt, about 10 seconds pass, or the
	 * watcher thread has already ended. The process is returned whether or not the prompt was
	 * seen.
	 */
	private Process getGDBProcess(String [] argv) throws IOException {
		final Process gdbProcess = ProcessFactory.getFactory().exec(argv);

		// Wait until gdb prints its first prompt, or give up after the timeout.
		Thread watchGDB = new Thread("GDB Start") {
			public void run() {
				try {
					InputStream stream = gdbProcess.getInputStream();

					InputStreamReader reader = new InputStreamReader(stream);
					BufferedReader bReader = new BufferedReader(reader);
					String line = null;

					// Lines before the prompt are read and discarded. End of stream also ends the
					// loop.
					while ((line = bReader.readLine()) != null) {
						if (line.trim().startsWith("(gdb)"))
							break;
					}
				} 
				catch (Exception er) 
				{
					//treated like a failed start, so no logging
				} 
				// Wakes the waiting caller, whether the prompt was found, the stream ended, or
				// reading failed.
				synchronized(gdbProcess) {
					gdbProcess.notifyAll();
				}
			}
		};
		
		watchGDB.start();
		
		synchronized(gdbProcess) {
			// An interrupted wait is retried with a full timeout. Any other return from wait
			// leaves the loop after a single wait.
			int timeout = 10000;
			while (watchGDB.isAlive()) {
				try {
					gdbProcess.wait(timeout);
				} catch (InterruptedException e) {
					//might have been woken for some other reason
					continue;
				}
				break;
			}
		}
		
		try {
			// Stops a watcher still blocked on the stream and waits at most one second for it to
			// end.
			watchGDB.interrupt();
			watchGDB.join(1000); //don't wait too long!
		} catch (InterruptedException e) {
			//oh well, can't do anything to help anyway
		}

		return gdbProcess;
	}
}
