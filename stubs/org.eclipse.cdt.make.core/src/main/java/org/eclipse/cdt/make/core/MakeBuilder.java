package org.eclipse.cdt.make.core;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.eclipse.cdt.core.CCorePlugin;
import org.eclipse.cdt.core.CommandLauncher;
import org.eclipse.cdt.core.ErrorParserManager;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IncrementalProjectBuilder;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;

/**
 * Stand-in for CDT's MakeBuilder: builds a standard make project by running its make command on
 * the target its build info names for the kind of build, in the build location (the project's
 * folder unless it names another). Each line of make's output goes to the error parsers; a failing
 * make leaves a problem marker with make's output on the project; the problem markers of the
 * project and its files go at the next build. The project is refreshed afterwards, so make's
 * outputs show in the workspace.
 */
public class MakeBuilder extends IncrementalProjectBuilder {

	public static final String BUILDER_ID = MakeCorePlugin.PLUGIN_ID + ".makeBuilder"; //$NON-NLS-1$

	private static final String MARKER_TYPE = CCorePlugin.PLUGIN_ID + ".problem"; //$NON-NLS-1$

	protected IProject[] build(int kind, Map args, IProgressMonitor monitor) throws CoreException {
		IMakeBuilderInfo info = MakeCorePlugin.createBuildInfo(getProject(), BUILDER_ID);
		if (kind == AUTO_BUILD) {
			if (info.isAutoBuildEnable())
				invokeMake(info, info.getAutoBuildTarget(), monitor);
		} else {
			invokeMake(info, info.getIncrementalBuildTarget(), monitor);
		}
		return null;
	}

	protected void clean(IProgressMonitor monitor) throws CoreException {
		IMakeBuilderInfo info = MakeCorePlugin.createBuildInfo(getProject(), BUILDER_ID);
		invokeMake(info, info.getCleanBuildTarget(), monitor);
	}

	private void invokeMake(IMakeBuilderInfo info, String target, IProgressMonitor monitor) throws CoreException {
		IProject project = getProject();
		project.deleteMarkers(MARKER_TYPE, false, IResource.DEPTH_INFINITE);
		IPath location = info.getBuildLocation().isEmpty() ? project.getLocation()
				: ResourcesPlugin.getWorkspace().getRoot().getFolder(info.getBuildLocation()).getLocation();

		CommandLauncher launcher = new CommandLauncher();
		Properties env = launcher.getEnvironment();
		env.putAll(info.getEnvironment());
		List<String> envp = new ArrayList<String>();
		for (String name : env.stringPropertyNames())
			envp.add(name + "=" + env.getProperty(name)); //$NON-NLS-1$
		String[] targets = target.trim().length() == 0 ? new String[0] : target.trim().split("\\s+"); //$NON-NLS-1$

		launcher.showCommand(true);
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		Process process = launcher.execute(info.getBuildCommand(), targets, envp.toArray(new String[envp.size()]), location);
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
		ErrorParserManager parsers = new ErrorParserManager(project, location);
		for (byte b : output.toByteArray())
			parsers.write(b);
		parsers.close();
		if (problem != null) {
			IMarker marker = project.createMarker(MARKER_TYPE);
			marker.setAttribute(IMarker.SEVERITY, IMarker.SEVERITY_ERROR);
			marker.setAttribute(IMarker.MESSAGE, info.getBuildCommand() + " " + target + ": " + problem); //$NON-NLS-1$ //$NON-NLS-2$
		}
		project.refreshLocal(IResource.DEPTH_INFINITE, monitor);
	}
}
