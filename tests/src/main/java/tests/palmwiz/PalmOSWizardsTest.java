/*
 * Runs the Palm OS makefile project wizards for versions 4, 5 and 6 through the new-wizard
 * registry without user input. The tests then check the created project's natures, makefile text,
 * generated files, Palm OS builder arguments, CDT settings and project model. Other tests open the
 * options property page, run full builds, and feed define-symbol preferences into a project.
 * newProject, tools and read are also used by PalmOSToolsTest. Each test that builds points the
 * build tools' "PATH" preference at tools() and removes it in a finally block.
 */
package tests.palmwiz;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Map;

import org.eclipse.cdt.core.CCorePlugin;
import org.eclipse.cdt.core.ICExtensionReference;
import org.eclipse.cdt.core.model.CoreModel;
import org.eclipse.cdt.core.model.IMacroEntry;
import org.eclipse.cdt.core.model.IPathEntry;
import org.eclipse.core.resources.ICommand;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IncrementalProjectBuilder;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.eclipse.core.runtime.preferences.InstanceScope;
import org.eclipse.jface.dialogs.IDialogPage;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferenceDialog;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.wizard.IWizard;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.INewWizard;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.dialogs.PreferencesUtil;
import org.eclipse.ui.wizards.IWizardDescriptor;
import org.junit.Test;

import com.welmerex.eclipse.cygwin.mods.CygwinModsPlugin;
import com.welmerex.eclipse.palmos4dev.internal.projects.PalmOS68KProject;
import com.welmerex.eclipse.palmos5dev.internal.projects.PalmOSPNOConfiguration;
import com.welmerex.eclipse.palmoscore.CorePlugin;
import com.welmerex.eclipse.palmoscore.Messages;
import com.welmerex.eclipse.palmoscore.codesets.PreferenceDataProvider;
import com.welmerex.eclipse.palmoscore.projects.IPalmOSProject;
import com.welmerex.eclipse.palmoscore.projects.IPalmOSTarget;

import tests.UI;

/** 008-010: the Palm OS makefile project wizards, the project models they make, and the build. */
public class PalmOSWizardsTest {

	/**
	 * Filled with the version twice. Example: version 4 gives
	 * "com.welmerex.eclipse.palmos4dev.ui.wizards.NewMakePalmOS4Wizard".
	 */
	private static final String WIZARDS = "com.welmerex.eclipse.palmos%sdev.ui.wizards.NewMakePalmOS%sWizard";

	/** A wizard dialog whose Next and Finish a test presses. */
	private static class Dialog extends WizardDialog {
		Dialog(IWizard wizard) {
			super(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), wizard);
			// Non-blocking, so the test can keep driving the dialog from inside the same
			// display-thread callback.
			setBlockOnOpen(false);
		}

		void next() {
			nextPressed();
		}

