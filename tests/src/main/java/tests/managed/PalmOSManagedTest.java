package tests.managed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.eclipse.cdt.core.ErrorParserManager;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IManagedBuildInfo;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.ITarget;
import org.eclipse.cdt.managedbuilder.core.ManagedBuildManager;
import org.eclipse.cdt.managedbuilder.scannerconfig.IManagedScannerInfoCollector;
import org.eclipse.core.resources.ICommand;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IncrementalProjectBuilder;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.eclipse.core.runtime.preferences.InstanceScope;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.wizard.IWizard;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.INewWizard;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;
import org.eclipse.ui.PlatformUI;
import org.junit.Test;

import com.welmerex.eclipse.cygwin.mods.CygwinModsPlugin;
import com.welmerex.eclipse.palmos4dev.internal.projects.PalmOS68KManagedProject;
import com.welmerex.eclipse.palmoscore.CorePlugin;
import com.welmerex.eclipse.palmoscore.Messages;
import com.welmerex.eclipse.palmoscore.projects.IPalmOSConfiguration;
import com.welmerex.eclipse.palmoscore.projects.IPalmOSProject;

import tests.UI;
import tests.palmwiz.PalmOSWizardsTest;

/** 008-011: the Palm OS managed make projects, their generated makefiles, build and upgrade. */
public class PalmOSManagedTest {

	/**
	 * Both placeholders take the Palm OS version, so version 4 gives
	 * com.welmerex.eclipse.palmos4dev.ui.wizards.NewManagedPalmOS4Wizard.
	 */
	private static final String WIZARDS = "com.welmerex.eclipse.palmos%sdev.ui.wizards.NewManagedPalmOS%sWizard";

	/**
	 * Opens the wizard without blocking so the test can keep driving it, and makes the dialog's
	 * protected page buttons callable.
	 */
	private static class Dialog extends WizardDialog {
		Dialog(IWizard wizard) {
			super(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), wizard);
			// Without this, open() would run its own event loop until the dialog closed, and the
			// code inside UI.sync would not get control back.
			setBlockOnOpen(false);
		}

		void next() {
			nextPressed();
		}

		void back() {
			backPressed();
		}

