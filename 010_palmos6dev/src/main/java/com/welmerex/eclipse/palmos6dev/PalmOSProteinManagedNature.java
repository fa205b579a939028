package com.welmerex.eclipse.palmos6dev;

import com.welmerex.eclipse.palmos6dev.managedmake.PalmOS6GeneratedMakefileBuilder;

import org.eclipse.core.resources.ICommand;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.IProjectNature;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;

/**
 * The nature of Palm OS Protein managed make projects: palmoscore's projectContributions point maps it to the
 * project model, and it builds the project with PalmOS6GeneratedMakefileBuilder.
 */
public class PalmOSProteinManagedNature implements IProjectNature {

	public static final String NATURE_ID = "com.welmerex.eclipse.palmos6dev.palmOSProteinManagedNature"; //$NON-NLS-1$

	private IProject project;

	/**
	 * Adds this nature to the project, when it does not have it yet.
	 */
	public static void addNature(IProject project, IProgressMonitor monitor) throws CoreException {
		IProjectDescription description = project.getDescription();
		String[] natures = description.getNatureIds();
		for (int i = 0; i < natures.length; i++) {
			if (NATURE_ID.equals(natures[i]))
				return;
		}
		String[] newNatures = new String[natures.length + 1];
		System.arraycopy(natures, 0, newNatures, 0, natures.length);
		newNatures[natures.length] = NATURE_ID;
		description.setNatureIds(newNatures);
		project.setDescription(description, monitor);
	}

	/**
	 * Adds the generated makefile builder after the project's other builders.
	 */
	public void configure() throws CoreException {
		IProjectDescription description = project.getDescription();
		ICommand[] commands = description.getBuildSpec();
		for (int i = 0; i < commands.length; i++) {
			if (PalmOS6GeneratedMakefileBuilder.BUILDER_ID.equals(commands[i].getBuilderName()))
				return;
		}
		ICommand command = description.newCommand();
		command.setBuilderName(PalmOS6GeneratedMakefileBuilder.BUILDER_ID);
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
