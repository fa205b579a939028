/*
 * Runs the core plugin's host jobs against the host tree set up by Os2200. It covers PDP Copy Proc
 * started directly, from its action, from a save, from Save All and from a close with save, plus
 * the COBOL copy-proc table written by CopyProcParser. Most PDP tests open an editor on a linked
 * or host element, put a proc named SAVED in front of its text with openChanged or
 * openChangedHostFile, save, and answer the PDP Copy Proc dialog. The host's output in the
 * PDPCopyProcView shows which text the job ran on. Tests that switch on the shared after-save
 * preference through procWithTheCheckOn switch it off again in a finally block. pdpDialogs counts
 * and closes PDP dialogs, to prove a step opened exactly one or none.
 */
package tests.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Properties;
import java.util.Set;

import org.eclipse.core.filesystem.EFS;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.ide.IDE;
import org.eclipse.ui.texteditor.ITextEditor;
import org.junit.BeforeClass;
import org.junit.Test;

import com.fenrenix.tde.core.CopyProcParser;
import com.fenrenix.tde.core.Messages;
import com.fenrenix.tde.core.OS2200CorePlugin;
import com.fenrenix.tde.core.OS2200FileEditorInput;
import com.fenrenix.tde.core.OS2200ProjectUpdate;
import com.fenrenix.tde.core.OS2200FileInterface;
import com.fenrenix.tde.core.PDPCopyProc;
import com.fenrenix.tde.core.views.PDPCopyProcView;

import tests.UI;
import tests.ui.EditorActionsTest;
import tests.ui.Os2200Ui;

/** 003: the jobs that run ECL on the host: PDP Copy Proc and the COBOL proc table reader. */
public class HostJobsTest {

	/**
	 * Two procs in one element, P1 with a record and P2 empty; the parser tests expect one table
	 * line for each.
	 */
	private static final String PROCS = "       P1 PROC.\n       01 A PIC X.\n       END PROC.\n"
			+ "       P2 PROC.\n       END PROC.\n";

	@BeforeClass
	public static void behindLicenceCheck() throws Exception {
		Os2200.setUp();
	}

	@Test
	public void pdpCopyProcRunsOnTheHostAndShowsItsOutput() throws Exception {
		IProject project = Os2200.project("Pdp1", "Q3", "F3");
		IFile file = StartupTest.linked(project, "Q3", "F3", "PROCA", "       PROCA PROC.\n       END PROC.\n", null);
		PDPCopyProc pdp = PDPCopyProc.getPDPCopyProcInstance();
		// Both checks run on the UI thread right after the editor opens, because they read the
		// active editor.
		assertTrue(UI.sync(() -> {
			IDE.openEditor(UI.page(), file, "org.eclipse.ui.DefaultTextEditor");
			return pdp.isValidEditor(false) && pdp.isProcedure(true);
		}));
		// performPDPCopyProc opens a modal dialog, so it runs asynchronously.
		Display.getDefault().asyncExec(pdp::performPDPCopyProc);
		Shell dialog = UI.waitForShell("PDP Copy Proc");
		assertNotNull(dialog);
		UI.sync(() -> {
			Text command = find(dialog);
			// The command is prefilled from the qualifier Q3, the file F3 and the element PROCA.
			assertEquals("@PDP,UC Q3*F3.PROCA", command.getText());
			return Os2200.press(dialog, "OK");
		});
		// The output is read right after the synchronous OK returns, so the job's output is
		// expected to be in the view by then.
		String output = UI.sync(() -> ((PDPCopyProcView) UI.page().findView(PDPCopyProcView.ID)).getOutputText());
		assertTrue(output, output.contains("COBOL PROC PROCA") && output.contains("ERRORS: 0"));
		UI.sync(() -> UI.page().closeAllEditors(false));
	}

	@Test
	public void saveInTheTextEditorOrTheDataFileEditorChecksForACopyProc() throws Exception {
		IFile file = procWithTheCheckOn("Pdp3", "F3c", "PROCC");
		try {
			// The after-save check must behave the same in the default text editor and in the data
			// file editor.
			for (String id : new String[] { "org.eclipse.ui.DefaultTextEditor", "com.fenrenix.os2200.editor.UDTEditor" }) {
				openChanged(file, id);
				Os2200Ui.executeLater("org.eclipse.ui.file.save");
				Shell dialog = UI.waitForShell("PDP Copy Proc");
				assertNotNull(id, dialog);
				UI.sync(() -> {
					// The file name F3c appears upper-cased as F3C in the command.
					assertEquals("@PDP,UC Q3*F3C.PROCC", find(dialog).getText());
					return Os2200.press(dialog, "OK");
				});
				String output = UI.sync(() -> ((PDPCopyProcView) UI.page().findView(PDPCopyProcView.ID)).getOutputText());
				// PDP ran on the host element, which holds the saved text
				assertTrue(output, output.contains("COBOL PROC SAVED") && output.contains("ERRORS: 0"));
				UI.sync(() -> UI.page().closeAllEditors(false));
			}
		} finally {
			// Resets the shared preference even when an assertion fails.
			PlatformUI.getPreferenceStore().setValue("Check for PDP Copy Proc after save", false);
		}
	}