		void finish() {
			finishPressed();
		}
	}

	/** Runs File > New > the wizard of this Palm OS version: names the project, picks the code set. */
	public static IProject newProject(int version, String name, String codeSet) throws Exception {
		return newProject(version, name, null, codeSet);
	}

	/** The same, with the project type whose button has this label on the options page. */
	public static IProject newProject(int version, String name, String type, String codeSet) throws Exception {
		// The wizard is driven page by page: the name goes on the first page, an optional project
		// type on the second, and a code set on the third, then Finish.
		return UI.sync(() -> {
			IWizardDescriptor descriptor = PlatformUI.getWorkbench().getNewWizardRegistry()
					.findWizard(String.format(WIZARDS, version, version));
			INewWizard wizard = (INewWizard) descriptor.createWizard();
			wizard.init(PlatformUI.getWorkbench(), StructuredSelection.EMPTY);
			Dialog dialog = new Dialog(wizard);
			dialog.open();
			// The first Text found on the starting page receives the project name.
			UI.find((Composite) wizard.getStartingPage().getControl(), Text.class, null).setText(name);
			dialog.next();
			if (type != null)
				for (Button button : UI.all((Composite) dialog.getCurrentPage().getControl(), Button.class))
					if (button.getText().equals(type)) {
						// setSelection sends no event in SWT, so a Selection event is sent by hand
						// to let the page react; every button whose label equals type is selected
						// this way.
						button.setSelection(true);
						button.notifyListeners(SWT.Selection, new Event());
					}
			dialog.next();
			List list = UI.find((Composite) dialog.getCurrentPage().getControl(), List.class, null);
			// codeSet must be exactly one of the list's item labels, and the hand-sent Selection
			// event lets the page pick up the choice.
			list.setSelection(Arrays.asList(list.getItems()).indexOf(codeSet));
			list.notifyListeners(SWT.Selection, new Event());
			dialog.finish();
			// getProject only returns a handle by name, which exists whether or not Finish created
			// the project; the callers' checks reveal a missing project.
			return ResourcesPlugin.getWorkspace().getRoot().getProject(name);
		});
	}

	/** The folder of the Palm OS tool stand-ins, as the install would have set it up. */
	public static File tools() {
		// The folder is the "os/bin" subfolder of the palmos.tools bundle's location on disk;
		// Optional.get throws NoSuchElementException when that location cannot be resolved to a
		// file.
		return new File(FileLocator.getBundleFileLocation(Platform.getBundle("palmos.tools")).get(), "os/bin");
	}

	static String read(IFile file) throws Exception {
		try (InputStream in = file.getContents()) {
			// ISO-8859-1 maps each byte to exactly one character, so string indexes equal byte
			// offsets in binary files such as .prc databases.
			return new String(in.readAllBytes(), StandardCharsets.ISO_8859_1);
		}
	}

	/**
	 * Returns the arguments of the first Palm OS make builder command, or null when the project
	 * has none.
	 */
	private static Map<String, String> palmSettings(IProject project) throws Exception {
		for (ICommand command : project.getDescription().getBuildSpec())
			if (command.getBuilderName().equals("com.welmerex.eclipse.palmoscore.palmOSMakeBuilder"))
				return command.getArguments();
		return null;
	}

	@Test
	public void wizard68KMakesSimpleApplication() throws Exception {
		IProject project = newProject(4, "Simple68K", "Simple application");
		assertTrue(project.hasNature("com.welmerex.eclipse.palmos4dev.palmOS68KNature"));
		assertTrue(project.hasNature("com.welmerex.eclipse.palmoscore.palmOSNature"));
		assertTrue(project.hasNature("org.eclipse.cdt.core.ccnature"));
		String makefile = read(project.getFile("makefile"));
		assertTrue(makefile, makefile.contains("ARTIFACT_NAME = Simple68K\n"));
		assertTrue(makefile, makefile.contains("SOURCES = src/AppMain.c\n"));
		assertTrue(makefile, makefile.contains("OS_API = 68K\n"));
		// The makefile must contain no "???" text.
		assertFalse(makefile, makefile.contains("???"));
		assertTrue(read(project.getFile("src/AppMain.c")).contains("'STRT'"));
		assertTrue(project.getFile("rsc/bitmaps/AppIcon_Small-8.bmp").exists());
		assertTrue(project.getFile("src/Sections.h").exists());
		Map<String, String> settings = palmSettings(project);
		assertEquals("appl", settings.get("PROJECT_TYPE"));
		assertEquals("68K", settings.get("OS_API"));
		assertEquals("com.welmerex.eclipse.sdk.palmos5.win32", settings.get("SDK"));
		// no binary parser for 68K projects
		assertEquals(0, CCorePlugin.getDefault().getCProjectDescription(project, false)
				.get(CCorePlugin.BINARY_PARSER_UNIQ_ID).length);
	}

	@Test
	public void wizardGarnetMakesPNOApplication() throws Exception {
		IProject project = newProject(5, "SimplePNO", "Simple PNO application");
		assertTrue(project.hasNature("com.welmerex.eclipse.palmos5dev.palmOSPNONature"));
		String makefile = read(project.getFile("makefile"));
		assertTrue(makefile, makefile.contains("PNO_SOURCES = src/ArmMain.c\n"));
		assertTrue(makefile, makefile.contains("OS_API = Garnet\n"));
		assertTrue(project.getFile("src/ArmMain.c").exists());
		// The binary parser ids are collected and compared as the exact list of one id.
		String[] parsers = Arrays.stream(CCorePlugin.getDefault().getCProjectDescription(project, false)
				.get(CCorePlugin.BINARY_PARSER_UNIQ_ID)).map(ICExtensionReference::getID).toArray(String[]::new);
		assertArrayEquals(new String[] { "org.eclipse.cdt.core.Cygwin_PE" }, parsers);

		// the project model of the made project: a device and a simulator target from its makefile
		IPalmOSProject model = CorePlugin.getPalmOSProject(project);
		IPalmOSTarget device = model.getActiveTarget();
		assertEquals("Device", device.getName());
		assertTrue(model.getTarget("Simulator").isSimulatorTarget());
		// The cast is needed because getDll is only available on the PNO configuration type.
		PalmOSPNOConfiguration debug = (PalmOSPNOConfiguration) device.getActiveConfiguration();
		assertTrue(debug.isDebugConfiguration());
		// Both outputs go to the DebugDevice folder under the project location, named after the
		// project.
		assertEquals(project.getLocation().append("DebugDevice/SimplePNO.prc"), debug.getArtifact());
		assertEquals(project.getLocation().append("DebugDevice/SimplePNO.dll"), debug.getDll());
	}

	@Test
	public void propertyPageShowsTheSettingsOfAMadeProject() throws Exception {
		// The label is read from the same message bundle as the wizard's, so the radio button is
		// matched by its shown text.
		String library = Messages.getString("WizardPalmOSSettingsPage.appTypeLibLabel");
		IProject project = newProject(4, "Props68K", library, "Makefile only");
		assertTrue(read(project.getFile("makefile")).contains("PROJECT_TYPE = lib\n"));
		java.util.List<String> selected = UI.sync(() -> {
			// The options property page is opened on the project, without blocking, and only long
			// enough to read which radio buttons are checked.
			PreferenceDialog dialog = PreferencesUtil.createPropertyDialogOn(null, project,
					"com.welmerex.eclipse.palmoscore.ui.properties.PalmOSOptionsPropertyPage", null, null);
			dialog.setBlockOnOpen(false);
			dialog.open();
			java.util.List<String> labels = new java.util.ArrayList<>();
			// Only radio buttons count, and only when selected; other buttons on the page are
			// skipped.
			for (Button button : UI.all((Composite) ((IDialogPage) dialog.getSelectedPage()).getControl(), Button.class))
				if ((button.getStyle() & SWT.RADIO) != 0 && button.getSelection())
					labels.add(button.getText());
			dialog.close();
			return labels;
		});
		// Exactly one radio button, the library type, must be selected on the page.
		assertEquals(java.util.List.of(library), selected);
	}

	@Test
	public void wizardProteinMakesSampleApplication() throws Exception {
		IProject project = newProject(6, "Mines", "Sample application");
		assertTrue(project.hasNature("com.welmerex.eclipse.palmos6dev.palmOSProteinNature"));
		String makefile = read(project.getFile("makefile"));
		assertTrue(makefile, makefile.contains("RESOURCES = rsc/MineHunt.xrd rsc/Version.xrd\n"));
		assertTrue(makefile, makefile.contains("SLD_FILE = app.sld\n"));
		assertTrue(read(project.getFile("src/Mine.h")).contains("'STRT'"));
		// The generated rsc/MineHunt folder must hold exactly 52 members.
		assertEquals(52, project.getFolder("rsc/MineHunt").members().length);
		// the SDK's define symbols became path entries of the project
		boolean arm = false;
		// The OR across all raw entries passes if any single macro entry is named __arm__.
		for (IPathEntry entry : CoreModel.getDefault().create(project).getRawPathEntries())
			arm |= entry instanceof IMacroEntry && "__arm__".equals(((IMacroEntry) entry).getMacroName());
		assertTrue(arm);
	}

	@Test
	public void buildRunsMakeIntoTheOutputFolder() throws Exception {
		File bin = tools();
		IEclipsePreferences prefs = InstanceScope.INSTANCE.getNode(CygwinModsPlugin.PLUGIN_ID);
		prefs.put("PATH", bin.getAbsolutePath());
		try {
			IProject project = newProject(4, "Build68K", "Basic application");
			project.build(IncrementalProjectBuilder.FULL_BUILD, null);
			// Only markers on the project itself are read, of this exact type, since subtypes are
			// excluded and depth is zero.
			IMarker[] problems = project.findMarkers("org.eclipse.cdt.core.problem", false, IResource.DEPTH_ZERO);
			// On failure, the message shows the attribute values of the first problem marker; with
			// no markers it is "null".
			assertEquals(Arrays.toString(problems.length > 0 ? problems[0].getAttributes().values().toArray() : null), 0, problems.length);
			PalmOS68KProject model = (PalmOS68KProject) CorePlugin.getPalmOSProject(project);
			// The configuration's artifact is an absolute path, so it is made relative to the
			// project location to get a workspace file.
			IFile prc = project.getFile(model.getActiveTarget().getActiveConfiguration().getArtifact()
					.makeRelativeTo(project.getLocation()));
			assertEquals("DebugDevice/Build68K.prc", prc.getProjectRelativePath().toString());
			String database = read(prc);
			// The database starts with the project name followed by NUL; the characters at offsets
			// 60 to 67 are checked next.
			assertTrue(database.startsWith("Build68K\0"));
			assertEquals("applSTRT", database.substring(60, 68));
			assertTrue(database.contains("== DebugDevice/obj/rsc/AppResources.trc"));
			assertNotNull(model.getPalmOS68KTarget("Device").getActivePalmOS68KConfiguration().get68KSymbolicFile());
		} finally {
			prefs.remove("PATH");
		}
	}
	@Test
	public void defineSymbolPreferencesReachTheCompilersAsFlags() throws Exception {
		IPreferenceStore store = CorePlugin.getDefault().getPreferenceStore();
		// These three keys are the developer compiler's defines and undefines and the PNO
		// compiler's defines; all are reset to defaults in the finally block.
		String[] keys = { PreferenceDataProvider.DEV_COMPILER + PreferenceDataProvider.OPT_DEFINES,
				PreferenceDataProvider.DEV_COMPILER + PreferenceDataProvider.OPT_UNDEFINES,
				PreferenceDataProvider.PNO_COMPILER + PreferenceDataProvider.OPT_DEFINES };
		// The values are set before the wizard runs, so the generated makefile carries them; the
		// defines value holds two space-separated symbols, one with a value.
		store.setValue(keys[0], "TRY7 LEVEL=2");
		store.setValue(keys[1], "OLD7");
		store.setValue(keys[2], "PNO7");
		IEclipsePreferences prefs = InstanceScope.INSTANCE.getNode(CygwinModsPlugin.PLUGIN_ID);
		prefs.put("PATH", tools().getAbsolutePath());
		try {
			IProject project = newProject(5, "DefinesPNO", "Simple PNO application");
			assertTrue(read(project.getFile("makefile")).contains("DEFINES = TRY7 LEVEL=2\n"));
			project.build(IncrementalProjectBuilder.FULL_BUILD, null);
			IMarker[] problems = project.findMarkers("org.eclipse.cdt.core.problem", false, IResource.DEPTH_ZERO);
			// On failure, the first problem marker's message is shown.
			assertEquals(problems.length > 0 ? problems[0].getAttribute(IMarker.MESSAGE, "") : "", 0, problems.length);
			assertTrue(project.getFile("DebugDevice/DefinesPNO.prc").exists());
		} finally {
			for (String key : keys)
				store.setToDefault(key);
			prefs.remove("PATH");
		}
	}
}
