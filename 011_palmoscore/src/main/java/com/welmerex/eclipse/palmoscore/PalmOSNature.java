/*
 * Registers the Palm OS nature on a project and, when the nature is configured, makes sure the
 * build spec holds both Palm OS builder commands. addNature only edits the nature list; Eclipse
 * core resources then call setProject and configure, so configure relies on the project field
 * being set first.
 */
package com.welmerex.eclipse.palmoscore;

import org.eclipse.core.resources.ICommand;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.IProjectNature;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;

/**
 * The nature of a Palm OS project. It puts the build-tools verifier first on the build spec and
 * the palmOSMakeBuilder command, whose arguments hold the project's Palm OS settings, last.
 */
public class PalmOSNature implements IProjectNature {

	public static final String NATURE_ID = CorePlugin.PLUGIN_ID + ".palmOSNature"; //$NON-NLS-1$

	private IProject project;

	/** Adds the Palm OS nature to the project, unless it has it already. */
	public static void addNature(IProject project, IProgressMonitor monitor) throws CoreException {
		IProjectDescription description = project.getDescription();
		// Returning early keeps the nature id from appearing twice in the list.
		if (description.hasNature(NATURE_ID)) {
			return;
		}
		String[] ids = description.getNatureIds();
		String[] newIds = new String[ids.length + 1];
		System.arraycopy(ids, 0, newIds, 0, ids.length);
		newIds[ids.length] = NATURE_ID;
		description.setNatureIds(newIds);
		project.setDescription(description, monitor);
	}

	public void configure() throws CoreException {
		IProjectDescription description = project.getDescription();
		ICommand[] commands = description.getBuildSpec();
		boolean hasVerifier = false, hasMakeBuilder = false;
		for (int i = 0; i < commands.length; i++) {
			hasVerifier |= commands[i].getBuilderName().equals(PalmOSBuildToolsVerifier.BUILDER_ID);
			hasMakeBuilder |= commands[i].getBuilderName().equals(PalmOSMakeBuilder.BUILDER_ID);
		}
		// Counts the missing commands, from 0 to 2; when both are present, the build spec is left
		// untouched.
		int added = (hasVerifier ? 0 : 1) + (hasMakeBuilder ? 0 : 1);
		if (added == 0) {
			return;
		}
		ICommand[] newCommands = new ICommand[commands.length + added];
		// Existing commands shift one slot right only when the verifier must take slot 0. Example:
		// [A, B] gives [verifier, A, B, make builder]; [A, verifier] gives [A, verifier, make
		// builder], with the existing verifier kept in its place.
		int start = hasVerifier ? 0 : 1;
		System.arraycopy(commands, 0, newCommands, start, commands.length);
		if (!hasVerifier) {
			newCommands[0] = description.newCommand();
			newCommands[0].setBuilderName(PalmOSBuildToolsVerifier.BUILDER_ID);
		}
		if (!hasMakeBuilder) {
			newCommands[newCommands.length - 1] = description.newCommand();
			newCommands[newCommands.length - 1].setBuilderName(PalmOSMakeBuilder.BUILDER_ID);
		}
		description.setBuildSpec(newCommands);
		project.setDescription(description, null);
	}

	public void deconfigure() {
	}

	public IProject getProject() {
		return project;
	}

	public void setProject(IProject project) {
		this.project = project;
	}
}
