/*
 * Drives Palm OS tool integrations through the workbench: the resource editor on an .xrd file, the
 * debugger action on a selected .prc, the PSI export wizard and the XRD import wizard. Each test
 * sets the relevant plug-in's "PATH" instance preference to a tools folder, then performs the UI
 * action on the display thread via UI.sync. It checks either a log the tool writes or the files
 * the wizard leaves in the project, and a finally block removes the preference so later tests
 * start without it. Dialog presses Finish programmatically, and text/find locate a text field by
 * position in the widget tree.
 */
package tests.palmwiz;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IncrementalProjectBuilder;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.eclipse.core.runtime.preferences.InstanceScope;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.wizard.IWizard;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;
import org.eclipse.ui.IWorkbenchWizard;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.ide.IDE;
import org.eclipse.ui.part.ISetSelectionTarget;
import org.junit.Test;

import com.welmerex.eclipse.cygwin.mods.CygwinModsPlugin;
import com.welmerex.eclipse.reseditor.win32.ResEditorPlugin;
import com.welmerex.eclipse.tools.pod.PODPlugin;
import com.welmerex.eclipse.tools.psi.PSIPlugin;
import com.welmerex.eclipse.tools.restools.ResToolsPlugin;

import tests.UI;

/** 012, 016, 018, 019: the Palm OS resource editor, debugger, PSI export and XRD import. */
public class PalmOSToolsTest {

	private static IProject project(String name) throws Exception {
		IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject(name);
		project.create(null);
		project.open(null);
		return project;
	}

	private static IFile file(IProject project, String name, String content) throws Exception {
		IFile file = project.getFile(name);
		file.create(new ByteArrayInputStream(content.getBytes(StandardCharsets.ISO_8859_1)), true, null);
		return file;
	}

	/**
	 * Sets "PATH" in the plug-in's instance scope and returns the node, so the caller's finally
	 * block can remove the key.
	 */
	private static IEclipsePreferences toolsPath(String pluginId, File folder) {
		IEclipsePreferences prefs = InstanceScope.INSTANCE.getNode(pluginId);
		prefs.put("PATH", folder.getAbsolutePath());
		return prefs;
	}

	/** The text of a stand-in's log once it holds the line, or what it holds after ten seconds. */
	private static String waitForLog(File log, String line) throws Exception {
		String text = "";
		// text starts empty, so the loop always sleeps at least once; it gives up after 100 polls
		// of 100 ms. Example: if the line is written after 350 ms, the read at about 400 ms finds
		// it and the loop stops.
		for (int i = 0; i < 100 && !text.contains(line); i++) {
			Thread.sleep(100);
			// The whole log is re-read on each poll; a log that does not exist yet counts as empty
			// text.
			text = log.exists() ? Files.readString(log.toPath()) : "";
		}
		return text;
	}

	private static class Dialog extends WizardDialog {
		Dialog(IWizard wizard) {
			super(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), wizard);
			// Non-blocking, so open() returns at once instead of running its own event loop inside
			// the display-thread callback.
			setBlockOnOpen(false);
		}

