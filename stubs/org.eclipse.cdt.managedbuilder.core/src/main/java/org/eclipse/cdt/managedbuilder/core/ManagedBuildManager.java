package org.eclipse.cdt.managedbuilder.core;

import org.eclipse.cdt.managedbuilder.internal.core.ManagedBuildInfo;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.QualifiedName;

/**
 * Stand-in for CDT's ManagedBuildManager: the managed build info of a project, read from its
 * .cdtbuild file once per session and written back by saveBuildInfo.
 */
public class ManagedBuildManager {

	private static final QualifiedName BUILD_INFO = new QualifiedName("org.eclipse.cdt.managedbuilder.core", "buildInfo"); //$NON-NLS-1$ //$NON-NLS-2$

	/** The project's build info, or null when it has no readable .cdtbuild. */
	public static IManagedBuildInfo getBuildInfo(IProject project) {
		try {
			ManagedBuildInfo info = (ManagedBuildInfo) project.getSessionProperty(BUILD_INFO);
			if (info == null && project.getFile(ManagedBuildInfo.FILE_NAME).exists()) {
				info = new ManagedBuildInfo(project);
				project.setSessionProperty(BUILD_INFO, info);
			}
			return info;
		} catch (CoreException e) {
			return null;
		}
	}

	/** Writes the project's build info to .cdtbuild. */
	public static boolean saveBuildInfo(IProject project, boolean force) {
		ManagedBuildInfo info = (ManagedBuildInfo) getBuildInfo(project);
		if (info == null) {
			return false;
		}
		try {
			info.save();
			return true;
		} catch (CoreException e) {
			return false;
		}
	}
}
