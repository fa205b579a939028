package org.eclipse.cdt.core;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;

/**
 * Stand-in for CDT's CCProjectNature: the nature of C++ projects.
 */
public class CCProjectNature extends CProjectNature {

	public static final String CC_NATURE_ID = CCorePlugin.PLUGIN_ID + ".ccnature"; //$NON-NLS-1$

	public static void addCCNature(IProject project, IProgressMonitor monitor) throws CoreException {
		addNature(project, CC_NATURE_ID, monitor);
	}
}