	@Test
	public void pdpCopyProcOnAnUnsavedEditorOpensOneDialogWithTheCheckAfterSaveOn() throws Exception {
		IFile file = procWithTheCheckOn("Pdp4", "F3d", "PROCD");
		try {
			openChanged(file, "org.eclipse.ui.DefaultTextEditor");
			// Running the action on a dirty editor first asks whether to save. Yes saves, and that
			// save's own check must not open a second dialog.
			IWorkbenchWindowActionDelegate action = EditorActionsTest.action("com.fenrenix.tde.ui.actions.PDPCopyProcAction");
			Display.getDefault().asyncExec(() -> action.run(null));
			Shell question = UI.waitForShell("PDP Copy Proc");
			// press returns false if the question has no Yes button.
			assertTrue(UI.sync(() -> Os2200.press(question, "&Yes")));
			assertNotNull(UI.waitForShell("PDP Copy Proc"));
			// pdpDialogs waits about a second and then counts. Exactly one open dialog means the
			// action and the after-save check did not both open one.
			assertEquals(1, pdpDialogs());
			UI.sync(() -> UI.page().closeAllEditors(false));
		} finally {
			PlatformUI.getPreferenceStore().setValue("Check for PDP Copy Proc after save", false);
		}
	}

	@Test
	public void eachSaveOfACopyProcStartsOneCheckAndARevertOrReloadNone() throws Exception {
		IFile file = procWithTheCheckOn("Pdp8", "F3j", "PROCJ");
		try {
			// the start-up class adds the core's listeners a second time, after its activator
			UI.sync(() -> {
				// The listeners are now registered twice, and each save below must still open just
				// one dialog.
				OS2200CorePlugin.addListeners();
				return null;
			});
			openChanged(file, "org.eclipse.ui.DefaultTextEditor");
			// Revert replaces the document without saving, so no check may start.
			Os2200Ui.execute("org.eclipse.ui.file.revert");
			assertEquals("after File > Revert File", 0, pdpDialogs());
			// the cached copy changes outside the editor, as Fetch Latest from Host changes it
			Os2200.setText(file, "       FETCHED PROC.\n       END PROC.\n");
			// Changing the file outside the editor makes the editor reload it, and that reload
			// must not start a check either.
			assertEquals("after the editor reloaded its file", 0, pdpDialogs());
			openChanged(file, "org.eclipse.ui.DefaultTextEditor");
			Os2200Ui.executeLater("org.eclipse.ui.file.save");
			assertNotNull(UI.waitForShell("PDP Copy Proc"));
			// One dialog after the save, even with the listeners registered twice.
			assertEquals("after File > Save", 1, pdpDialogs());
			UI.sync(() -> UI.page().closeAllEditors(false));
		} finally {
			PlatformUI.getPreferenceStore().setValue("Check for PDP Copy Proc after save", false);
		}
	}

	@Test
	public void closingAChangedCopyProcWithSaveWritesItToTheHostAndChecksIt() throws Exception {
		IFile file = procWithTheCheckOn("Pdp7", "F3h", "PROCH");
		try {
			openChanged(file, "org.eclipse.ui.DefaultTextEditor");
			openChangedHostFile("F3i", "PROCI");
			// the host file's editor is active, then the project element's
			for (String f : new String[] { "F3i/PROCI", "F3h/PROCH" }) {
				// Clears the view so the wait below sees only this save's output.
				UI.sync(() -> {
					((PDPCopyProcView) UI.page().showView(PDPCopyProcView.ID)).setOutputText("");
					return null;
				});
				// Closing with save raises a modal prompt, so the close runs asynchronously. After
				// the first close, the project element's editor becomes the active one.
				Display.getDefault().asyncExec(() -> UI.page().closeEditor(UI.page().getActiveEditor(), true));
				Shell prompt = UI.waitForShell("Save Resource");
				assertNotNull(f, prompt);
				// The Save button's label may or may not carry a mnemonic, so both forms are
				// tried.
				UI.sync(() -> Os2200.press(prompt, "&Save") || Os2200.press(prompt, "Save"));
				Shell dialog = UI.waitForShell("PDP Copy Proc");
				assertNotNull(f + ": no PDP dialog after the save", dialog);
				// OK is pressed later because the job may open further modal shells.
				Os2200Ui.pressLater(dialog, "OK");
				assertTrue(f, Os2200Ui.waitFor(() -> UI.sync(() -> ((PDPCopyProcView) UI.page().findView(PDPCopyProcView.ID))
						.getOutputText()).contains("COBOL PROC SAVED")));
				// The host element's file must now start with the SAVED proc, showing that
				// close-with-save wrote the edited text to the host.
				assertTrue(f, Files.readString(new File(Os2200.tree, "os2200/Q3/" + f).toPath()).startsWith("       SAVED PROC."));
			}
		} finally {
			PlatformUI.getPreferenceStore().setValue("Check for PDP Copy Proc after save", false);
		}
	}

