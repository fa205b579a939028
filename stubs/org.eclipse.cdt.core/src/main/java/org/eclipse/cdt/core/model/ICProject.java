package org.eclipse.cdt.core.model;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;

/**
 * Stand-in for CDT's ICProject: a C project with the path entries (include paths, macros,
 * containers...) the project itself sets.
 */
public interface ICProject extends ICElement {

	IProject getProject();

	IPathEntry[] getRawPathEntries() throws CoreException;

	void setRawPathEntries(IPathEntry[] entries, IProgressMonitor monitor) throws CoreException;
}
