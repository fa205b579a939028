package com.welmerex.eclipse.palmoscore.internal.launch;

import com.welmerex.eclipse.palmoscore.CorePlugin;
import com.welmerex.eclipse.palmoscore.internal.launch.ui.TargetTab;
import com.welmerex.eclipse.palmoscore.projects.IPalmOSProject;
import com.welmerex.eclipse.palmoscore.projects.IPalmOSTarget;
import com.welmerex.eclipse.palmoscore.targets.ITargetEnvironment;
import com.welmerex.eclipse.palmoscore.targets.TargetEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.cdt.debug.core.CDIDebugModel;
import org.eclipse.cdt.debug.core.ICDebugger;
import org.eclipse.cdt.debug.core.cdi.CDIException;
import org.eclipse.cdt.debug.core.cdi.ICDISession;
import org.eclipse.cdt.debug.internal.core.sourcelookup.CSourceLocator;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.ILaunch;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.debug.core.ILaunchManager;
import org.eclipse.debug.core.model.LaunchConfigurationDelegate;

/**
 * Runs a Palm OS launch configuration. The target environment chosen for the active target of the
 * project to launch has a host program (the device link, the emulator or the simulator); it is
 * started with the artifacts of the projects to install, which the projectInfoThunks contribution
 * for each project's target OS API names. In run mode the host program also starts the
 * application with the launch code and data. In debug mode the launch code, data and application
 * go into the target's POD preferences, and the debugger of the "palm" platform starts with them.
 */
public class LaunchDelegate extends LaunchConfigurationDelegate {

	/** The launch configuration attribute of the debugger platform (CDT's spelling). */
	private static final String PLATFORM = "org.eclipse.cdt.launch.PLATFFORM"; //$NON-NLS-1$

	private static final String CDEBUGGER_POINT = "org.eclipse.cdt.debug.core.CDebugger"; //$NON-NLS-1$

	/** Where the launch settings go in the POD preferences. */
	private static final String POD_CATEGORY = "Launch"; //$NON-NLS-1$
	private static final String POD_PANEL = "Application"; //$NON-NLS-1$

	public void launch(ILaunchConfiguration config, String mode, ILaunch launch, IProgressMonitor monitor)
			throws CoreException {
		IResource[] launchables = CorePlugin.resurrectResources(config, Constants.LAUNCHABLE);
		if (launchables.length == 0)
			abort("No application to launch is chosen."); //$NON-NLS-1$
		IPalmOSProject application = CorePlugin.getPalmOSProject(launchables[0].getProject());
		if (application == null || application.getActiveTarget() == null)
			abort(launchables[0].getName() + " is not a Palm OS project with a target."); //$NON-NLS-1$
		ITargetEnvironment environment = getTargetEnvironment(config, application.getActiveTarget());
		String host = environment.getHostPath();
		if (host == null || host.length() == 0)
			abort("The target environment " + environment.getName() + " has no host program."); //$NON-NLS-1$ //$NON-NLS-2$

		IProjectInfoThunk applicationInfo = getProjectInfo(application);
		String applicationFile = getArtifact(applicationInfo, application);
		List files = new ArrayList();
		IResource[] installables = CorePlugin.resurrectResources(config, Constants.INSTALLABLES);
		for (int i = 0; i < installables.length; i++) {
			IPalmOSProject project = CorePlugin.getPalmOSProject(installables[i].getProject());
			if (project == null)
				abort(installables[i].getName() + " is not a Palm OS project."); //$NON-NLS-1$
			files.add(getArtifact(getProjectInfo(project), project));
		}
		LaunchMethod method = new LaunchMethod(config.getAttribute(Constants.LAUNCH_CODE, new LaunchMethod().toArchiveString()));
		String data = config.getAttribute(Constants.LAUNCH_DATA, ""); //$NON-NLS-1$
		boolean debug = ILaunchManager.DEBUG_MODE.equals(mode);

		List command = new ArrayList();
		command.add(host);
		String arguments = environment.getHostArguments();
		if (arguments != null && arguments.trim().length() > 0)
			Collections.addAll(command, arguments.trim().split("\\s+")); //$NON-NLS-1$
		if (!debug) {
			command.add("-launch"); //$NON-NLS-1$
			command.add(applicationFile);
			if (!method.isDoNothing()) {
				command.add("-code"); //$NON-NLS-1$
				command.add(Integer.toString(method.cmdValue));
				if (method.cmdHow == LaunchMethod.SYSAPPLAUNCHFLAG)
					command.add("-sublaunch"); //$NON-NLS-1$
			}
			if (data.length() > 0) {
				command.add("-data"); //$NON-NLS-1$
				command.add(data);
			}
		}
		command.addAll(files);
		Process process = DebugPlugin.exec((String[]) command.toArray(new String[command.size()]), null);
		DebugPlugin.newProcess(launch, process, environment.getName());

		if (debug) {
			environment.setPODPrefValue(POD_CATEGORY, POD_PANEL, "path", applicationFile); //$NON-NLS-1$
			environment.setPODPrefValue(POD_CATEGORY, POD_PANEL, "launch_code", method.toPodPrefString()); //$NON-NLS-1$
			environment.setPODPrefValue(POD_CATEGORY, POD_PANEL, "launch_data", data); //$NON-NLS-1$
			environment.store();
			ILaunchConfigurationWorkingCopy wc = config.getWorkingCopy();
			List prefs = new ArrayList();
			prefs.add(environment.getPODPrefsPath().toOSString());
			wc.setAttribute(Constants.POD_PREFS, prefs);

			IPath symbols = applicationInfo.getCoffPath();
			IFile exe = symbols == null ? null : ResourcesPlugin.getWorkspace().getRoot().getFileForLocation(symbols);
			ICDISession session;
			try {
				session = getDebugger(config).createLaunchSession(wc, exe);
			} catch (CDIException e) {
				abort(e.getMessage());
				return;
			}
			launch.setSourceLocator(new CSourceLocator(application.getProject()));
			CDIDebugModel.newDebugTarget(launch, session, environment.getName(), null);
		}
	}

