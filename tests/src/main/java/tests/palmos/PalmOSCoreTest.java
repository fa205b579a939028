/*
 * Checks the Palm OS core plug-in's workbench parts: the perspective, preference and property
 * pages, target environments, startup project upgrade, the build tools verifier, the pacc error
 * parser and the SDK contributors. Dialogs are opened without blocking and driven on the UI thread
 * through UI.sync. A press that opens another dialog is posted with asyncExec, and the new shell
 * is awaited with UI.waitForShell. Projects come from PalmOSTestProject, with builder arguments
 * given as key/value pairs. deleteProjects removes every project whose name starts with "palm"
 * after each test.
 */
package tests.palmos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.eclipse.cdt.core.CCorePlugin;
import org.eclipse.cdt.core.ErrorParserManager;
import org.eclipse.cdt.core.model.CoreModel;
import org.eclipse.cdt.core.model.IPathEntry;
import org.eclipse.cdt.make.core.MakeCorePlugin;
import org.eclipse.cdt.make.core.scannerconfig.ScannerConfigNature;
import org.eclipse.cdt.make.internal.core.scannerconfig.DiscoveredPathContainer;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IncrementalProjectBuilder;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.preferences.InstanceScope;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.preference.IPreferencePage;
import org.eclipse.jface.preference.PreferenceDialog;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IPerspectiveDescriptor;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.dialogs.PreferencesUtil;
import org.eclipse.core.resources.ResourcesPlugin;
import org.junit.After;
import org.junit.Test;

import tests.UI;

import com.welmerex.eclipse.palmoscore.CorePlugin;
import com.welmerex.eclipse.palmoscore.CoreStartup;
import com.welmerex.eclipse.palmoscore.PalmOSBuildToolsVerifier;
import com.welmerex.eclipse.palmoscore.codesets.PreferenceDataProvider;
import com.welmerex.eclipse.palmoscore.internal.projects.ProjectUpgradeManager;
import com.welmerex.eclipse.palmoscore.sdk.ISDKContributor;
import com.welmerex.eclipse.palmoscore.targets.ITargetEnvironment;
import com.welmerex.eclipse.palmoscore.targets.TargetEnvironment;

/** 011, 013, 014, 015, 017: the Palm OS core jobs. */
public class PalmOSCoreTest {

	/**
	 * A page id is this prefix plus the page name; the test also expects that name at the end of
	 * the page's class name.
	 */
	private static final String PREFS = "com.welmerex.eclipse.palmoscore.ui.preferences.";

	/** The test projects lack what the project models and builders of the real ones have: they go. */
	@After
	public void deleteProjects() throws Exception {
		// Forced delete, so resources out of sync with the file system do not stop it.
		for (IProject project : ResourcesPlugin.getWorkspace().getRoot().getProjects())
			if (project.getName().startsWith("palm"))
				project.delete(true, null);
	}

	@Test
	public void perspectiveOpensWithProjectExplorer() throws Exception {
		UI.sync(() -> {
			IPerspectiveDescriptor before = UI.page().getPerspective();
			// Switches to the Palm OS C perspective, checks that the Project Explorer is in it,
			// then restores the previous perspective so later tests see the same page.
			UI.page().setPerspective(PlatformUI.getWorkbench().getPerspectiveRegistry()
					.findPerspectiveWithId("com.welmerex.eclipse.palmoscore.palmOSCPerspective"));
			assertEquals("com.welmerex.eclipse.palmoscore.palmOSCPerspective", UI.page().getPerspective().getId());
			assertNotNull(UI.page().findView(IPageLayout.ID_PROJECT_EXPLORER));
			UI.page().setPerspective(before);
			return null;
		});
	}

