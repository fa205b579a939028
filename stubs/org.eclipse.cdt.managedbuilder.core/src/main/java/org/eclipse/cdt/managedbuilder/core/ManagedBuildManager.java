/*
 * Stand-in for Eclipse CDT managed build (org.eclipse.cdt.managedbuilder.core): only what the
 * project calls.
 */
package org.eclipse.cdt.managedbuilder.core;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.eclipse.cdt.managedbuilder.envvar.IEnvironmentVariableProvider;
import org.eclipse.cdt.managedbuilder.internal.core.Configuration;
import org.eclipse.cdt.managedbuilder.internal.core.Definitions;
import org.eclipse.cdt.managedbuilder.internal.core.CProjectBuildInfo;
import org.eclipse.cdt.managedbuilder.internal.core.ManagedBuildLog;
import org.eclipse.cdt.managedbuilder.internal.core.ManagedProject;
import org.eclipse.cdt.managedbuilder.internal.core.ProjectType;
import org.eclipse.cdt.managedbuilder.internal.core.Tool;
import org.eclipse.cdt.managedbuilder.internal.core.ToolChain;
import org.eclipse.cdt.managedbuilder.internal.envvar.EnvironmentVariableProvider;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;

/**
 * The build definitions (extension point buildDefinitions) and each project's managed build
 * information.
 */
public class ManagedBuildManager {
	private static final Map<IProject, CProjectBuildInfo> infos = new HashMap<>();
	private static final Random random = new Random();

	public static int getRandomNumber() {
		return random.nextInt(Integer.MAX_VALUE);
	}

	public static IProjectType getProjectType(String id) {
		return Definitions.get(id, ProjectType.class);
	}

	public static IProjectType[] getDefinedProjectTypes() {
		return Definitions.getProjectTypes();
	}

	public static IConfiguration getExtensionConfiguration(String id) {
		return Definitions.get(id, Configuration.class);
	}

	public static IToolChain getExtensionToolChain(String id) {
		return Definitions.get(id, ToolChain.class);
	}

	public static ITool getExtensionTool(String id) {
		return Definitions.get(id, Tool.class);
	}

	/** The project's build information, read from the project when not yet loaded; null if it has none. */
	public static synchronized IManagedBuildInfo getBuildInfo(IResource resource) {
		IProject project = resource.getProject();
		CProjectBuildInfo info = infos.get(project);
		if (info == null && project.isAccessible()) {
			try {
				info = CProjectBuildInfo.load(project);
			} catch (Exception e) {
				ManagedBuildLog.log(e);
			}
			if (info != null)
				infos.put(project, info);
		}
		return info;
	}

	public static synchronized IManagedBuildInfo createBuildInfo(IResource resource) {
		CProjectBuildInfo info = new CProjectBuildInfo(resource.getProject());
		infos.put(resource.getProject(), info);
		return info;
	}

	/** A managed project of the given type for the project's build information, with no configuration yet. */
	public static IManagedProject createManagedProject(IResource resource, IProjectType type) throws BuildException {
		CProjectBuildInfo info = (CProjectBuildInfo) getBuildInfo(resource);
		if (info == null)
			info = (CProjectBuildInfo) createBuildInfo(resource);
		if (info.getManagedProject() != null)
			throw new BuildException(resource.getName() + " already has a managed project");
		ManagedProject project = new ManagedProject(resource, type);
		info.setManagedProject(project);
		return project;
	}

	public static synchronized boolean saveBuildInfo(IProject project, boolean force) {
		CProjectBuildInfo info = infos.get(project);
		if (info == null || info.getManagedProject() == null)
			return false;
		try {
			info.save();
			return true;
		} catch (Exception e) {
			ManagedBuildLog.log(e);
			return false;
		}
	}

	/**
	 * Sets the option's value for the configuration and tells the option's value handler, with the
	 * configuration's root folder, that the value was applied.
	 */
	public static IOption setOption(IConfiguration config, IHoldsOptions holder, IOption option, String value) {
		try {
			return applied(config, holder, config.setOption(holder, option, value));
		} catch (BuildException e) {
			return null;
		}
	}

	public static IOption setOption(IConfiguration config, IHoldsOptions holder, IOption option, boolean value) {
		try {
			return applied(config, holder, config.setOption(holder, option, value));
		} catch (BuildException e) {
			return null;
		}
	}

	public static IOption setOption(IConfiguration config, IHoldsOptions holder, IOption option, String[] value) {
		try {
			return applied(config, holder, config.setOption(holder, option, value));
		} catch (BuildException e) {
			return null;
		}
	}

	private static IOption applied(IConfiguration config, IHoldsOptions holder, IOption option) {
		IManagedOptionValueHandler handler = option.getValueHandler();
		if (handler != null)
			handler.handleValue(config.getRootFolderInfo(), holder, option, option.getValueHandlerExtraArgument(),
					IManagedOptionValueHandler.EVENT_APPLY);
		return option;
	}

	public static IEnvironmentVariableProvider getEnvironmentVariableProvider() {
		return EnvironmentVariableProvider.INSTANCE;
	}
}
