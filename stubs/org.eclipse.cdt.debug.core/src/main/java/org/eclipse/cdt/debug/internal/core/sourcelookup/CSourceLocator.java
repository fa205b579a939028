/*
 * Stand-in for Eclipse CDT's debug core (org.eclipse.cdt.debug.core): the source locator of a
 * launch, looking up files in a project.
 */
package org.eclipse.cdt.debug.internal.core.sourcelookup;

import org.eclipse.cdt.debug.core.sourcelookup.ICSourceLocator;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.debug.core.model.ISourceLocator;
import org.eclipse.debug.core.model.IStackFrame;

/** Finds an absolute file name by its location, and a relative one in the project. */
public class CSourceLocator implements ISourceLocator, ICSourceLocator {

	private final IProject project;

	public CSourceLocator(IProject project) {
		this.project = project;
	}

	public Object getSourceElement(IStackFrame stackFrame) {
		return null;
	}

	public Object findSourceElement(String fileName) {
		IPath path = new Path(fileName);
		if (path.isAbsolute())
			return ResourcesPlugin.getWorkspace().getRoot().getFileForLocation(path);
		return project == null ? null : project.findMember(path);
	}
}