	@Test
	public void preferencePagesOpenAndTheirValuesReachNewProjects() throws Exception {
		for (String page : new String[] { "PalmOSPreferencePage", "GnuCompilerPreferencePage",
				"PalmOSCompilerPreferencePage", "PalmOSResourcePreferencePage" }) {
			UI.sync(() -> {
				// Each page is opened on its own by id, and the dialog is closed before the next
				// page is opened.
				PreferenceDialog dialog = open(PreferencesUtil.createPreferenceDialogOn(null, PREFS + page, null, null));
				assertTrue(page, dialog.getSelectedPage().getClass().getName().endsWith(page));
				dialog.close();
				return null;
			});
		}
		// the linker switches are stored as the flag itself, as the Palm OS Compiler page stores them
		CorePlugin.getDefault().getPreferenceStore().setValue("tool.linker.palink.option.xref", "-xref");
		Map<?, ?> values = new PreferenceDataProvider("Protein").getProjectDataValues();
		assertEquals("-xref", values.get("LINKER_XREF"));
		assertEquals("-symbols", values.get("LINKER_SYMBOLS"));
		assertEquals("", values.get("LINKER_LOCALS"));
		assertEquals("LATIN", values.get("PRC_TEXT_ENCODING"));
	}

	@Test
	public void newSymbolDialogOfTheCompilerPageAsksForASymbol() throws Exception {
		PreferenceDialog dialog = UI.sync(() -> open(
				PreferencesUtil.createPreferenceDialogOn(null, PREFS + "GnuCompilerPreferencePage", null, null)));
		try {
			UI.sync(() -> {
				// Mnemonic ampersands are stripped before comparing, so "&New..." matches too.
				Button add = UI.all(dialog.getShell(), Button.class).stream()
						.filter(b -> b.getText().replace("&", "").equals("New...")).findFirst().get();
				// Posted with asyncExec so the sync block returns even if the New Symbol dialog
				// blocks on open; the test then waits for the dialog's shell.
				PlatformUI.getWorkbench().getDisplay().asyncExec(() -> press(add));
				return null;
			});
			Shell input = UI.waitForShell("New Symbol");
			assertNotNull(input);
			List<String> labels = UI.sync(() -> {
				List<String> texts = new ArrayList<>();
				for (Label label : UI.all(input, Label.class))
					texts.add(label.getText());
				// The input dialog is closed here; the finally block closes the preference dialog
				// even when an assertion fails.
				input.close();
				return texts;
			});
			assertTrue(labels.toString(), labels.contains("Symbol:"));
		} finally {
			UI.sync(() -> dialog.close());
		}
	}

	@Test
	public void targetPageListsContributedTargetsAndMakesEditsAndDeletesThem() throws Exception {
		List<String> names = new ArrayList<>();
		// Every contributed environment is listed as "type:name".
		for (ITargetEnvironment t : TargetEnvironment.getTargetEnvironments())
			names.add(t.getType() + ":" + t.getName());
		assertTrue(names.toString(), names.contains("simulator:Palm OS 5 Simulator"));
		assertTrue(names.toString(), names.contains("emulator:Palm OS Emulator"));
		assertTrue(names.toString(), names.contains("device:Device 1"));

		PreferenceDialog dialog = UI.sync(() -> open(
				PreferencesUtil.createPreferenceDialogOn(null, PREFS + "TargetEnvironmentPreferencePage", null, null)));
		try {
			UI.sync(() -> {
				Tree tree = find((Composite) ((IPreferencePage) dialog.getSelectedPage()).getControl(), Tree.class, null);
				List<String> types = new ArrayList<>();
				for (TreeItem i : tree.getItems())
					types.add(i.getText());
				// The tree shows the three types in this order, so index 2 is Simulator.
				assertEquals("[Device, Emulator, Simulator]", types.toString());
				select(tree, tree.getItem(2)); // the Simulator type
				press(find(dialog.getShell(), Button.class, "New"));
				return null;
			});
			// The New press created one simulator environment; newest picks it out by id.
			ITargetEnvironment made = newest("simulator");
			assertEquals("Simulator 2", made.getName());
			assertTrue(made.getHostPath(), made.getHostPath().endsWith("PalmSim"));

			// Advanced: edit the host arguments in the POD preferences
			UI.sync(() -> {
				// Posted asynchronously for the same reason: the Debugger Preferences dialog is
				// awaited, not opened inside the sync.
				PlatformUI.getWorkbench().getDisplay().asyncExec(() -> press(find(dialog.getShell(), Button.class, "Advanced...")));
				return null;
			});
			Shell advanced = UI.waitForShell("Debugger Preferences");
			assertNotNull(advanced);
			UI.sync(() -> {
				Tree prefs = find(advanced, Tree.class, null);
				// Walks Protocols, then 68K Debug Kernel, then poser_command_line, sending an
				// Expand event at each level before looking up the children.
				TreeItem item = expand(prefs, expand(prefs, item(prefs.getItems(), "Protocols"), "68K Debug Kernel"), "poser_command_line");
				select(prefs, item);
				Text editor = find(prefs, Text.class, null);
				editor.setText("-debug");
				// DefaultSelection commits the edit, as Enter would; the default button then
				// stores it as the target's host arguments.
				editor.notifyListeners(SWT.DefaultSelection, new Event());
				press(advanced.getDefaultButton());
				return null;
			});
			assertEquals("-debug", TargetEnvironment.getTargetEnvironment(made.getID()).getHostArguments());

			UI.sync(() -> {
				// Delete removes the environment, after which looking it up by id yields null.
				press(find(dialog.getShell(), Button.class, "Delete"));
				return null;
			});
			assertEquals(null, TargetEnvironment.getTargetEnvironment(made.getID()));
		} finally {
			UI.sync(() -> dialog.close());
		}
	}

