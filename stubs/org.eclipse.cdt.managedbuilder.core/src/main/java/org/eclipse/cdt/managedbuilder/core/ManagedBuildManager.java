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
import org.eclipse.cdt.managedbuilder.internal.core.Target;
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

	/** The target definitions (the older model), in the order of the registry; project is not used. */
	public static ITarget[] getDefinedTargets(IProject project) {
		return Definitions.getTargets();
	}

	/** Adds to the resource's project a target made from the definition parent. */
	public static ITarget createTarget(IResource resource, ITarget parent) throws BuildException {
		if (parent == null)
			throw new BuildException("no target definition");
		CProjectBuildInfo info = (CProjectBuildInfo) getBuildInfo(resource);
		if (info == null)
			info = (CProjectBuildInfo) createBuildInfo(resource);
		return info.addTarget(parent, parent.getId() + "." + getRandomNumber());
	}

	/** Whether the resource's project has managed build information. */
	public static boolean manages(IResource resource) {
		return getBuildInfo(resource) != null;
	}

	/** The makefile generator of the project's default target; CDT's GNU generator when it names none. */
	public static org.eclipse.cdt.managedbuilder.makegen.IManagedBuilderMakefileGenerator getMakefileGenerator(
			IManagedBuildInfo info) {
		org.eclipse.cdt.managedbuilder.makegen.IManagedBuilderMakefileGenerator generator = null;
		if (info.getDefaultTarget() instanceof Target target)
			generator = ((Target) target.getParent()).createMakefileGenerator();
		return generator != null ? generator : new org.eclipse.cdt.managedbuilder.makegen.gnu.GnuMakefileGenerator();
	}

	/**
	 * The scanner info collector of the project's default target, given what its discovery command
	 * prints for an empty specs.c (the include search list and the #define lines); null when the
	 * target names none. A command that cannot run discovers nothing.
	 */
	public static org.eclipse.cdt.managedbuilder.scannerconfig.IManagedScannerInfoCollector getScannerInfoCollector(
			IResource resource) {
		IManagedBuildInfo info = getBuildInfo(resource);
		if (info == null || !(info.getDefaultTarget() instanceof Target target))
			return null;
		org.eclipse.cdt.managedbuilder.scannerconfig.IManagedScannerInfoCollector collector = target
				.createScannerInfoCollector();
		if (collector == null)
			return null;
		java.util.List<String> includes = new java.util.ArrayList<>();
		java.util.List<String> symbols = new java.util.ArrayList<>();
		java.io.File dir = null;
		try {
			dir = java.nio.file.Files.createTempDirectory("specs").toFile(); //$NON-NLS-1$
			java.io.File specs = new java.io.File(dir, "specs.c"); //$NON-NLS-1$
			java.nio.file.Files.writeString(specs.toPath(), ""); //$NON-NLS-1$
			Process process = org.eclipse.cdt.utils.spawner.ProcessFactory.getFactory().exec(new String[] {
					collector.getESIProviderCommand().toOSString(), "-E", "-P", "-v", "-dD", specs.getPath() }, //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
					null, dir);
			process.getOutputStream().close();
			boolean inList = false;
			java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
			Thread err = new Thread(() -> {
				try {
					process.getErrorStream().transferTo(out);
				} catch (java.io.IOException e) {
				}
			});
			err.start();
			String stdout = new String(process.getInputStream().readAllBytes());
			err.join();
			for (String line : (stdout + "\n" + out).split("\\R")) { //$NON-NLS-1$ //$NON-NLS-2$
				if (line.startsWith("#include ") && line.endsWith("search starts here:")) //$NON-NLS-1$ //$NON-NLS-2$
					inList = true;
				else if (line.startsWith("End of search list")) //$NON-NLS-1$
					inList = false;
				else if (inList)
					includes.add(line.trim());
				else if (line.startsWith("#define ")) //$NON-NLS-1$
					symbols.add(line.substring(8).replaceFirst(" ", "=")); //$NON-NLS-1$ //$NON-NLS-2$
			}
			process.waitFor();
		} catch (java.io.IOException e) {
			// nothing discovered
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		} finally {
			if (dir != null) {
				new java.io.File(dir, "specs.c").delete(); //$NON-NLS-1$
				dir.delete();
			}
		}
		collector.contributeToScannerConfig(resource.getProject(), includes, symbols, null);
		return collector;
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
		if (info == null || (info.getManagedProject() == null && info.getTargets().isEmpty()))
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
