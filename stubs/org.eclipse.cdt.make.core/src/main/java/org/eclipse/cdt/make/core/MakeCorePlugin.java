package org.eclipse.cdt.make.core;

import org.eclipse.cdt.make.core.scannerconfig.IScannerConfigBuilderInfo;
import org.eclipse.cdt.make.internal.core.BuildInfo;
import org.eclipse.cdt.make.internal.core.scannerconfig.DiscoveryManager;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Plugin;
import org.eclipse.core.runtime.Status;

/**
 * Stand-in for CDT's make core plug-in: the make and scanner configuration settings of a project,
 * kept as arguments of the builder's command in the project description, as CDT keeps them.
 */
public class MakeCorePlugin extends Plugin {

	public static final String PLUGIN_ID = "org.eclipse.cdt.make.core"; //$NON-NLS-1$

	/** Owner id of a standard make project's C description. */
	public static final String MAKE_PROJECT_ID = PLUGIN_ID + ".make"; //$NON-NLS-1$

	private static MakeCorePlugin plugin;

	private DiscoveryManager discoveryManager;

	public MakeCorePlugin() {
		plugin = this;
	}

	public static MakeCorePlugin getDefault() {
		return plugin;
	}

	public static void log(Throwable e) {
		getDefault().getLog().log(new Status(IStatus.ERROR, PLUGIN_ID, String.valueOf(e.getMessage()), e));
	}

	/** The make settings in the arguments of the project's builderID command. */
	public static IMakeBuilderInfo createBuildInfo(IProject project, String builderID) throws CoreException {
		return new BuildInfo(project, builderID);
	}

	/** The scanner configuration settings in the arguments of the project's builderID command. */
	public static IScannerConfigBuilderInfo createScannerConfigBuildInfo(IProject project, String builderID) throws CoreException {
		return new BuildInfo(project, builderID);
	}

	/** Discovered include paths and symbols, kept in this plug-in's state folder. */
	public DiscoveryManager getDiscoveryManager() {
		if (discoveryManager == null) {
			discoveryManager = new DiscoveryManager(getStateLocation());
		}
		return discoveryManager;
	}
}
