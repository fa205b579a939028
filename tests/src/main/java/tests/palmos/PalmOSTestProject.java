/*
 * Provides a Palm OS project model for tests, registered for the NATURE id, along with static
 * helpers that build and edit workspace projects. The model is not managed and has no targets, and
 * it answers scanner-info queries with a fixed gcc command line. create() makes and opens a
 * project with one make builder and three natures, then passes each key/value setting to
 * setArgument, which rewrites the matching build command's arguments and stores the description.
 * getArgument reads a value back, and write adds a file.
 */
package tests.palmos;

import java.io.ByteArrayInputStream;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.resources.ICommand;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.IProjectNature;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;

import com.welmerex.eclipse.palmoscore.internal.projects.PalmOSStandardProject;
import com.welmerex.eclipse.palmoscore.projects.IPalmOSTarget;

/**
 * A makefile Palm OS project model for the tests (the SDK plug-ins bring the real ones),
 * contributed for the nature local.plugins.tests.palmOSTestNature; and helpers that make projects.
 */
public class PalmOSTestProject extends PalmOSStandardProject {

	/**
	 * create() places this id between the C nature and the Palm OS nature.
	 */
	public static final String NATURE = "local.plugins.tests.palmOSTestNature";

	/**
	 * configure and deconfigure are empty, so adding or removing this nature changes no builders;
	 * it only remembers its project.
	 */
	public static class Nature implements IProjectNature {
		private IProject project;

		public void configure() {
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

	public void setProject(IProject project) {
		saveProject(project);
	}

	public boolean isManagedProject() {
		return false;
	}

	/**
	 * There are no targets, so each lookup below returns null or an empty array whatever name is
	 * asked for.
	 */
	public IPalmOSTarget getActiveTarget() {
		return null;
	}

	public IPalmOSTarget[] getTargets() {
		return new IPalmOSTarget[0];
	}

	public IPalmOSTarget getTarget(String name) {
		return null;
	}

	/**
	 * This is a fixed compiler command; the gcc options mean preprocess only, no line markers,
	 * verbose output, and keep macro definitions.
	 */
	public String getScannerInfoCommand() {
		return "m68k-palmos-gcc";
	}

	public String getScannerInfoArguments() {
		return "-E -P -v -dD";
	}

	/** A new open project with the C, test and Palm OS natures, a make builder and these settings. */
	public static IProject create(String name, String... settings) throws CoreException {
		IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject(name);
		project.create(null);
		project.open(null);
		IProjectDescription description = project.getDescription();
		ICommand make = description.newCommand();
		make.setBuilderName("org.eclipse.cdt.make.core.makeBuilder");
		description.setBuildSpec(new ICommand[] { make });
		description.setNatureIds(new String[] { "org.eclipse.cdt.core.cnature", NATURE,
				"com.welmerex.eclipse.palmoscore.palmOSNature" });
		project.setDescription(description, null);
		// Settings are read as key, value pairs, so their count must be even; with an odd count,
		// settings[i + 1] throws ArrayIndexOutOfBoundsException.
		for (int i = 0; i < settings.length; i += 2)
			setArgument(project, "com.welmerex.eclipse.palmoscore.palmOSMakeBuilder", settings[i], settings[i + 1]);
		return project;
	}

	public static void setArgument(IProject project, String builder, String key, String value) throws CoreException {
		IProjectDescription description = project.getDescription();
		ICommand[] commands = description.getBuildSpec();
		for (ICommand command : commands)
			if (command.getBuilderName().equals(builder)) {
				// The pair is put into a new map built from the current arguments, and the
				// commands only take effect once the description is set back on the project.
				Map<String, String> args = new HashMap<>(command.getArguments());
				args.put(key, value);
				command.setArguments(args);
			}
		description.setBuildSpec(commands);
		project.setDescription(description, null);
	}

	/**
	 * Returns the value from the first Palm OS make builder command, or null when there is no such
	 * command or the key is absent.
	 */
	public static String getArgument(IProject project, String key) throws CoreException {
		for (ICommand command : project.getDescription().getBuildSpec())
			if (command.getBuilderName().equals("com.welmerex.eclipse.palmoscore.palmOSMakeBuilder"))
				return command.getArguments().get(key);
		return null;
	}

	public static void write(IProject project, String file, String text) throws CoreException {
		// The text is encoded in the platform's default charset, and IFile.create fails if the
		// file already exists.
		project.getFile(file).create(new ByteArrayInputStream(text.getBytes()), true, null);
	}
}