		/**
		 * Returns true only when the wizard accepted Finish: WizardDialog closes on a successful
		 * finish, and a closed Window returns a null shell.
		 */
		boolean finish() {
			finishPressed();
			return getShell() == null;
		}
	}

	private static Text text(Composite parent, int index) {
		// A one-element array acts as a countdown shared across the recursive find calls.
		int[] left = { index };
		return find(parent, left);
	}

	private static Text find(Composite parent, int[] left) {
		for (Control c : parent.getChildren()) {
			// The count goes down only for Text widgets, checked before the decrement, in
			// depth-first child order. Example: index 1 with Text A in a nested composite and Text
			// B after it: A turns 1 into 0 without matching, then B matches 0.
			if (c instanceof Text && left[0]-- == 0)
				return (Text) c;
			if (c instanceof Composite) {
				Text found = find((Composite) c, left);
				if (found != null)
					return found;
			}
		}
		// Null when the tree holds fewer Text widgets than the index asks for.
		return null;
	}

	@Test
	public void resourceEditorOpensXrdFile() throws Exception {
		File bin = PalmOSWizardsTest.tools();
		File log = new File(bin, "ResourceEditor.log");
		// The old log is deleted so a line from an earlier run cannot satisfy the wait.
		log.delete();
		IEclipsePreferences prefs = toolsPath(ResEditorPlugin.PLUGIN_ID, bin);
		try {
			IFile xrd = file(project("ResEdit"), "App.xrd", "<PALMOS_RESOURCE_FILE>\n</PALMOS_RESOURCE_FILE>\n");
			UI.sync(() -> IDE.openEditor(UI.page(), xrd));
			// The expected line is "opened " followed by the .xrd file's operating-system path.
			String opened = waitForLog(log, "opened " + xrd.getLocation().toOSString());
			assertTrue(opened, opened.contains("opened " + xrd.getLocation().toOSString()));
		} finally {
			prefs.remove("PATH");
		}
	}

	@Test
	public void resourceEditorThatCannotStartShowsError() throws Exception {
		// An empty temporary folder as the tools path gives the editor no program to start.
		IEclipsePreferences prefs = toolsPath(ResEditorPlugin.PLUGIN_ID, Files.createTempDirectory("no-tools").toFile());
		try {
			IFile xrd = file(project("ResEditMissing"), "App.xrd", "<PALMOS_RESOURCE_FILE/>\n");
			// Opening is posted with asyncExec so the error dialog it raises does not block this
			// thread; exceptions are ignored because only the dialog is checked.
			Display.getDefault().asyncExec(() -> {
				try {
					IDE.openEditor(UI.page(), xrd);
				} catch (Exception e) {
				}
			});
			Shell error = UI.waitForShell("Open Resource File");
			assertNotNull(error);
			// The error shell is closed on the display thread so it does not stay open for the
			// next test.
			UI.sync(() -> {
				error.close();
				return null;
			});
		} finally {
			prefs.remove("PATH");
		}
	}

	@Test
	public void debuggerStartsOnSelectedPrc() throws Exception {
		File bin = PalmOSWizardsTest.tools();
		File log = new File(bin, "PalmOSDebugger.log");
		// The old log is deleted so only a run started by this test can produce the expected line.
		log.delete();
		IEclipsePreferences prefs = toolsPath(PODPlugin.PLUGIN_ID, bin);
		try {
			IFile prc = file(project("Debug"), "App.prc", "App\n");
			// The .prc is selected and revealed in the Project Explorer before the action runs.
			UI.sync(() -> {
				((ISetSelectionTarget) UI.page().showView(IPageLayout.ID_PROJECT_EXPLORER))
						.selectReveal(new StructuredSelection(prc));
				// The action is found in the action set registry by its id, then instantiated,
				// initialised with the active window and run; every element with that id is run.
				for (IConfigurationElement set : Platform.getExtensionRegistry().getConfigurationElementsFor("org.eclipse.ui.actionSets"))
					for (IConfigurationElement action : set.getChildren("action"))
						if (action.getAttribute("id").equals("com.welmerex.eclipse.tools.pod.ui.PODLaunchAction")) {
							IWorkbenchWindowActionDelegate delegate = (IWorkbenchWindowActionDelegate) action.createExecutableExtension("class");
							delegate.init(PlatformUI.getWorkbench().getActiveWorkbenchWindow());
							delegate.run(null);
						}
				return null;
			});
			String debugging = waitForLog(log, "debugging " + prc.getLocation().toOSString());
			assertTrue(debugging, debugging.contains("debugging " + prc.getLocation().toOSString()));
		} finally {
			prefs.remove("PATH");
		}
	}

	@Test
	public void psiExportBuildsThePackageInTheOutputFolder() throws Exception {
		File bin = PalmOSWizardsTest.tools();
		// Two tools paths are set, one for the build and one for the export, and both are removed
		// in the finally block.
		IEclipsePreferences buildPrefs = toolsPath(CygwinModsPlugin.PLUGIN_ID, bin);
		IEclipsePreferences prefs = toolsPath(PSIPlugin.PLUGIN_ID, bin);
		try {
			IProject project = PalmOSWizardsTest.newProject(6, "Packaged", "Simple application");
			// The project is fully built before the export runs; the checked package names
			// Packaged.prc.
			project.build(IncrementalProjectBuilder.FULL_BUILD, null);
			boolean finished = UI.sync(() -> {
				IWorkbenchWizard wizard = PlatformUI.getWorkbench().getExportWizardRegistry()
						.findWizard("com.welmerex.eclipse.tools.psi.ui.wizards.PSIExportWizard").createWizard();
				wizard.init(PlatformUI.getWorkbench(), new StructuredSelection(project));
				Dialog dialog = new Dialog(wizard);
				dialog.open();
				return dialog.finish();
			});
			assertTrue(finished);
			assertTrue(PalmOSWizardsTest.read(project.getFile("package.psml")).contains("<FILE>Packaged.prc</FILE>"));
			String psi = PalmOSWizardsTest.read(project.getFile("DebugDevice/Packaged.psi"));
			// read() maps bytes one-to-one to characters, so the NUL after the name can be
			// compared directly.
			assertTrue(psi, psi.startsWith("package Packaged.psi\n== Packaged.prc\nPackaged\0"));
		} finally {
			prefs.remove("PATH");
			buildPrefs.remove("PATH");
		}
	}

	@Test
	public void xrdImportConvertsPrcIntoResourceFolder() throws Exception {
		IEclipsePreferences prefs = toolsPath(ResToolsPlugin.PLUGIN_ID, PalmOSWizardsTest.tools());
		try {
			IProject project = project("Imported");
			File prc = Files.createTempFile("Tiny", ".prc").toFile();
			// This is a 78-byte zero-filled buffer with "Tiny" at offset 0 and eight characters at
			// offset 60; the appended text follows it in the file.
			byte[] header = new byte[78];
			System.arraycopy("Tiny".getBytes(), 0, header, 0, 4);
			System.arraycopy("applTEST".getBytes(), 0, header, 60, 8);
			Files.write(prc.toPath(), header);
			Files.writeString(prc.toPath(), "== tAIN\nTiny\n", java.nio.file.StandardOpenOption.APPEND);
			// createTempFile puts generated characters between the prefix and the suffix, so the
			// base name is taken from the actual file name. Example: a file named "Tiny" plus
			// generated characters plus ".prc" yields base "Tiny" plus those characters.
			String base = prc.getName().replace(".prc", "");
			boolean finished = UI.sync(() -> {
				IWorkbenchWizard wizard = PlatformUI.getWorkbench().getImportWizardRegistry()
						.findWizard("com.welmerex.eclipse.tools.restools.ui.wizards.XRDImportWizard").createWizard();
				wizard.init(PlatformUI.getWorkbench(), new StructuredSelection(project));
				Dialog dialog = new Dialog(wizard);
				dialog.open();
				// The first text field on the import wizard's first page gets the path of the .prc
				// to convert.
				text((Composite) dialog.getCurrentPage().getControl(), 0).setText(prc.getAbsolutePath());
				return dialog.finish();
			});
			assertTrue(finished);
			String xrd = PalmOSWizardsTest.read(project.getFile("rsc/" + base + ".xrd"));
			// The import is expected to write rsc/<base>.xrd, which refers to a data file
			// <base>/1.bin holding the text appended after the buffer.
			assertTrue(xrd, xrd.contains("<DATA_FILE> \"" + base + "/1.bin\" </DATA_FILE>"));
			assertTrue(PalmOSWizardsTest.read(project.getFile("rsc/" + base + "/1.bin")).equals("Tiny\n"));
		} finally {
			prefs.remove("PATH");
		}
	}
}