	/** The target environment the Target tab chose for this project target. */
	private ITargetEnvironment getTargetEnvironment(ILaunchConfiguration config, IPalmOSTarget target) throws CoreException {
		String targetID = target.isDeviceTarget() ? TargetTab.TARGET_PLATFORM_DEVICE
				: target.isSimulatorTarget() ? TargetTab.TARGET_PLATFORM_SIMULATOR : null;
		Map chosen = config.getAttribute(Constants.TARGET_CONFIGURATIONS, new HashMap());
		String id = targetID == null ? null : (String) chosen.get(targetID);
		ITargetEnvironment environment = id == null ? null : TargetEnvironment.getTargetEnvironment(id);
		if (environment == null)
			abort("No target environment is chosen for the target " + target.getName() + "."); //$NON-NLS-1$ //$NON-NLS-2$
		return environment;
	}

	/** The projectInfoThunks contribution for the project's target OS API, given the project. */
	private IProjectInfoThunk getProjectInfo(IPalmOSProject project) throws CoreException {
		IConfigurationElement[] elements = CorePlugin.getAllConfigurationElements(IProjectInfoThunk.EXTENSION_POINT);
		for (int i = 0; i < elements.length; i++) {
			if (elements[i].getAttribute(IProjectInfoThunk.ATTRIBUTE_TARGETOSAPI).equals(project.getTargetOSAPI())) {
				IProjectInfoThunk thunk = (IProjectInfoThunk) CorePlugin.createObject(elements[i], IProjectInfoThunk.ATTRIBUTE_CLASS, IProjectInfoThunk.class);
				if (thunk != null) {
					thunk.setPalmOSProject(project);
					return thunk;
				}
			}
		}
		abort("No launch support for " + project.getTargetOSAPI() + " projects (" + project.getProject().getName() + ")."); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		return null;
	}

	/** The built PRC of the project's active configuration. */
	private String getArtifact(IProjectInfoThunk info, IPalmOSProject project) throws CoreException {
		IPath prc = info.getPrcPath();
		if (prc == null || !prc.toFile().isFile())
			abort(project.getProject().getName() + " has no built application: " + prc); //$NON-NLS-1$
		return prc.toOSString();
	}

	/** The debugger contributed for the configuration's platform. */
	private ICDebugger getDebugger(ILaunchConfiguration config) throws CoreException {
		String platform = config.getAttribute(PLATFORM, ""); //$NON-NLS-1$
		IConfigurationElement[] elements = Platform.getExtensionRegistry().getConfigurationElementsFor(CDEBUGGER_POINT);
		for (int i = 0; i < elements.length; i++) {
			String platforms = elements[i].getAttribute("platform"); //$NON-NLS-1$
			if (platforms != null && ("," + platforms.replaceAll("\\s", "") + ",").contains("," + platform + ",")) //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$
				return (ICDebugger) elements[i].createExecutableExtension("class"); //$NON-NLS-1$
		}
		abort("No debugger for the platform " + platform + "."); //$NON-NLS-1$ //$NON-NLS-2$
		return null;
	}

	private static void abort(String message) throws CoreException {
		throw new CoreException(new Status(IStatus.ERROR, CorePlugin.PLUGIN_ID, message));
	}
}
