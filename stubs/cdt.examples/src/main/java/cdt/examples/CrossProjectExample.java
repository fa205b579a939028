package cdt.examples;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IManagedProject;
import org.eclipse.cdt.managedbuilder.core.ITool;
import org.eclipse.cdt.managedbuilder.core.ManagedBuildManager;
import org.eclipse.cdt.managedbuilder.ui.wizards.MBSCustomPageManager;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Platform;
import org.eclipse.equinox.app.IApplication;
import org.eclipse.equinox.app.IApplicationContext;
import org.eclipse.jface.operation.IRunnableWithProgress;

import com.ccore.cdt.core.data.CCoreCPUModel;
import com.ccore.cdt.core.data.CCorePublicObject;

/**
 * CDT's new C project wizard with its cross GCC page, and the product's CPU model page, played by an
 * example (CDT and that page are not to be had here): it makes a project of the cross executable
 * type on one tool chain, sets the page values (prefix, path) and the CPU model and branch as those
 * pages do, runs the operation registered for the cross GCC page, and prints the files of the
 * project and the tool chain's command lines and build PATH. Run as application
 * cdt.examples.crossProject with TOOLCHAIN (base, cl, gl, native, vk, vx) PREFIX PATH MODEL [BRANCH].
 */
public class CrossProjectExample implements IApplication {

	public static final String PAGE = "org.eclipse.cdt.build.crossgcc.setcCrossCommandWizardPage";

	public Object start(IApplicationContext context) throws Exception {
		String[] args = (String[]) context.getArguments().get(IApplicationContext.APPLICATION_ARGS);
		String chain = args[0];
		CCorePublicObject.getDefault().setCpuModel(CCoreCPUModel.valueOf(args[3]));
		if (args.length > 4)
			CCorePublicObject.getDefault().setBranchModel(branch(args[4]));
		IProject project = project(args[3] + "_" + chain, chain.equals("base") ? "debug" : "debug." + chain);
		MBSCustomPageManager.addPageProperty(PAGE, "crossCommandPrefix", args[1]);
		finish(project, args[2]);

		File dir = project.getLocation().toFile();
		System.out.println("Project " + project.getName() + " in " + dir + ":");
		List<String> objects = new ArrayList<>();
		try (Stream<Path> files = Files.walk(dir.toPath())) {
			for (Path f : (Iterable<Path>) files.filter(Files::isRegularFile).sorted()::iterator) {
				String name = dir.toPath().relativize(f).toString();
				System.out.println("  " + name);
				if (name.endsWith(".c"))
					objects.add(name.replaceAll("\\.c$", ".o"));
			}
		}
		IConfiguration cfg = ManagedBuildManager.getBuildInfo(project).getDefaultConfiguration();
		System.out.println(cfg.getName() + ", tool chain " + cfg.getToolChain().getName() + ":");
		for (String object : objects)
			System.out.println("  " + line(cfg, "cdt.managedbuild.tool.gnu.cross.c.compiler", object, "../" + object.replaceAll("\\.o$", ".c")));
		System.out.println("  " + line(cfg, "cdt.managedbuild.tool.gnu.cross.c.linker", project.getName(), objects.toArray(new String[0])));
		System.out.println("  PATH=" + ManagedBuildManager.getEnvironmentVariableProvider().getVariable("PATH", cfg, true).getValue());
		ResourcesPlugin.getWorkspace().save(true, null);
		return EXIT_OK;
	}

	public void stop() {
	}

	/** A new project of the cross executable type with the given configurations, as the wizard makes it. */
	public static IProject project(String name, String... configs) throws Exception {
		IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject(name);
		project.create(null);
		project.open(null);
		IManagedProject mp = ManagedBuildManager.createManagedProject(project,
				ManagedBuildManager.getProjectType("cdt.managedbuild.target.gnu.cross.exe"));
		for (String config : configs)
			mp.createConfiguration(ManagedBuildManager.getExtensionConfiguration("cdt.managedbuild.config.gnu.cross.exe." + config),
					config + "." + ManagedBuildManager.getRandomNumber());
		return project;
	}

	/** Runs the operation registered for the cross GCC wizard page, with the page's values. */
	public static void finish(IProject project, String path) throws Exception {
		MBSCustomPageManager.addPageProperty(PAGE, "crossProjectName", project.getName());
		MBSCustomPageManager.addPageProperty(PAGE, "crossCommandPath", path);
		for (IConfigurationElement page : Platform.getExtensionRegistry()
				.getConfigurationElementsFor("org.eclipse.cdt.managedbuilder.ui.newWizardPages"))
			if (PAGE.equals(page.getAttribute("ID")))
				((IRunnableWithProgress) page.createExecutableExtension("operationClass")).run(new NullProgressMonitor());
	}

	/** A branch of the C0 or of the C8000 model, by name. */
	private static Object branch(String name) {
		for (CCoreCPUModel.c0Branch branch : CCoreCPUModel.c0Branch.values())
			if (branch.name().equals(name))
				return branch;
		return CCoreCPUModel.c8000Branch.valueOf(name);
	}

	/** The tool's command line, from its command-line generator, flags, command and pattern. */
	private static String line(IConfiguration cfg, String toolId, String output, String... inputs) throws Exception {
		ITool tool = cfg.getToolChain().getToolsBySuperClassId(toolId)[0];
		return tool.getCommandLineGenerator().generateCommandLineInfo(tool, tool.getToolCommand(),
				new String[] { tool.getToolFlags() }, tool.getOutputFlag(), "", output, inputs, tool.getCommandLinePattern())
				.getCommandLine();
	}
}
