package tests.managed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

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
import com.welmerex.eclipse.palmoscore.projects.IPalmOSConfiguration;
import com.welmerex.eclipse.palmoscore.projects.IPalmOSProject;

import tests.UI;

/** 008-011: the Palm OS managed make projects, their generated makefiles, build and upgrade. */
public class PalmOSManagedTest {

	private static final String WIZARDS = "com.welmerex.eclipse.palmos%sdev.ui.wizards.NewManagedPalmOS%sWizard";

	private static class Dialog extends WizardDialog {
		Dialog(IWizard wizard) {
			super(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), wizard);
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
		return newProject(version, name, null, target, codeSet);
	}

	/**
	 * File > New > the managed wizard of this Palm OS version: name, the project type (the label of
	 * its button on the options page; back to the platform page when given), target, code set.
	 */
	static IProject newProject(int version, String name, String type, String target, String codeSet) throws Exception {
		return UI.sync(() -> {
			INewWizard wizard = (INewWizard) PlatformUI.getWorkbench().getNewWizardRegistry()
					.findWizard(String.format(WIZARDS, version, version)).createWizard();
			wizard.init(PlatformUI.getWorkbench(), StructuredSelection.EMPTY);
			Dialog dialog = new Dialog(wizard);
			dialog.open();
			UI.find((Composite) wizard.getStartingPage().getControl(), Text.class, null).setText(name);
			dialog.next();
			if (type != null) {
				dialog.next();
				for (Button button : UI.all((Composite) dialog.getCurrentPage().getControl(), Button.class))
					if (button.getText().equals(type)) {
						button.setSelection(true);
						button.notifyListeners(SWT.Selection, new Event());
					}
				dialog.back();
			}
			Combo targets = UI.find((Composite) dialog.getCurrentPage().getControl(), Combo.class, null);
			targets.select(Arrays.asList(targets.getItems()).indexOf(target));
			targets.notifyListeners(SWT.Selection, new Event());
			dialog.next();
			dialog.next();
			List list = UI.find((Composite) dialog.getCurrentPage().getControl(), List.class, null);
			list.setSelection(Arrays.asList(list.getItems()).indexOf(codeSet));
			list.notifyListeners(SWT.Selection, new Event());
			dialog.finish();
			return ResourcesPlugin.getWorkspace().getRoot().getProject(name);
		});
	}

	private static String read(IFile file) throws Exception {
		try (InputStream in = file.getContents(true)) {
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
		assertEquals(project.getLocation().append("Debug/Managed68K.prc"), debug.getArtifact());
		assertNotNull(model.getCreatorID());
		assertTrue(((IPalmOSProject) model).isApplicationProject());
	}

	/** The Palm OS tool stand-ins on the PATH of builds, as the install would have set it up. */
	private static IEclipsePreferences toolsOnPath() {
		File bin = new File(FileLocator.getBundleFileLocation(Platform.getBundle("palmos.tools")).get(), "os/bin");
		for (File tool : bin.listFiles())
			tool.setExecutable(true);
		IEclipsePreferences prefs = InstanceScope.INSTANCE.getNode(CygwinModsPlugin.PLUGIN_ID);
		prefs.put("PATH", bin.getAbsolutePath());
		return prefs;
	}

	private static void build(IProject project) throws Exception {
		project.build(IncrementalProjectBuilder.FULL_BUILD, null);
		IMarker[] problems = project.findMarkers("org.eclipse.cdt.core.problem", false, IResource.DEPTH_ZERO);
		assertEquals(problems.length > 0 ? problems[0].getAttribute(IMarker.MESSAGE, "") : "", 0, problems.length);
	}

	@Test
	public void buildRunsTheGeneratedMakefiles() throws Exception {
		IEclipsePreferences prefs = toolsOnPath();
		try {
			IProject project = newProject(4, "SLib68KManaged", "Shared library", "Palm OS 68K Shared Library", "Shared library");
			build(project);
			String makefile = read(project.getFile("Debug/makefile"));
			assertTrue(makefile, makefile.contains("all: SLib68KManaged.prc"));
			assertTrue(makefile, makefile.contains("SLib68KManaged: $(GCC_o_OBJS) $(SHARED_LIB_ASM_OBJS)"));
			String subdir = read(project.getFile("Debug/src/subdir.mk"));
			assertTrue(subdir, subdir.contains("src/%.o: $(ROOT)/src/%.c"));
			assertTrue(subdir, subdir.contains("m68k-palmos-gcc -g -O0 -Wall -o"));
			assertTrue(read(project.getFile("Debug/subdir.mk")).contains("SharedLib-dispatch.s: $(ROOT)/SharedLib.def"));
			String database = read(project.getFile("Debug/SLib68KManaged.prc"));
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
		IProject project = newProject(5, "OldPNO", "Palm OS Garnet Simulator Application", "PNO application sources");
		IManagedBuildInfo info = ManagedBuildManager.getBuildInfo(project);
		ITarget target = (ITarget) info.getTargets().get(0);
		for (IConfiguration cfg : target.getConfigurations()) {
			IOption locale = cfg.getToolById("com.welmerex.eclipse.palmostools.compiler.palmrc")
					.getOptionById("tool.compiler.palmrc.option.locale");
			cfg.setOption(locale, "-localeen");
		}
		ManagedBuildManager.saveBuildInfo(project, true);
		IProjectDescription description = project.getDescription();
		ICommand[] commands = description.getBuildSpec();
		for (ICommand command : commands)
			if (command.getBuilderName().equals("com.welmerex.eclipse.palmoscore.palmOSMakeBuilder")) {
				java.util.Map<String, String> args = command.getArguments();
				args.put("PROJECT_VERSION", "10000");
				command.setArguments(args);
			}
		description.setBuildSpec(commands);
		project.setDescription(description, null);
		assertEquals(10000, CorePlugin.getPalmOSProject(project).getProjectVersion());

		IConfigurationElement element = null;
		for (IConfigurationElement set : Platform.getExtensionRegistry().getConfigurationElementsFor("org.eclipse.ui.actionSets"))
			for (IConfigurationElement a : set.getChildren("action"))
				if (a.getAttribute("id").equals("com.welmerex.eclipse.palmoscore.ui.actions.ProjectUpgradeAction"))
					element = a;
		IWorkbenchWindowActionDelegate delegate = (IWorkbenchWindowActionDelegate) element.createExecutableExtension("class");
		Action action = new Action() {
		};
		delegate.selectionChanged(action, new StructuredSelection(project));
		delegate.run(action);

		assertEquals(10100, CorePlugin.getPalmOSProject(project).getProjectVersion());
		IConfiguration debug = info.getDefaultConfiguration(target);
		assertEquals("en", debug.getToolById("com.welmerex.eclipse.palmostools.compiler.palmrc")
				.getOptionById("tool.compiler.palmrc.option.locale").getStringValue());
		assertEquals("--entry 0", debug.getToolById("com.welmerex.eclipse.palmos5dev.linker.gcc")
				.getOptionById("tool.linker.gcc.x86.option.otherFlags").getStringListValue()[0]);
		assertTrue(read(project.getFile(".cdtbuild")).contains("value=\"en\""));
	}
}
