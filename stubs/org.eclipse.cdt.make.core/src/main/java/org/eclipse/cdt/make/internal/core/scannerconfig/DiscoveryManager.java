package org.eclipse.cdt.make.internal.core.scannerconfig;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IPath;

/**
 * Stand-in for CDT's discovery manager: the discovered info of a project is the file
 * &lt;project name&gt;.sc in the make core plug-in's state folder.
 */
public class DiscoveryManager {

	private final IPath stateLocation;

	public DiscoveryManager(IPath stateLocation) {
		this.stateLocation = stateLocation;
	}

	public void removeDiscoveredInfo(IProject project) {
		stateLocation.append(project.getName() + ".sc").toFile().delete(); //$NON-NLS-1$
	}
}
