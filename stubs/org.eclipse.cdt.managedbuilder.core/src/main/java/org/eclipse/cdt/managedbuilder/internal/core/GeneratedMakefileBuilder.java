/*
 * Stand-in for Eclipse CDT managed build (org.eclipse.cdt.managedbuilder.core): only what the
 * project calls.
 */
package org.eclipse.cdt.managedbuilder.internal.core;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.eclipse.cdt.core.CCorePlugin;
import org.eclipse.cdt.core.CommandLauncher;
import org.eclipse.cdt.core.ErrorParserManager;
import org.eclipse.cdt.managedbuilder.core.IManagedBuildInfo;
import org.eclipse.cdt.managedbuilder.core.ManagedBuildManager;
import org.eclipse.cdt.managedbuilder.makegen.IManagedBuilderMakefileGenerator;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IncrementalProjectBuilder;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;

/**
 * Builds a managed project: the makefile generator of its default target writes the makefiles
 * (all anew on a full build), then the target's make command runs in the build folder on goal
 * "all" ("clean all" for a full build). Each line of make's output goes to the error parsers; a
 * failing make leaves a problem marker with make's output on the project; the problem markers of
 * the project and its files go at the next build. The project is refreshed afterwards, so make's
 * outputs show in the workspace.
 */
public class GeneratedMakefileBuilder extends IncrementalProjectBuilder {

	private static final String MARKER_TYPE = CCorePlugin.PLUGIN_ID + ".problem"; //$NON-NLS-1$

	protected IProject[] build(int kind, Map args, IProgressMonitor monitor) throws CoreException {
		IProject project = getProject();
		IManagedBuildInfo info = ManagedBuildManager.getBuildInfo(project);
		if (info == null || info.getDefaultConfiguration() == null)
			return null;
		IManagedBuilderMakefileGenerator generator = ManagedBuildManager.getMakefileGenerator(info);
		generator.initialize(project, info, monitor);
		boolean full = kind == FULL_BUILD || getDelta(project) == null || info.needsRebuild();
		if (full)
			generator.regenerateMakefiles();
		else
			generator.generateMakefiles(getDelta(project));
		invokeMake(info, generator.getBuildWorkingDir(), full ? new String[] { "clean", "all" } : new String[] { "all" }, //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				monitor);
		info.setRebuildState(false);
		return project.getReferencedProjects();
	}

	protected void clean(IProgressMonitor monitor) throws CoreException {
		IManagedBuildInfo info = ManagedBuildManager.getBuildInfo(getProject());
		if (info == null || info.getConfigurationName() == null)
			return;
		IResource folder = getProject().findMember(info.getConfigurationName());
		if (folder != null)
			folder.delete(true, monitor);
	}

	private void invokeMake(IManagedBuildInfo info, IPath buildDir, String[] goals, IProgressMonitor monitor)
			throws CoreException {
		IProject project = getProject();
		project.deleteMarkers(MARKER_TYPE, false, IResource.DEPTH_INFINITE);
		CommandLauncher launcher = new CommandLauncher();
		Properties env = launcher.getEnvironment();
		List<String> envp = new ArrayList<String>();
		for (String name : env.stringPropertyNames())
			envp.add(name + "=" + env.getProperty(name)); //$NON-NLS-1$
		launcher.showCommand(true);
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		Process process = launcher.execute(new org.eclipse.core.runtime.Path(info.getMakeCommand()), goals,
				envp.toArray(new String[envp.size()]), project.getLocation().append(buildDir));
		String problem = null;
		if (process == null) {
			problem = launcher.getErrorMessage();
		} else if (launcher.waitAndRead(output, output, monitor) != CommandLauncher.OK) {
			problem = launcher.getErrorMessage();
		} else {
			try {
				if (process.waitFor() != 0)
					problem = output.toString();
			} catch (InterruptedException e) {
				problem = e.getMessage();
			}
		}
		ErrorParserManager parsers = new ErrorParserManager(project, project.getLocation().append(buildDir));
		for (byte b : output.toByteArray())
			parsers.write(b);
		parsers.close();
		if (problem != null) {
			IMarker marker = project.createMarker(MARKER_TYPE);
			marker.setAttribute(IMarker.SEVERITY, IMarker.SEVERITY_ERROR);
			marker.setAttribute(IMarker.MESSAGE, info.getMakeCommand() + " " + String.join(" ", goals) + ": " + problem); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		}
		project.refreshLocal(IResource.DEPTH_INFINITE, monitor);
	}
}
