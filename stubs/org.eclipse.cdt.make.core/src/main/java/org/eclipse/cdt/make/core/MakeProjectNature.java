/*
 * Adds the make builder to the end of the build spec unless it is already there. CDT's nature also
 * removes the builder on deconfigure and copies default make settings into its arguments; this
 * stub does neither.
 */
package org.eclipse.cdt.make.core;

import org.eclipse.cdt.core.CProjectNature;
import org.eclipse.core.resources.ICommand;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.IProjectNature;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;

/**
 * Stand-in for CDT's MakeProjectNature: the nature of standard make projects, which puts the make
 * builder into the project's build spec.
 */
public class MakeProjectNature implements IProjectNature {

	public static final String NATURE_ID = MakeCorePlugin.PLUGIN_ID + ".makeNature"; //$NON-NLS-1$

	private IProject project;

	public static void addNature(IProject project, IProgressMonitor monitor) throws CoreException {
		CProjectNature.addNature(project, NATURE_ID, monitor);
	}

	public void configure() throws CoreException {
		IProjectDescription description = project.getDescription();
		ICommand[] commands = description.getBuildSpec();
		for (ICommand command : commands) {
			if (command.getBuilderName().equals(MakeBuilder.BUILDER_ID))
				return;
		}
		ICommand command = description.newCommand();
		command.setBuilderName(MakeBuilder.BUILDER_ID);
		ICommand[] newCommands = new ICommand[commands.length + 1];
		System.arraycopy(commands, 0, newCommands, 0, commands.length);
		newCommands[commands.length] = command;
		description.setBuildSpec(newCommands);
		project.setDescription(description, null);
	}

	public void deconfigure() throws CoreException {
	}

	public IProject getProject() {
		return project;
	}

	public void setProject(IProject project) {
		this.project = project;
	}
}