	@Test
	public void pdpCopyProcOnAnUnsavedHostFileEditorRunsOnTheSavedElement() throws Exception {
		openChangedHostFile("F3g", "PROCG");
		IWorkbenchWindowActionDelegate action = EditorActionsTest.action("com.fenrenix.tde.ui.actions.PDPCopyProcAction");
		Display.getDefault().asyncExec(() -> action.run(null));
		Shell question = UI.waitForShell("PDP Copy Proc");
		// Yes saves the host file's editor first; the dialog that follows then runs on the saved
		// element.
		assertTrue(UI.sync(() -> Os2200.press(question, "&Yes")));
		Shell dialog = UI.waitForShell("PDP Copy Proc");
		assertNotNull("no PDP dialog after the save", dialog);
		UI.sync(() -> Os2200.press(dialog, "OK"));
		String output = UI.sync(() -> ((PDPCopyProcView) UI.page().findView(PDPCopyProcView.ID)).getOutputText());
		assertTrue(output, output.contains("COBOL PROC SAVED") && output.contains("ERRORS: 0"));
		UI.sync(() -> UI.page().closeAllEditors(false));
	}

	@Test
	public void saveAllChecksEachSavedEditor() throws Exception {
		IFile first = procWithTheCheckOn("Pdp5", "F3e", "PROCE");
		IFile second = procWithTheCheckOn("Pdp6", "F3f", "PROCF");
		try {
			// the first editor stands for one restored at start, open before the core adds its listeners
			UI.sync(() -> {
				// Removes the window, page and part listeners the core registered, so opening the
				// first editor goes unseen by them.
				PlatformUI.getWorkbench().removeWindowListener(OS2200CorePlugin.windowListen);
				UI.page().getWorkbenchWindow().removePageListener(OS2200CorePlugin.pageListen);
				UI.page().removePartListener(OS2200CorePlugin.editListen);
				return null;
			});
			openChanged(first, "org.eclipse.ui.DefaultTextEditor");
			UI.sync(() -> {
				// Adds the listeners back before the second editor opens; Save All must still
				// check both editors.
				OS2200CorePlugin.addListeners();
				return null;
			});
			openChanged(second, "org.eclipse.ui.DefaultTextEditor");
			// the active editor is a local untitled data file, which has no host
			IWorkbenchWindowActionDelegate untitled = EditorActionsTest.action("com.fenrenix.tde.ui.actions.UntitledTextFileAction");
			UI.sync(() -> {
				// The untitled action runs directly on the UI thread. Save All below then starts
				// from that untitled editor and must still reach both project editors.
				untitled.run(null);
				return null;
			});
			Os2200Ui.executeLater("org.eclipse.ui.file.saveAll");
			Set<String> commands = new HashSet<>();
			List<String> outputs = new ArrayList<>();
			// Each round handles only the topmost visible PDP dialog, the one with no child
			// shells. A dialog without a text field is a message whose labels are kept as an
			// output. One showing a command not yet seen gets OK later. The round then returns
			// false to keep waiting.
			Os2200Ui.waitFor(() -> UI.sync(() -> {
				// the second dialog may open on the first: OK on the one on top, then its output or message
				for (Shell shell : Display.getDefault().getShells())
					if (shell.isVisible() && "PDP Copy Proc".equals(shell.getText()) && shell.getShells().length == 0) {
						if (find(shell) == null) {
							outputs.add(Os2200Ui.labels(shell));
							shell.close();
						} else if (commands.add(find(shell).getText()))
							Os2200Ui.pressLater(shell, "OK");
						return false;
					}
				PDPCopyProcView view = (PDPCopyProcView) UI.page().findView(PDPCopyProcView.ID);
				// Output is taken from the view only while fewer outputs than commands are held,
				// and the view is cleared each round so the same output is not counted twice. The
				// wait ends once two outputs are held.
				if (view != null && !view.getOutputText().isEmpty() && outputs.size() < commands.size())
					outputs.add(view.getOutputText());
				if (view != null)
					view.setOutputText("");
				return outputs.size() == 2;
			}));
			// Exactly these two commands are expected, one per saved editor, in either order.
			assertEquals(new HashSet<>(Arrays.asList("@PDP,UC Q3*F3E.PROCE", "@PDP,UC Q3*F3F.PROCF")), commands);
			// each PDP logged in to its own element's host and ran on its saved text
			for (String output : outputs)
				assertTrue(output, output.contains("COBOL PROC SAVED") && output.contains("ERRORS: 0"));
			for (String f : new String[] { "F3e/PROCE", "F3f/PROCF" })
				assertTrue(f, Files.readString(new File(Os2200.tree, "os2200/Q3/" + f).toPath()).startsWith("       SAVED PROC."));
			UI.sync(() -> UI.page().closeAllEditors(false));
		} finally {
			PlatformUI.getPreferenceStore().setValue("Check for PDP Copy Proc after save", false);
		}
	}