	@Test
	public void propertyPageSavesSettingsAsBuilderArguments() throws Exception {
		// DATABASE_HIDDEN is deliberately left out of the arguments given at creation.
		IProject project = PalmOSTestProject.create("palmProperties", "PROJECT_TYPE", "appl", "CREATOR_ID", "Abcd",
				"DB_TYPE", "appl", "DB_NAME", "Props", "DATABASE_VERSION", "1", "DATABASE_BACKUP", "-b", "PROJECT_VERSION", "10100");
		String page = "com.welmerex.eclipse.palmoscore.ui.properties.PalmOSOptionsPropertyPage";
		UI.sync(() -> {
			PreferenceDialog dialog = open(PreferencesUtil.createPropertyDialogOn(null, project, page, new String[] { page }, null));
			// The Creator ID field is found by its current text, Abcd.
			find(dialog.getShell(), Text.class, "Abcd").setText("Wxyz");
			// The default button applies the page and stores its values.
			press(dialog.getShell().getDefaultButton());
			return null;
		});
		// The edited value is saved, the other given values are kept, and DATABASE_HIDDEN is saved
		// as an empty string.
		assertEquals("Wxyz", PalmOSTestProject.getArgument(project, "CREATOR_ID"));
		assertEquals("-b", PalmOSTestProject.getArgument(project, "DATABASE_BACKUP"));
		assertEquals("", PalmOSTestProject.getArgument(project, "DATABASE_HIDDEN"));
		assertEquals("10100", PalmOSTestProject.getArgument(project, "PROJECT_VERSION"));
	}

	@Test
	public void startupOffersUpgradeAndTheActionUpgradesTheSelectedProject() throws Exception {
		// Neither project is given a PROJECT_VERSION; both report version 0 until upgraded.
		IProject declined = PalmOSTestProject.create("palmDeclined");
		IProject project = PalmOSTestProject.create("palmOld");
		// Old-style scanner info: one include path built on an SDK variable and one plain path,
		// plus the symbols DEBUG=2 and __MWERKS__.
		PalmOSTestProject.write(project, ".cdtproject", "<cdtproject><data><item id=\"org.eclipse.cdt.make.core.makeScannerInfo\">"
				+ "<includePath path=\"${SDK5_LOCATION}/Incs\"/><includePath path=\"/opt/palm/include\"/>"
				+ "<definedSymbol symbol=\"DEBUG=2\"/><definedSymbol symbol=\"__MWERKS__\"/></item></data></cdtproject>");

		// Startup asks to upgrade; closing the question declines, so palmOld stays at version 0.
		new CoreStartup().earlyStartup();
		Shell question = UI.waitForShell("Upgrade Palm OS Projects");
		assertNotNull(question);
		UI.sync(() -> {
			question.close();
			return null;
		});
		assertEquals(0, CorePlugin.getPalmOSProject(project).getProjectVersion());

		IConfigurationElement element = null;
		for (IConfigurationElement set : Platform.getExtensionRegistry().getConfigurationElementsFor("org.eclipse.ui.actionSets"))
			for (IConfigurationElement a : set.getChildren("action"))
				if (a.getAttribute("id").equals("com.welmerex.eclipse.palmoscore.ui.actions.ProjectUpgradeAction"))
					element = a;
		IWorkbenchWindowActionDelegate delegate = (IWorkbenchWindowActionDelegate) element.createExecutableExtension("class");
		Action action = new Action() {
		};
		// Selecting the project enables the action, and running it upgrades only that project, not
		// palmDeclined.
		delegate.selectionChanged(action, new StructuredSelection(project));
		assertTrue(action.isEnabled());
		delegate.run(action);

		assertEquals(10100, CorePlugin.getPalmOSProject(project).getProjectVersion());
		assertEquals(0, CorePlugin.getPalmOSProject(declined).getProjectVersion());
		assertTrue(project.hasNature(ScannerConfigNature.NATURE_ID));
		assertEquals(MakeCorePlugin.MAKE_PROJECT_ID, CCorePlugin.getDefault().getCProjectDescription(project, false).getProjectOwnerId());
		// The upgraded project is a make project with the scanner config nature and exactly three
		// raw entries: /opt/palm/include, the DEBUG=2 macro and the discovered paths container, so
		// the SDK-variable path and __MWERKS__ become no entries.
		List<IPathEntry> entries = Arrays.asList(CoreModel.getDefault().create(project).getRawPathEntries());
		assertTrue(entries.toString(), entries.contains(CoreModel.newIncludeEntry(Path.EMPTY, Path.EMPTY, new Path("/opt/palm/include"))));
		assertTrue(entries.contains(CoreModel.newMacroEntry(Path.EMPTY, "DEBUG", "2")));
		assertTrue(entries.contains(CoreModel.newContainerEntry(DiscoveredPathContainer.CONTAINER_ID)));
		assertEquals(3, entries.size());
		assertFalse(ProjectUpgradeManager.upgradeNeeded(new IProject[] { project }));
	}

