/*
 * Stand-in for Eclipse CDT managed build (org.eclipse.cdt.managedbuilder.core): only what the
 * project calls.
 */
package org.eclipse.cdt.managedbuilder.makegen;

import org.eclipse.cdt.managedbuilder.core.IManagedBuildInfo;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IResourceDelta;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.MultiStatus;

/** Writes the makefiles of a managed project (target attribute makefileGenerator). */
public interface IManagedBuilderMakefileGenerator {
	String NEWLINE = System.getProperty("line.separator"); //$NON-NLS-1$

	void initialize(IProject project, IManagedBuildInfo info, IProgressMonitor monitor);

	/** Brings the makefiles up to date with the changes of delta. */
	MultiStatus generateMakefiles(IResourceDelta delta) throws CoreException;

	/** Writes every makefile anew. */
	MultiStatus regenerateMakefiles() throws CoreException;

	/** The folder, relative to the project, where the makefiles are written and make runs. */
	IPath getBuildWorkingDir();

	String getMakefileName();

	/** Whether the resource is one the build made (it lies in the build folder). */
	boolean isGeneratedResource(IResource resource);
}