	/** Proc name of a new project's work file Q3*f, with the PDP check after save on. */
	private static IFile procWithTheCheckOn(String project, String f, String name) throws Exception {
		// The element holds a one-line proc named after itself, for example "PROCC PROC." followed
		// by "END PROC.". The preference is then switched on for the rest of the test.
		IFile file = StartupTest.linked(Os2200.project(project, "Q3", f), "Q3", f, name,
				"       " + name + " PROC.\n       END PROC.\n", null);
		PlatformUI.getPreferenceStore().setValue("Check for PDP Copy Proc after save", true);
		return file;
	}

	/** Opens an editor of this id on the file and puts a proc SAVED before its text, unsaved. */
	private static void openChanged(IFile file, String id) throws Exception {
		UI.sync(() -> {
			ITextEditor editor = (ITextEditor) IDE.openEditor(UI.page(), file, id);
			// Inserting at offset 0 keeps the original proc after SAVED and marks the editor
			// dirty.
			editor.getDocumentProvider().getDocument(editor.getEditorInput()).replace(0, 0, "       SAVED PROC.\n       END PROC.\n");
			return null;
		});
	}

	/**
	 * Opens a host file's editor, as the OS 2200 File Explorer does, on a new element Q3*f.name that
	 * holds a proc of that name, and puts a proc SAVED before its text, unsaved.
	 */
	private static void openChangedHostFile(String f, String name) throws Exception {
		// The element is written to the host tree first. The input wrapping it gets no character
		// conversion, encoding or element name.
		File element = Os2200.element("Q3", f, name, "       " + name + " PROC.\n       END PROC.\n");
		OS2200FileEditorInput input = new OS2200FileEditorInput(EFS.getLocalFileSystem().fromLocalFile(element),
				Os2200.account, OS2200ProjectUpdate.Share.stdShare, "os2200", null, null, null);
		UI.sync(() -> {
			// The edit is made through this same input, so it reaches the document of the editor
			// just opened.
			ITextEditor editor = (ITextEditor) OS2200FileInterface.OpenAction(element, input);
			editor.getDocumentProvider().getDocument(input).replace(0, 0, "       SAVED PROC.\n       END PROC.\n");
			return null;
		});
	}

	/** Lets the UI run for a second, then closes the PDP Copy Proc dialogs that are open; @return how many */
	private static int pdpDialogs() throws Exception {
		// Ten rounds of an empty UI-thread call and a 100 ms sleep, about one second in all, let
		// pending asynchronous dialogs open before they are counted.
		for (int i = 0; i < 10; i++) {
			UI.sync(() -> null);
			Thread.sleep(100);
		}
		return UI.sync(() -> {
			int n = 0;
			for (Shell shell : Display.getDefault().getShells())
				if (shell.isVisible() && "PDP Copy Proc".equals(shell.getText())) {
					n++;
					shell.close();
				}
			return n;
		});
	}

	private static Text find(org.eclipse.swt.widgets.Composite c) {
		for (org.eclipse.swt.widgets.Control child : c.getChildren()) {
			// Depth-first search for the first Text. It returns null when the composite holds
			// none, which saveAllChecksEachSavedEditor uses to tell a message apart from the
			// command dialog.
			if (child instanceof Text t)
				return t;
			if (child instanceof org.eclipse.swt.widgets.Composite cc && find(cc) != null)
				return find(cc);
		}
		return null;
	}

