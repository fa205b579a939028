/*
 * Checks the make tool configured for a PalmOS project as an Eclipse incremental builder. It runs
 * that tool with a version flag and searches the tool's standard output for an identifying text.
 * build deletes old problem markers, then takes the managed or the standard CDT build information,
 * depending on the PalmOS project. Each branch passes a make path, arguments, environment and
 * working directory to launchVerification, which sets the shared verified, stdoutResults and
 * stderrResults fields; build then reads these to decide whether to add one error marker. Unless a
 * matching marker already exists, build forgets its built state before returning.
 */
package com.welmerex.eclipse.palmoscore;

import com.welmerex.eclipse.palmoscore.projects.IPalmOSProject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.eclipse.cdt.core.CommandLauncher;
import org.eclipse.cdt.make.core.IMakeBuilderInfo;
import org.eclipse.cdt.make.core.MakeBuilder;
import org.eclipse.cdt.make.core.MakeCorePlugin;
import org.eclipse.cdt.managedbuilder.core.IManagedBuildInfo;
import org.eclipse.cdt.managedbuilder.core.ManagedBuildManager;
import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.IncrementalProjectBuilder;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.SubProgressMonitor;

public class PalmOSBuildToolsVerifier extends IncrementalProjectBuilder {

	/**
	 * The builder id under which this builder is registered in a project's build specification.
	 */
	public static final String BUILDER_ID = "com.welmerex.eclipse.palmoscore.palmOSBuildToolsVerifier"; //$NON-NLS-1$

	/**
	 * Keys into the Messages bundle. When a key is missing, Messages.getString returns it wrapped
	 * in '!', so the version argument would become "!PalmOSBuildToolsVerifier.make.version_flag!".
	 */
	private static final String KEY_MAKE_IDENTIFIER = "PalmOSBuildToolsVerifier.make.identifier"; //$NON-NLS-1$
	private static final String KEY_MAKE_ERROR = "PalmOSBuildToolsVerifier.incorrect_make.text"; //$NON-NLS-1$
	private static final String KEY_MAKE_VERSION_OPT = "PalmOSBuildToolsVerifier.make.version_flag"; //$NON-NLS-1$

	/**
	 * Starts true and is changed only by the verify methods; build never resets it, so it carries
	 * the outcome of the last check that ran.
	 */
	private boolean verified = true;
	/**
	 * Cleared at the start of each build; the stderr text becomes the message of the error marker.
	 */
	private String stdoutResults = null;
	private String stderrResults = null;

	/*
	 * (non-Javadoc)
	 *
	 * @see org.eclipse.core.internal.events.InternalBuilder#build(int,
	 *      java.util.Map, org.eclipse.core.runtime.IProgressMonitor)
	 */

	protected IProject[] build(int kind, Map arguments, IProgressMonitor monitor) throws CoreException {
		IProject project = getProject();

		if (monitor == null)
			monitor = new NullProgressMonitor();

		stdoutResults = null;
		stderrResults = null;

		IPalmOSProject palmProject = CorePlugin.getPalmOSProject(project);
		IWorkspace workspace = project.getWorkspace();
		// includeSubtypes true with DEPTH_INFINITE matches this marker type and its subtypes on
		// the project and every member below it.
		IMarker[] markers = project.findMarkers("com.welmerex.eclipse.palmoscore.problem", true, IResource.DEPTH_INFINITE); //$NON-NLS-1$

		//delete old makefile problem markers
		if (markers != null) {
			workspace.deleteMarkers(markers);
		}

		// When the project has no PalmOS project, neither check runs and verified keeps its
		// previous value.
		if (palmProject != null && palmProject.isManagedProject()) {

			//if make cannot be located or it is the incorrect make
			//then verified will flagged false and launch the appropriate error
			verifyManagedMakeProject(monitor);
		} else if (palmProject != null && !palmProject.isManagedProject()) {

			//if make cannot be located or it is the incorrect make
			//then verified will flagged false and launch the appropriate error
			verifyStandardMakeProject(monitor);
		}

		if (!verified) {
			//If error markers have already been created for this resource
			//and project then return null, otherwise report the problem.
			IMarker[] existingMarkers = null;
			try {
				// This query is narrower than the earlier one: the exact type only, on the project
				// and its direct children.
				existingMarkers = project.findMarkers("com.welmerex.eclipse.palmoscore.problem", false, IResource.DEPTH_ONE); //$NON-NLS-1$

				if (existingMarkers != null && existingMarkers.length > 0) {
					for (int i = 0; i < existingMarkers.length; i++) {
						// Attributes come back as Object, so the severity is cast to Integer and
						// unboxed.
						int severity = ((Integer) existingMarkers[i].getAttribute(IMarker.SEVERITY)).intValue();
						String message = (String) existingMarkers[i].getAttribute(IMarker.MESSAGE);

						// An existing error marker whose message equals the new stderr text means
						// this problem is already reported, so build returns at once and also
						// skips forgetLastBuiltState.
						if ((severity == IMarker.SEVERITY_ERROR) && (message.equals(stderrResults))) {
							return null;
						}
					}
				}

				// One project-level error marker is created; -1 for both character bounds attaches
				// no text span.
				IMarker marker = project.createMarker("com.welmerex.eclipse.palmoscore.problem"); //$NON-NLS-1$
				marker.setAttribute(IMarker.LOCATION, 0);
				marker.setAttribute(IMarker.MESSAGE, stderrResults);
				marker.setAttribute(IMarker.SEVERITY, IMarker.SEVERITY_ERROR);
				marker.setAttribute(IMarker.CHAR_START, -1);
				marker.setAttribute(IMarker.CHAR_END, -1);
			} catch (CoreException e) {
				// nothing for now
			}
		}

		IProject[] deps = new IProject[1];
		deps[0] = getProject();
		// Discarding the recorded state makes the next run receive no resource delta, so it is
		// treated as a full build.
		forgetLastBuiltState();
		// An empty array asks Eclipse for no other projects' deltas on the next run.
		return new IProject[0];
	}