		void finish() {
			finishPressed();
		}
	}

	static IProject newProject(int version, String name, String target, String codeSet) throws Exception {
		// With no type, the wizard's default project type is kept and the options page is never
		// visited.
		return newProject(version, name, null, target, codeSet);
	}

	/**
	 * File > New > the managed wizard of this Palm OS version: name, the project type (the label of
	 * its button on the options page; back to the platform page when given), target, code set.
	 */
	static IProject newProject(int version, String name, String type, String target, String codeSet) throws Exception {
		return UI.sync(() -> {
			// The dialog comes back already on its code set page, with the name, type and target
			// chosen.
			Dialog dialog = codeSetPage(version, name, type, target);
			// The first List on that page holds the code set titles; the wanted item is located by
			// its visible title.
			List list = UI.find((Composite) dialog.getCurrentPage().getControl(), List.class, null);
			list.setSelection(Arrays.asList(list.getItems()).indexOf(codeSet));
			// SWT sends no Selection event for a programmatic setSelection, so the event is raised
			// here for the page's listeners before finishing.
			list.notifyListeners(SWT.Selection, new Event());
			dialog.finish();
			// getProject only returns a handle by name; the callers' assertions show whether
			// finish() actually created the project.
			return ResourcesPlugin.getWorkspace().getRoot().getProject(name);
		});
	}

	/** The same wizard (on the UI thread), up to its code set page. */
	private static Dialog codeSetPage(int version, String name, String type, String target) throws Exception {
		// Looks the wizard up by id in the workbench's new-wizard registry and creates a fresh
		// instance on every call.
		INewWizard wizard = (INewWizard) PlatformUI.getWorkbench().getNewWizardRegistry()
				.findWizard(String.format(WIZARDS, version, version)).createWizard();
		wizard.init(PlatformUI.getWorkbench(), StructuredSelection.EMPTY);
		Dialog dialog = new Dialog(wizard);
		dialog.open();
		// The first Text of the starting page receives the project name.
		UI.find((Composite) wizard.getStartingPage().getControl(), Text.class, null).setText(name);
		// Moves to the platform page, which holds the target combo.
		dialog.next();
		if (type != null) {
			// A second next reaches the options page with the project type buttons; the back
			// afterwards returns to the platform page, so the type is set before the target is
			// picked.
			dialog.next();
			for (Button button : UI.all((Composite) dialog.getCurrentPage().getControl(), Button.class))
				if (button.getText().equals(type)) {
					button.setSelection(true);
					button.notifyListeners(SWT.Selection, new Event());
				}
			dialog.back();
		}
		Combo targets = UI.find((Composite) dialog.getCurrentPage().getControl(), Combo.class, null);
		// The target is located by its visible name, like the code set.
		targets.select(Arrays.asList(targets.getItems()).indexOf(target));
		targets.notifyListeners(SWT.Selection, new Event());
		// Two more pages lead from the platform page to the code set page that callers read or
		// finish.
		dialog.next();
		dialog.next();
		return dialog;
	}

	private static String read(IFile file) throws Exception {
		// getContents(true) reads even when the file is out of sync with the file system;
		// try-with-resources closes the stream.
		try (InputStream in = file.getContents(true)) {
			// ISO-8859-1 maps each byte to exactly one char, so binary .prc output, NUL bytes
			// included, can be searched with String methods.
			return new String(in.readAllBytes(), StandardCharsets.ISO_8859_1);
		}
	}

	@Test
	public void wizard68KMakesManagedProject() throws Exception {
		IProject project = newProject(4, "Managed68K", "Palm OS 68K Application", "Simple application");
		assertTrue(project.hasNature("com.welmerex.eclipse.palmos4dev.palmOS68KManagedNature"));
		assertTrue(project.getFile("src/AppMain.c").exists());
		assertTrue(read(project.getFile(".cdtbuild")).contains("com.welmerex.eclipse.palmos4dev.target.m68k_palmos.exe"));

		PalmOS68KManagedProject model = (PalmOS68KManagedProject) CorePlugin.getPalmOSProject(project);
		assertEquals("Palm OS 68K Application", model.getActiveTarget().getName());
		IPalmOSConfiguration debug = model.getActivePalmOS68KTarget().getActiveConfiguration();
		assertEquals("Debug", debug.getName());
		// The Debug configuration's artifact is Debug/<project name>.prc under the project's
		// location.
		assertEquals(project.getLocation().append("Debug/Managed68K.prc"), debug.getArtifact());
		assertNotNull(model.getCreatorID());
		assertTrue(((IPalmOSProject) model).isApplicationProject());
	}

	/** The Palm OS tool stand-ins on the PATH of builds, as the install would have set it up. */
	private static IEclipsePreferences toolsOnPath() {
		File bin = new File(FileLocator.getBundleFileLocation(Platform.getBundle("palmos.tools")).get(), "os/bin");
		// Each tool is made executable so that the make run by the build can start it.
		for (File tool : bin.listFiles())
			tool.setExecutable(true);
		IEclipsePreferences prefs = InstanceScope.INSTANCE.getNode(CygwinModsPlugin.PLUGIN_ID);
		prefs.put("PATH", bin.getAbsolutePath());
		return prefs;
	}

	private static void build(IProject project) throws Exception {
		project.build(IncrementalProjectBuilder.FULL_BUILD, null);
		// Counts only problem markers on the project resource itself (DEPTH_ZERO, no subtypes),
		// not markers on its files.
		IMarker[] problems = project.findMarkers("org.eclipse.cdt.core.problem", false, IResource.DEPTH_ZERO);
		// Expects zero markers; on failure the first marker's message becomes the assertion text.
		assertEquals(problems.length > 0 ? problems[0].getAttribute(IMarker.MESSAGE, "") : "", 0, problems.length);
	}

	@Test
	public void buildRunsTheGeneratedMakefiles() throws Exception {
		IEclipsePreferences prefs = toolsOnPath();
		try {
			// The shared library type, target and code set; after the build, the generated
			// makefiles under Debug are read back.
			IProject project = newProject(4, "SLib68KManaged", "Shared library", "Palm OS 68K Shared Library", "Shared library");
			build(project);
			String makefile = read(project.getFile("Debug/makefile"));
			// Checks, in turn, the all target, the link rule's object lists, the per-folder
			// compile rule with debug flags, and the dispatch assembly rule generated from
			// SharedLib.def.
			assertTrue(makefile, makefile.contains("all: SLib68KManaged.prc"));
			assertTrue(makefile, makefile.contains("SLib68KManaged: $(GCC_o_OBJS) $(SHARED_LIB_ASM_OBJS)"));
			String subdir = read(project.getFile("Debug/src/subdir.mk"));
			assertTrue(subdir, subdir.contains("src/%.o: $(ROOT)/src/%.c"));
			assertTrue(subdir, subdir.contains("m68k-palmos-gcc -g -O0 -Wall -o"));
			assertTrue(read(project.getFile("Debug/subdir.mk")).contains("SharedLib-dispatch.s: $(ROOT)/SharedLib.def"));
			String database = read(project.getFile("Debug/SLib68KManaged.prc"));
			// The built database is expected to start with the database name and a NUL, and to
			// name each linked object after "== ".
			assertTrue(database, database.startsWith("SLib68KManaged\0"));
			assertTrue(database, database.contains("== src/SharedLib.o") && database.contains("== SharedLib-dispatch.o"));
		} finally {
			prefs.remove("PATH");
		}
	}

	@Test
	public void proteinCollectorGivesTheSdkPathsAndSymbols() throws Exception {
		IProject project = newProject(6, "ManagedProtein", "Palm OS Protein Device Application", "Simple application");
		assertTrue(project.hasNature("com.welmerex.eclipse.palmos6dev.palmOSProteinManagedNature"));
		assertTrue(CorePlugin.getPalmOSProject(project).getActiveTarget().isDeviceTarget());
		// The managed build's scanner info collector must report what the Protein target defines:
		// __arm__ as 1 and an SDK include path ending in headers/posix.
		IManagedScannerInfoCollector collector = ManagedBuildManager.getScannerInfoCollector(project);
		assertEquals("1", collector.getDefinedSymbols().get("__arm__"));
		assertTrue(collector.getIncludePaths().toString(),
				collector.getIncludePaths().stream().anyMatch(p -> ((String) p).endsWith("headers/posix")));

		// the ARM tools of the device target build it
		IEclipsePreferences prefs = toolsOnPath();
		try {
			build(project);
			String database = read(project.getFile("Debug/ManagedProtein.prc"));
			assertTrue(database, database.contains("== ManagedProtein\n") && database.contains("src/AppMain.o"));
		} finally {
			prefs.remove("PATH");
		}
	}

	@Test
	public void upgradeOfAManagedProjectRewritesItsOldOptions() throws Exception {
		// A version 5 project whose settings are then made to look old: every configuration's
		// locale option gets the old form -localeen.
		IProject project = newProject(5, "OldPNO", "Palm OS Garnet Simulator Application", "Build settings only");
		IManagedBuildInfo info = ManagedBuildManager.getBuildInfo(project);
		ITarget target = (ITarget) info.getTargets().get(0);
		for (IConfiguration cfg : target.getConfigurations()) {
			IOption locale = cfg.getToolById("com.welmerex.eclipse.palmostools.compiler.palmrc")
					.getOptionById("tool.compiler.palmrc.option.locale");
			cfg.setOption(locale, "-localeen");
		}
		// Writes the changed options to the project's build file, which the final assertion reads
		// back.
		ManagedBuildManager.saveBuildInfo(project, true);
		IProjectDescription description = project.getDescription();
		// The Palm OS make builder's arguments carry PROJECT_VERSION; setting it to 10000 makes
		// getProjectVersion report an older project.
		ICommand[] commands = description.getBuildSpec();
		for (ICommand command : commands)
			if (command.getBuilderName().equals("com.welmerex.eclipse.palmoscore.palmOSMakeBuilder")) {
				java.util.Map<String, String> args = command.getArguments();
				args.put("PROJECT_VERSION", "10000");
				command.setArguments(args);
			}
		// The commands from getBuildSpec must be put back and the description set before the
		// changed arguments are stored.
		description.setBuildSpec(commands);
		project.setDescription(description, null);
		assertEquals(10000, CorePlugin.getPalmOSProject(project).getProjectVersion());

		IConfigurationElement element = null;
		// Finds the upgrade action among the action set extensions by id and instantiates its
		// class, as the workbench would.
		for (IConfigurationElement set : Platform.getExtensionRegistry().getConfigurationElementsFor("org.eclipse.ui.actionSets"))
			for (IConfigurationElement a : set.getChildren("action"))
				if (a.getAttribute("id").equals("com.welmerex.eclipse.palmoscore.ui.actions.ProjectUpgradeAction"))
					element = a;
		IWorkbenchWindowActionDelegate delegate = (IWorkbenchWindowActionDelegate) element.createExecutableExtension("class");
		// Action is abstract; this empty anonymous subclass is the action the delegate receives.
		Action action = new Action() {
		};
		// The selection is given first because the delegate upgrades the project selected when it
		// runs.
		delegate.selectionChanged(action, new StructuredSelection(project));
		delegate.run(action);

		// After the upgrade: version 10100, the locale rewritten from -localeen to en in the Debug
		// configuration and in .cdtbuild, and the linker's other flags starting with --entry 0.
		assertEquals(10100, CorePlugin.getPalmOSProject(project).getProjectVersion());
		IConfiguration debug = info.getDefaultConfiguration(target);
		assertEquals("en", debug.getToolById("com.welmerex.eclipse.palmostools.compiler.palmrc")
				.getOptionById("tool.compiler.palmrc.option.locale").getStringValue());
		assertEquals("--entry 0", debug.getToolById("com.welmerex.eclipse.palmos5dev.linker.gcc")
				.getOptionById("tool.linker.gcc.x86.option.otherFlags").getStringListValue()[0]);
		assertTrue(read(project.getFile(".cdtbuild")).contains("value=\"en\""));
	}
	@Test
	public void codeSetWithoutSourcesIsTitledForWhatItAdds() throws Exception {
		java.util.List<String> titles = UI.sync(() -> {
			// Stops at the code set page without choosing a project type.
			Dialog dialog = codeSetPage(4, "Titles68K", null, "Palm OS 68K Application");
			String[] items = UI.find((Composite) dialog.getCurrentPage().getControl(), List.class, null).getItems();
			// Closes instead of finishing, so no project is created; only the titles are needed.
			dialog.close();
			return Arrays.asList(items);
		});
		assertTrue(titles.toString(), titles.contains("Build settings only"));
	}

	/** The tool stand-ins on the PATH of builds, pacc a shell script of these lines. */
	private static IEclipsePreferences paccOnPath(String script) throws Exception {
		// A fresh temporary directory on every call; every tool from PalmOSWizardsTest.tools()
		// except pacc is linked into it, and pacc becomes a shell script.
		Path bin = Files.createTempDirectory("pacc");
		for (File tool : PalmOSWizardsTest.tools().listFiles())
			if (!tool.getName().equals("pacc"))
				Files.createSymbolicLink(bin.resolve(tool.getName()), tool.toPath());
		Path pacc = bin.resolve("pacc");
		// The given script follows a sh shebang line, and the file is then made executable.
		Files.writeString(pacc, "#!/bin/sh\n" + script);
		pacc.toFile().setExecutable(true);
		IEclipsePreferences prefs = InstanceScope.INSTANCE.getNode(CygwinModsPlugin.PLUGIN_ID);
		// PATH is exactly this directory, which callers also use to locate and rewrite pacc.
		prefs.put("PATH", bin.toString());
		return prefs;
	}

	@Test
	public void paccLinesOfABuildBecomeProblemMarkersOfItsFiles() throws Exception {
		// the tool stand-ins, with a pacc that finds an error in each source, as the compiler reports it
		IEclipsePreferences prefs = paccOnPath("for a; do case $a in *.c) echo \"$a(3) : error C2065 : undeclared identifier\";; esac; done\nexit 1\n");
		// pacc's location, derived from the PATH just set.
		Path pacc = Path.of(prefs.get("PATH", ""), "pacc");
		try {
			IFile[] sources = { PalmOSWizardsTest.newProject(5, "PaccPNO", "Simple PNO application").getFile("src/ArmMain.c"),
					newProject(6, "PaccProtein", "Palm OS Protein Device Application", "Simple application").getFile("src/AppMain.c") };
			for (IFile source : sources) {
				// Calls project.build directly, not build(), because this failing compiler is
				// meant to leave problems.
				source.getProject().build(IncrementalProjectBuilder.FULL_BUILD, null);
				IMarker[] markers = source.findMarkers(ErrorParserManager.PROBLEM_MARKER, false, IResource.DEPTH_ZERO);
				assertEquals(source.toString(), 1, markers.length);
				assertEquals(3, markers[0].getAttribute(IMarker.LINE_NUMBER, 0));
				assertEquals("undeclared identifier", markers[0].getAttribute(IMarker.MESSAGE, ""));
			}
			// the next build clears them
			Files.writeString(pacc, "#!/bin/sh\nexit 1\n");
			for (IFile source : sources) {
				source.getProject().build(IncrementalProjectBuilder.FULL_BUILD, null);
				assertEquals(0, source.findMarkers(ErrorParserManager.PROBLEM_MARKER, false, IResource.DEPTH_ZERO).length);
			}
		} finally {
			prefs.remove("PATH");
		}
	}

	@Test
	public void paccLineOnASourceOfTheProjectFolderInAManagedBuildMarksIt() throws Exception {
		// pacc warns on each source it is given, then compiles it
		IEclipsePreferences prefs = paccOnPath("for a; do case $a in *.c) echo \"$a(4) : warning W1 : unused\";; esac; done\nexec '"
				+ PalmOSWizardsTest.tools() + "/pacc' \"$@\"\n");
		try {
			IProject project = newProject(5, "RootPNO", "Palm OS Garnet Device Application", "Simple PNO application");
			// A source at the project root, outside src, so the test covers root-folder sources
			// being compiled and marked.
			project.getFile("Notes.c").create(new java.io.ByteArrayInputStream("int n;\n".getBytes()), true, null);
			// build() still passes because the warning markers sit on the files, not on the
			// project resource it checks.
			build(project);
			// the root folder's source is compiled first, src/ArmMain.c after it
			for (String source : new String[] { "Notes.c", "src/ArmMain.c" })
				assertEquals(source, 4, project.getFile(source).findMarkers(ErrorParserManager.PROBLEM_MARKER, false,
						IResource.DEPTH_ZERO)[0].getAttribute(IMarker.LINE_NUMBER, 0));
		} finally {
			prefs.remove("PATH");
		}
	}

	@Test
	public void libraryTargetsOfTheGarnetAndProteinWizardsBuild() throws Exception {
		// The type button labels come from the plug-in's message bundle, so they match the
		// wizard's text.
		String shared = Messages.getString("WizardPalmOSSettingsPage.appTypeSLibLabel");
		String library = Messages.getString("WizardPalmOSSettingsPage.appTypeLibLabel");
		// Each row holds the version, project name, type label, target and code set.
		String[][] projects = { { "6", "ProteinSLib", shared, "Palm OS Protein Device Shared Library", "Build files only" },
				{ "6", "ProteinSimSLib", shared, "Palm OS Protein Simulator Shared Library", "Build files only" },
				{ "6", "ProteinLib", library, "Palm OS Protein Device Static Library", "Empty project" },
				{ "6", "ProteinSimLib", library, "Palm OS Protein Simulator Static Library", "Empty project" },
				{ "5", "PNOLib", library, "Palm OS Garnet Device Static Library", "Build settings only" },
				{ "5", "PNOSimLib", library, "Palm OS Garnet Simulator Static Library", "Build settings only" } };
		IEclipsePreferences prefs = toolsOnPath();
		try {
			for (String[] p : projects) {
				IProject project = newProject(Integer.parseInt(p[0]), p[1], p[2], p[3], p[4]);
				assertEquals(p[3], CorePlugin.getPalmOSProject(project).getActiveTarget().getName());
				// These code sets add no sources, so a src folder and a one-function source are
				// created for the build to compile.
				project.getFolder("src").create(true, true, null);
				project.getFile("src/Lib.c").create(new java.io.ByteArrayInputStream("int f(void) { return 7; }\n".getBytes()), true, null);
				build(project);
				IPath artifact = CorePlugin.getPalmOSProject(project).getActiveTarget().getActiveConfiguration().getArtifact();
				// The artifact is an absolute location; making it relative to the project location
				// gives the IFile to read.
				String built = read(project.getFile(artifact.makeRelativeTo(project.getLocation())));
				// Whatever the library kind, the built output must contain src/Lib.o.
				assertTrue(p[1] + ": " + built, built.contains("src/Lib.o"));
			}
		} finally {
			prefs.remove("PATH");
		}
	}

	@Test
	public void garnetDeviceRulesRunItsToolsWithTheirOptions() throws Exception {
		IEclipsePreferences prefs = toolsOnPath();
		try {
			IProject project = newProject(5, "RulesPNO", "Palm OS Garnet Device Application", "Simple PNO application");
			build(project);
			// the dependency rule runs the compiler of the compile rule
			String sources = read(project.getFile("Debug/src/subdir.mk"));
			// Both the compile rule and the dependency rule in src/subdir.mk must use pacc, and
			// the 68K gcc must not appear.
			assertTrue(sources, sources.contains("\tpacc -MM "));
			assertFalse(sources, sources.contains("m68k-palmos-gcc"));
			// the locale option's command keeps its blank
			String resources = read(project.getFile("Debug/rsc/subdir.mk"));
			assertTrue(resources, resources.contains("PalmRC -locale enUS "));
		} finally {
			prefs.remove("PATH");
		}
	}
}