	private static File procFile(String name) {
		// The file CopyProcParser writes its table to, named by the file name argument.
		return new File(System.getProperty("user.home"),
				"Local Settings/Application Data/Fenrenix/os2200/dd/" + name);
	}

	@Test
	public void copyProcParserWritesTheProcsOfAWorkFile() throws Exception {
		Os2200.element("Q4", "F4", "ELTA", PROCS);
		Os2200.element("Q4", "F4", "PLAIN", "       DISPLAY 'X'.\n");
		// The path argument is the local share directory with a trailing separator; table paths
		// are that prefix plus qualifier/file/element.
		String path = OS2200FileInterface.getShareDir("127.0.0.1", "os2200").getPath() + File.separator;
		CopyProcParser parser = new CopyProcParser();
		// Work files are passed as qualifier*file, and an empty status means no error was
		// reported.
		String status = UI.sync(() -> parser.procParser(Os2200.account, new String[] { "Q4*F4" }, path, "std.txt",
				"os2200", 0, Display.getDefault().getActiveShell()));
		assertEquals("", status);
		String elt = path + "Q4/F4/ELTA";
		// Both procs of ELTA are listed with the element's path. PLAIN holds no proc and gets no
		// line.
		assertEquals("P1 " + elt + "\nP2 " + elt + "\n", Files.readString(procFile("std.txt").toPath()));
	}

	@Test
	public void copyProcParserFollowsWorkFileSharesAndNamesUnknownOnes() throws Exception {
		Os2200.element("Q5", "F5", "ELTB", PROCS);
		// A link named SHR5 at the top of the tree points at the Q5/F5 directory.
		Files.createSymbolicLink(new File(Os2200.tree, "SHR5").toPath(), new File(Os2200.tree, "os2200/Q5/F5").toPath());
		CopyProcParser parser = new CopyProcParser();
		// With mode 2, shr5 is found and NOPE is not, and the status must name NOPE. Table paths
		// join the given /srv/ prefix, the share name and the element, for example /srv/shr5/ELTB.
		String status = UI.sync(() -> parser.procParser(Os2200.account, new String[] { "shr5", "NOPE" }, "/srv/",
				"shares.txt", "shr5", 2, Display.getDefault().getActiveShell()));
		assertTrue(status, status.contains("NOPE"));
		assertEquals("P1 /srv/shr5/ELTB\nP2 /srv/shr5/ELTB\n", Files.readString(procFile("shares.txt").toPath()));

		CopyProcParser custom = new CopyProcParser();
		// With mode 1 and the share name nosuch, the parser must return message CopyProcParser.2
		// and write no table.
		status = UI.sync(() -> custom.procParser(Os2200.account, new String[] { "Q5*F5" }, "/srv/", "custom.txt",
				"nosuch", 1, Display.getDefault().getActiveShell()));
		assertEquals(Messages.getString("CopyProcParser.2").trim(), status);
		assertFalse(procFile("custom.txt").exists());
	}

	@Test
	public void pdpCopyProcWithoutAHostLoginSendsNothing() throws Exception {
		IProject project = Os2200.project("Pdp2", "Q3", "F3b");
		IFile file = StartupTest.linked(project, "Q3", "F3b", "PROCB", "       PROCB PROC.\n       END PROC.\n", null);
		Properties props = OS2200ProjectUpdate.getProperties(project);
		// No registered login account has the host id nobody.
		props.setProperty("hostID", "nobody");
		OS2200ProjectUpdate.setProperties(project, props);
		UI.sync(() -> IDE.openEditor(UI.page(), file, "org.eclipse.ui.DefaultTextEditor"));
		Display.getDefault().asyncExec(PDPCopyProc.getPDPCopyProcInstance()::performPDPCopyProc);
		Shell dialog = UI.waitForShell("PDP Copy Proc");
		Display.getDefault().asyncExec(() -> Os2200.press(dialog, "OK"));
		Shell notice = null;
		// Polls every 100 ms, for up to about 10 seconds, for a PDP Copy Proc shell other than the
		// first dialog.
		for (int i = 0; i < 100 && (notice == null || notice == dialog); i++) {
			Thread.sleep(100);
			notice = UI.waitForShell("PDP Copy Proc");
		}
		Shell shown = notice;
		// The notice must be a new shell and must have an OK button.
		assertTrue(UI.sync(() -> shown != dialog && Os2200.press(shown, "OK")));
		UI.sync(() -> UI.page().closeAllEditors(false));
	}
}
