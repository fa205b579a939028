/*
 * Stand-in for Eclipse CDT's debug core (org.eclipse.cdt.debug.core): the debugger that a
 * CDebugger extension contributes.
 */
package org.eclipse.cdt.debug.core;

import org.eclipse.cdt.debug.core.cdi.CDIException;
import org.eclipse.cdt.debug.core.cdi.ICDISession;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.IPath;
import org.eclipse.debug.core.ILaunchConfiguration;

/** A debugger: makes the CDI session of a launch, an attach or a core file. */
public interface ICDebugger {

	ICDISession createLaunchSession(ILaunchConfiguration config, IFile exe) throws CDIException;

	ICDISession createAttachSession(ILaunchConfiguration config, IFile exe, int pid) throws CDIException;

	ICDISession createCoreSession(ILaunchConfiguration config, IFile exe, IPath corefile) throws CDIException;
}