	private void verifyManagedMakeProject(IProgressMonitor monitor) throws CoreException {
		// The managed build info supplies the make command as a plain string, and a null command
		// ends the check with verified false and no stderr text.
		IManagedBuildInfo buildInfo = ManagedBuildManager.getBuildInfo(getProject());
		String makePath = buildInfo.getMakeCommand();

		//if a null value occurs here, then the make command could not be located
		if (makePath == null) {
			verified = false;
			return;
		}

		String[] makeArgs = new String[] { Messages.getString(KEY_MAKE_VERSION_OPT) };
		IPath launchPath = new Path(makePath);
		IPath commandDir = getProject().getLocation();

		// CWD and PWD both point at the project location; in launchVerification, putAll lays this
		// map over the launcher's environment, so these entries replace any inherited values with
		// the same names.
		Map env = new HashMap();
		env.put("CWD", commandDir.toOSString()); //$NON-NLS-1$
		env.put("PWD", commandDir.toOSString()); //$NON-NLS-1$

		launchVerification(launchPath, makeArgs, env, commandDir, monitor);
	}


	private void verifyStandardMakeProject(IProgressMonitor monitor) throws CoreException {
	    // The standard make path, environment and build location come from the project's CDT make
	    // builder settings.
	    IMakeBuilderInfo buildInfo = MakeCorePlugin.createBuildInfo(getProject(), MakeBuilder.BUILDER_ID);
		IPath makePath = buildInfo.getBuildCommand();

		//if a null value occurs here, then the make command could not be located
		if (makePath == null) {
			verified = false;
			return;
		}

		String[] makeArgs = new String[] { Messages.getString(KEY_MAKE_VERSION_OPT) };

		IPath commandDir = null;
		// A non-empty build location is resolved through the project's parent; it is used only
		// when it names an existing container, and otherwise the project location serves as the
		// working directory.
		if (!buildInfo.getBuildLocation().isEmpty()) {
			IResource rc = getProject().getParent().findMember(buildInfo.getBuildLocation());
			if (rc instanceof IContainer && rc.exists()) {
				commandDir = rc.getLocation();
			}
		}
		if (commandDir == null) {
			commandDir = getProject().getLocation();
		}

		launchVerification(makePath, makeArgs, buildInfo.getEnvironment(), commandDir, monitor);
	}


	private void launchVerification(IPath launchPath, String[] makeArgs, Map env, IPath commandDir, IProgressMonitor monitor) throws CoreException {
		CommandLauncher launcher = new CommandLauncher();
		launcher.showCommand(false);

		String[] envStrings = null;

		// Each property becomes a "NAME=value" string, for example "CWD=" followed by the project
		// location, which is the form launcher.execute takes.
		Properties envVars = launcher.getEnvironment();
		envVars.putAll(env);
		List envList = new ArrayList();
		Enumeration vars = envVars.propertyNames();
		if(vars != null) {
			while(vars.hasMoreElements()) {
				String key = (String)vars.nextElement();
				envList.add(key + "=" + envVars.getProperty(key)); //$NON-NLS-1$
			}
			envStrings = new String[envList.size()];
			envList.toArray(envStrings);
		}

		String error  = null;

		// A null process means the launch failed, so only the launcher's error message is kept and
		// neither output field is set.
		Process process = launcher.execute(launchPath, makeArgs, envStrings, commandDir);
		if (process != null) {
			// Close the input of the process since we will never write to it
			try {
				// Closing stdin gives the tool end-of-input at once, so it cannot wait for input
				// that never comes.
				process.getOutputStream().close();
			} catch(IOException e) {
			}
			ByteArrayOutputStream stdout = new ByteArrayOutputStream();
			ByteArrayOutputStream stderr = new ByteArrayOutputStream();
			// waitAndRead collects both streams until the process ends or is cancelled. Any status
			// other than OK records the launcher's error, but the output captured so far is still
			// stored.
			if(launcher.waitAndRead(stdout, stderr, new SubProgressMonitor(monitor, IProgressMonitor.UNKNOWN)) != CommandLauncher.OK) {
				error = launcher.getErrorMessage();
			}
			stdoutResults = stdout.toString();
			stderrResults = stderr.toString();
		} else {
			error = launcher.getErrorMessage();
		}

		// The error text is appended in the form "<make path> error", a line break, then
		// "(<message>)"; for make path "make" and message "no such file" it gives "make error", a
		// line break, and "(no such file)".
		if(error != null) {
			StringBuffer buffer = new StringBuffer(launchPath.toString() + " "); //$NON-NLS-1$
			buffer.append("error"); //$NON-NLS-1$
			buffer.append(System.getProperty("line.separator", "\n")); //$NON-NLS-1$ //$NON-NLS-2$
            buffer.append("(").append(error).append(")");  //$NON-NLS-1$//$NON-NLS-2$

            //append to stderr
            stderrResults = stderrResults + buffer.toString();
		}

		// Verification is a plain substring search of stdout for the localized identifier. When
		// the identifier is absent, the stderr text, including any error appended above, is
		// replaced by "Project <name> " and the localized error text, and that becomes the marker
		// message.
		if ((stdoutResults == null) || (stdoutResults.indexOf(Messages.getString(KEY_MAKE_IDENTIFIER)) == -1)) {
			verified = false;
			stderrResults = "Project " + getProject().getName() + " " + Messages.getString(KEY_MAKE_ERROR); //$NON-NLS-1$ //$NON-NLS-2$
		} else {
			verified = true;
		}
	}

}
