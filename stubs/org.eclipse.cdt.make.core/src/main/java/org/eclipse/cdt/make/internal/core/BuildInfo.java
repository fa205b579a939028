/*
 * Keeps make and discovery settings as PREFIX-qualified arguments of the project's builderID
 * command. Each setter saves the project description at once. Construction fails with a
 * CoreException when the build spec has no such command.
 */
package org.eclipse.cdt.make.internal.core;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.cdt.make.core.IMakeBuilderInfo;
import org.eclipse.cdt.make.core.MakeCorePlugin;
import org.eclipse.cdt.make.core.scannerconfig.IScannerConfigBuilderInfo;
import org.eclipse.core.resources.ICommand;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Status;

/**
 * Stand-in for CDT's build info: reads and writes the arguments of one builder command of a
 * project. The environment is kept as "NAME=value" entries joined by "|".
 */
public class BuildInfo implements IMakeBuilderInfo, IScannerConfigBuilderInfo {

	private static final String PREFIX = MakeCorePlugin.PLUGIN_ID + "."; //$NON-NLS-1$

	private final IProject project;

	private final String builderID;

	public BuildInfo(IProject project, String builderID) throws CoreException {
		this.project = project;
		this.builderID = builderID;
		if (command(project.getDescription()) == null) {
			throw new CoreException(new Status(IStatus.ERROR, MakeCorePlugin.PLUGIN_ID,
					"Project " + project.getName() + " has no builder " + builderID)); //$NON-NLS-1$ //$NON-NLS-2$
		}
	}

	private ICommand command(IProjectDescription description) {
		for (ICommand command : description.getBuildSpec()) {
			if (command.getBuilderName().equals(builderID)) {
				return command;
			}
		}
		return null;
	}

	private String get(String key) {
		try {
			return command(project.getDescription()).getArguments().get(PREFIX + key);
		} catch (CoreException e) {
			return null;
		}
	}

	private void set(String key, String value) throws CoreException {
		IProjectDescription description = project.getDescription();
		ICommand[] commands = description.getBuildSpec();
		for (int i = 0; i < commands.length; i++) {
			if (commands[i].getBuilderName().equals(builderID)) {
				Map<String, String> args = new HashMap<String, String>(commands[i].getArguments());
				args.put(PREFIX + key, value);
				commands[i].setArguments(args);
			}
		}
		description.setBuildSpec(commands);
		project.setDescription(description, null);
	}

	public IPath getBuildCommand() {
		String command = get("build.command"); //$NON-NLS-1$
		return new Path(command == null || command.length() == 0 ? "make" : command); //$NON-NLS-1$
	}

	public IPath getBuildLocation() {
		String location = get("build.location"); //$NON-NLS-1$
		return location == null ? Path.EMPTY : new Path(location);
	}

	public Map getEnvironment() {
		Map<String, String> env = new HashMap<String, String>();
		String value = get("environment"); //$NON-NLS-1$
		if (value != null) {
			for (String entry : value.split("\\|")) { //$NON-NLS-1$
				int eq = entry.indexOf('=');
				if (eq > 0) {
					env.put(entry.substring(0, eq), entry.substring(eq + 1));
				}
			}
		}
		return env;
	}

	public boolean isAutoBuildEnable() {
		return Boolean.parseBoolean(get("enableAutoBuild")); //$NON-NLS-1$
	}

	public void setAutoBuildEnable(boolean enabled) throws CoreException {
		set("enableAutoBuild", String.valueOf(enabled)); //$NON-NLS-1$
	}

	public String getAutoBuildTarget() {
		return target("build.target.auto"); //$NON-NLS-1$
	}

	public void setAutoBuildTarget(String target) throws CoreException {
		set("build.target.auto", target); //$NON-NLS-1$
	}

	public String getIncrementalBuildTarget() {
		return target("build.target.inc"); //$NON-NLS-1$
	}

	public String getCleanBuildTarget() {
		String target = get("build.target.clean"); //$NON-NLS-1$
		return target == null ? "clean" : target; //$NON-NLS-1$
	}

	private String target(String key) {
		String target = get(key);
		return target == null ? "all" : target; //$NON-NLS-1$
	}

	public void setAutoDiscoveryEnabled(boolean enabled) throws CoreException {
		set("ScannerConfigDiscoveryEnabled", String.valueOf(enabled)); //$NON-NLS-1$
	}

	public void setMakeBuilderConsoleParserEnabled(boolean enabled) throws CoreException {
		set("ScannerConfigMakeBuilderScannerInfoEnabled", String.valueOf(enabled)); //$NON-NLS-1$
	}

	public void setMakeBuilderConsoleParserId(String parserId) throws CoreException {
		set("ScannerConfigMakeBuilderScannerInfoConsoleParserId", parserId); //$NON-NLS-1$
	}

	public void setESIProviderCommandEnabled(boolean enabled) throws CoreException {
		set("ScannerConfigESIProviderCommandEnabled", String.valueOf(enabled)); //$NON-NLS-1$
	}

	public void setUseDefaultESIProviderCmd(boolean on) throws CoreException {
		set("ScannerConfigUseDefaultESIProviderCmd", String.valueOf(on)); //$NON-NLS-1$
	}

	public void setESIProviderCommand(IPath command) throws CoreException {
		set("ScannerConfigESIProviderCommand", command.toString()); //$NON-NLS-1$
	}

	public void setESIProviderArguments(String args) throws CoreException {
		set("ScannerConfigESIProviderArguments", args); //$NON-NLS-1$
	}

	public void setESIProviderConsoleParserId(String parserId) throws CoreException {
		set("ScannerConfigESIProviderParserId", parserId); //$NON-NLS-1$
	}

	public void setSIProblemGenerationEnabled(boolean enabled) throws CoreException {
		set("ScannerConfigSIProblemGenerationEnabled", String.valueOf(enabled)); //$NON-NLS-1$
	}
}