	@Test
	public void verifierMarksProjectWhoseMakeIsNotGnuMake() throws Exception {
		IProject project = PalmOSTestProject.create("palmVerify", "PROJECT_VERSION", "10100");
		// Runs only the verifier builder, by id; with the default make command it adds no core
		// problem markers.
		project.build(IncrementalProjectBuilder.FULL_BUILD, PalmOSBuildToolsVerifier.BUILDER_ID, null, null);
		assertEquals(0, project.findMarkers(CorePlugin.PALMOS_CORE_PROBLEM_MARKER, true, IResource.DEPTH_INFINITE).length);

		// Sets the make builder's command to true, which is not GNU make, so the next verifier run
		// must add exactly one error marker naming the project.
		PalmOSTestProject.setArgument(project, "org.eclipse.cdt.make.core.makeBuilder", "org.eclipse.cdt.make.core.build.command", "true");
		project.build(IncrementalProjectBuilder.FULL_BUILD, PalmOSBuildToolsVerifier.BUILDER_ID, null, null);
		IMarker[] markers = project.findMarkers(CorePlugin.PALMOS_CORE_PROBLEM_MARKER, true, IResource.DEPTH_INFINITE);
		assertEquals(1, markers.length);
		assertEquals(IMarker.SEVERITY_ERROR, markers[0].getAttribute(IMarker.SEVERITY, -1));
		assertTrue(markers[0].getAttribute(IMarker.MESSAGE, "").startsWith("Project palmVerify "));
	}

	@Test
	public void paccOutputLinesBecomeProblemMarkers() throws Exception {
		IProject project = PalmOSTestProject.create("palmPacc", "PROJECT_VERSION", "10100");
		project.getFolder("src").create(true, true, null);
		PalmOSTestProject.write(project, "src/main.c", "int main() { return x; }\n");
		// Output written here is parsed by the project's error parsers, with the project's
		// location as the working directory, as make output would be.
		ErrorParserManager manager = new ErrorParserManager(project, project.getLocation());
		// Both diagnostics must land on src/main.c: the error through its relative path, the
		// warning through a bare file name with a column after the line.
		manager.write(("pacc -c src/main.c\n"
				+ "src/main.c(12) : error C2065 : undeclared identifier 'x'\n"
				+ "main.c(3, 5) : warning C4101 : unused variable\n").getBytes());
		// Closing ends the output, so every line is handled before the markers are read.
		manager.close();
		IMarker[] markers = project.getFile("src/main.c").findMarkers(ErrorParserManager.PROBLEM_MARKER, false, IResource.DEPTH_ZERO);
		assertEquals(2, markers.length);
		Arrays.sort(markers, (a, b) -> a.getAttribute(IMarker.LINE_NUMBER, 0) - b.getAttribute(IMarker.LINE_NUMBER, 0));
		assertEquals(3, markers[0].getAttribute(IMarker.LINE_NUMBER, 0));
		assertEquals(IMarker.SEVERITY_WARNING, markers[0].getAttribute(IMarker.SEVERITY, -1));
		assertEquals(12, markers[1].getAttribute(IMarker.LINE_NUMBER, 0));
		assertEquals(IMarker.SEVERITY_ERROR, markers[1].getAttribute(IMarker.SEVERITY, -1));
		assertEquals("undeclared identifier 'x'", markers[1].getAttribute(IMarker.MESSAGE, ""));
	}

	@Test
	public void sdkContributorsFollowTheirPathPreference() throws Exception {
		// Sets the PATH preference of the two SDK plug-in nodes that the contributors are expected
		// to read.
		InstanceScope.INSTANCE.getNode("com.welmerex.eclipse.sdk.palmos5.win32").put("PATH", "/opt/palm5");
		InstanceScope.INSTANCE.getNode("com.welmerex.eclipse.sdk.palmos6.win32").put("PATH", "/opt/palm6");
		List<String> roots = new ArrayList<>();
		for (IConfigurationElement e : Platform.getExtensionRegistry().getConfigurationElementsFor(CorePlugin.PLUGIN_ID, "sdkContributors")) {
			ISDKContributor sdk = (ISDKContributor) e.createExecutableExtension("class");
			// Each contributor is recorded as its root, a space, then its include paths joined by
			// commas; for example "/opt/palm5/sdk-5r4/ " means that root with no include paths.
			roots.add(sdk.getRootDirectory() + " " + String.join(",", sdk.getDefaultIncludePaths()));
		}
		assertTrue(roots.toString(), roots.contains("/opt/palm5/sdk-5r4/ "));
		assertTrue(roots.toString(), roots.contains("/opt/palm6/ /opt/palm6/headers,/opt/palm6/headers/posix"));
	}

	private static PreferenceDialog open(PreferenceDialog dialog) {
		// Non-blocking, so open returns and the caller gets the dialog while it is still open.
		dialog.setBlockOnOpen(false);
		dialog.open();
		return dialog;
	}

	private static ITargetEnvironment newest(String type) {
		// IDs are compared as strings; the greatest id of the given type wins, and the result is
		// null when there is none of that type.
		ITargetEnvironment newest = null;
		for (ITargetEnvironment t : TargetEnvironment.getTargetEnvironments())
			if (t.getType().equals(type) && (newest == null || t.getID().compareTo(newest.getID()) > 0))
				newest = t;
		return newest;
	}

	/** The first control of this class (with this text, when given) under the composite. */
	static <T extends Control> T find(Composite parent, Class<T> type, String text) {
		// Searches depth-first in child order and returns the first match, or null. A text filter
		// only works for Button and Text controls, since any other control is cast to Text.
		for (Control c : parent.getChildren()) {
			if (type.isInstance(c) && (text == null || text.equals(c instanceof Button ? ((Button) c).getText() : ((Text) c).getText())))
				return type.cast(c);
			if (c instanceof Composite) {
				T found = find((Composite) c, type, text);
				if (found != null)
					return found;
			}
		}
		return null;
	}

	private static TreeItem item(TreeItem[] items, String text) {
		for (TreeItem i : items)
			if (i.getText().equals(text))
				return i;
		// Fails the test with the text that was not found.
		throw new AssertionError(text);
	}

	private static TreeItem expand(Tree tree, TreeItem parent, String child) {
		Event e = new Event();
		e.item = parent;
		// setExpanded sends no event, so Expand is raised first; listeners that add children on
		// expansion run before the child lookup.
		tree.notifyListeners(SWT.Expand, e);
		parent.setExpanded(true);
		return item(parent.getItems(), child);
	}

	private static void select(Tree tree, TreeItem item) {
		// setSelection sends no Selection event, so one is sent with the item set, letting
		// listeners act on it.
		tree.setSelection(item);
		Event e = new Event();
		e.item = item;
		tree.notifyListeners(SWT.Selection, e);
	}

	static void press(Button button) {
		// Runs only the Selection listeners; no mouse or focus events occur.
		button.notifyListeners(SWT.Selection, new Event());
	}
}
