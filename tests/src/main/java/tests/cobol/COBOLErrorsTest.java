/*
 * Creates a project for each test, opens COBOL sources in the COBOL editor and checks the style
 * rules' findings in two ways. errors() runs a fresh COBOLRulesEngine on the active editor and
 * prints its error map with keys and lines sorted. The view tests run the cobolErrors command and
 * drive the COBOL Errors view's actions, found by id in the viewActions extension registry. The
 * save test types a path into the native file dialog by posting key events. After each test all
 * editors close unsaved and the project is deleted.
 */
package tests.cobol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;

import org.eclipse.cobol.ui.editor.COBOLEditor;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.text.ITextSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.IViewActionDelegate;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.handlers.IHandlerService;
import org.eclipse.ui.ide.IDE;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.fenrenix.tde.ui.handler.COBOLErrorsHandler;
import com.fenrenix.tde.ui.utils.COBOLRulesEngine;
import com.fenrenix.tde.ui.views.COBOLErrorsView;

import tests.UI;

/** 001 COBOL Errors: the style rules on the active COBOL editor, listed in the COBOL Errors view. */
public class COBOLErrorsTest {

	/**
	 * Twenty lines joined with "\n" plus a final newline; eachRuleReportsItsLines fixes the lines
	 * each rule reports for it, and the view tests use the same text.
	 */
	static final String EACH_RULE = String.join("\n", "000010 IDENTIFICATION DIVISION.", "000020 PROGRAM-ID. RULES.",
			"000030 PROCEDURE DIVISION.", "000040 MAIN-LOGIC SECTION.", "000050     PERFORM EMPTY-PARA.",
			"000060     GO TO DONE-PARA.", "000070     OPEN INPUT IN-FILE.", "000080     IF A = B",
			"000090        MOVE 1 TO C", "000100       ELSE", "000110        MOVE 2 TO C", "000120     END-IF.",
			"000130     MOVE FILE-OPEN TO C.", "000140 EMPTY-PARA.", "000150 DONE-PARA.", "000160     STOP RUN.",
			"000170 DONE-PARA.", "000180     EXIT.", "000190 UNUSED SECTION.", "000200     EXIT.") + "\n";

	private IProject project;
	private COBOLEditor editor;

	@Before
	public void project() throws Exception {
		project = ResourcesPlugin.getWorkspace().getRoot().getProject("cobolErrors");
		project.create(null);
		project.open(null);
	}

	@After
	public void close() throws Exception {
		// closeAllEditors(false) closes every editor unsaved, including any that an action opened.
		UI.sync(() -> UI.page().closeAllEditors(false));
		project.delete(true, null);
	}

	@Test
	public void viewListsEachRuleAndClickRevealsLine() throws Exception {
		open("RULES.cbl", EACH_RULE);
		COBOLErrorsView view = cobolErrors();
		TreeItem[] rules = UI.sync(() -> {
			// Expand All runs before the items are read, so each rule's expanded flag can be
			// checked as true.
			runViewAction(view, "com.fenrenix.tde.ui.actions.ExpandAllCOBOLErrorsViewAction");
			// treeViewer is static on the view; the children of the first root item are the rule
			// items.
			return COBOLErrorsView.treeViewer.getTree().getItems()[0].getItems();
		});
		List<String> labels = new ArrayList<>();
		for (TreeItem rule : rules)
			labels.add(UI.sync(() -> rule.getText() + " " + rule.getItemCount() + " " + rule.getExpanded()));
		// The GO TO rule must show one error and be expanded.
		assertTrue(labels.toString(), labels.contains("Discouraged GO TOs : Priority - 2 1 true"));
		int offset = UI.sync(() -> {
			for (TreeItem rule : rules)
				for (TreeItem error : rule.getItems())
					if (error.getText().startsWith("6::")) {
						// The error item whose text starts with "6::" is selected on the viewer.
						// SWT does not send a Selection event for a selection set from code, so
						// one is sent to the tree by hand with the item set.
						COBOLErrorsView.treeViewer.setSelection(new StructuredSelection(error.getData()));
						Event event = new Event();
						event.item = error;
						COBOLErrorsView.treeViewer.getTree().notifyListeners(SWT.Selection, event);
					}
			return ((ITextSelection) editor.getSelectionProvider().getSelection()).getOffset();
		});
		// Handling the event must move the editor's caret to the start of the sixth line, the
		// offset of "000060".
		assertEquals(EACH_RULE.indexOf("000060"), offset);
	}

	@Test
	public void saveWritesTheViewToTheFileNamedInTheDialog() throws Exception {
		open("RULES.cbl", EACH_RULE);
		COBOLErrorsView view = cobolErrors();
		// the dialog's parent is the active shell: the window, as when its tool bar button is clicked
		UI.sync(() -> {
			// forceActive makes the workbench window the active shell, which the dialog then takes
			// as its parent.
			UI.page().getWorkbenchWindow().getShell().forceActive();
			return null;
		});
		// Waits up to five seconds, 100 ms apart, for any active shell.
		for (int i = 0; i < 50 && UI.sync(() -> Display.getDefault().getActiveShell()) == null; i++)
			Thread.sleep(100);
		File folder = Files.createTempDirectory("errors").toFile();
		File out = new File(folder, "out/errors.txt");
		// The out folder is made first so that the typed path names a folder that exists.
		out.getParentFile().mkdir();
		boolean[] dialogOpen = new boolean[1];
		// The filter sets the flag at the first PreExternalEventDispatch event, which the test
		// takes as the sign that the dialog's event loop is running.
		Listener opened = event -> dialogOpen[0] = true;
		// asyncExec lets the UI thread run the action and block in the modal dialog while this
		// thread goes on to post keys; a sync call would wait until the dialog closed.
		Display.getDefault().asyncExec(() -> {
			Display.getDefault().addFilter(SWT.PreExternalEventDispatch, opened);
			try {
				runViewAction(view, "com.fenrenix.tde.ui.actions.SaveCOBOLErrorsViewAction");
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
		// the file dialog is the desktop's: type the path into its name field, as a user would
		for (int i = 0; i < 300 && !dialogOpen[0]; i++)
			Thread.sleep(100);
		Thread.sleep(2000);
		// Ctrl+A selects whatever the name field already holds, so the typed path replaces it.
		key(SWT.CTRL, 0, 'a');
		for (char c : out.getPath().toCharArray())
			key(0, 0, c);
		Thread.sleep(2000); // the dialog looks the typed folder up before it takes Enter
		// Enter is posted with SWT.CR as both the key code and the character.
		key(0, SWT.CR, SWT.CR);
		// Waits up to ten seconds for the file to be written.
		for (int i = 0; i < 100 && !out.exists(); i++)
			Thread.sleep(100);
		// The filter is removed on the UI thread, which is where it was added.
		Display.getDefault().asyncExec(() -> Display.getDefault().removeFilter(SWT.PreExternalEventDispatch, opened));
		new File("SaveCOBOLErrors.txt").delete(); // the action's first copy, in the working folder
		assertTrue(Arrays.toString(folder.list()), out.isFile());
		assertTrue(Files.readString(out.toPath()).contains("Discouraged GO TOs"));
	}

	/** Presses the key (with the modifier key held) on the display, to whatever window has the focus. */
	private static void key(int modifier, int keyCode, char character) {
		// Display.post injects events at the operating system level, so they reach whichever
		// window has the focus, including a native dialog.
		Display display = Display.getDefault();
		Event event = new Event();
		// When a modifier is given, its KeyDown goes first and its KeyUp last, so the key's down
		// and up are seen with it held.
		if (modifier != 0) {
			event.type = SWT.KeyDown;
			event.keyCode = modifier;
			display.post(event);
		}
		for (int type : new int[] { SWT.KeyDown, SWT.KeyUp }) {
			event = new Event();
			event.type = type;
			event.keyCode = keyCode;
			event.character = character;
			display.post(event);
		}
		if (modifier != 0) {
			event = new Event();
			event.type = SWT.KeyUp;
			event.keyCode = modifier;
			display.post(event);
		}
	}

	@Test
	public void eachRuleReportsItsLines() throws Exception {
		open("RULES.cbl", EACH_RULE);
		// Keys are rule numbers and each set holds that rule's lines in sorted order, so the
		// string does not depend on the order the engine lists them in.
		assertEquals("{0=[16], 1=[5], 2=[4], 3=[9], 4=[6], 5=[3, 18]}", errors());
	}

	@Test
	public void linesAtTheEndOfTheTextAndOfALine() throws Exception {
		open("END.cbl", String.join("\n", "000010 PROCEDURE DIVISION.", "000020     PERFORM LAST-PARA.", "000030     PERFORM",
				"000040         LAST-PARA.", "000050     GO TO LAST-PARA.", "000060 LAST-PARA.", "000070"));
		assertEquals("{1=[4], 2=[1]}", errors());
	}

	@Test
	public void aCommentWithAPeriodOrANameEndingInIfInsideAnIfIsNoError() throws Exception {
		// A commented-out GO TO with a period inside an IF, and a data name ending in IF inside
		// another IF, must produce an empty map.
		open("IFS.cbl", String.join("\n", "000010 PROCEDURE DIVISION.", "000020     IF A = B", "000030*    GO TO X.",
				"000040        MOVE 1 TO C", "000050     END-IF.", "000060     IF A = B", "000070        MOVE WS-IF TO C",
				"000080     END-IF."));
		assertEquals("{}", errors());
	}

	@Test
	public void emptyFileHasNoErrors() throws Exception {
		open("EMPTY.cbl", "");
		assertEquals("{}", errors());
	}

	private void open(String name, String text) throws Exception {
		IFile file = project.getFile(name);
		file.create(new ByteArrayInputStream(text.getBytes()), true, null);
		// openEditor makes this the active editor, which cobolErrors and errors() work on.
		editor = (COBOLEditor) UI.sync(() -> IDE.openEditor(UI.page(), file));
	}

	/** Runs COBOL Errors on the active editor; @return its view */
	private static COBOLErrorsView cobolErrors() throws Exception {
		return UI.sync(() -> {
			PlatformUI.getWorkbench().getService(IHandlerService.class)
					.executeCommand("com.fenrenix.tde.ui.commands.cobolErrors", null);
			// The handler opens the view; findView returns it, or null if it is not open.
			return (COBOLErrorsView) UI.page().findView(COBOLErrorsHandler.COBOLErrorsViewID);
		});
	}

	/** The rules engine's findings on the active editor, rule by rule, lines sorted. */
	private String errors() throws Exception {
		return UI.sync(() -> {
			COBOLRulesEngine engine = new COBOLRulesEngine();
			engine.beginRulesEngine();
			// The TreeMap orders the rule keys and each TreeSet sorts and de-duplicates the lines,
			// giving a stable string such as "{1=[4], 2=[1]}".
			Map<Integer, TreeSet<Integer>> sorted = new TreeMap<>();
			for (Map.Entry<Integer, List<Integer>> entry : engine.getErrorData().entrySet())
				sorted.put(entry.getKey(), new TreeSet<>(entry.getValue()));
			return sorted.toString();
		});
	}

	private static void runViewAction(COBOLErrorsView view, String id) throws Exception {
		// Scans every viewActions contribution for an action with this id and creates its class as
		// an IViewActionDelegate. It is initialised with the view and run with an empty Action,
		// because no menu or tool bar item is involved.
		for (IConfigurationElement element : Platform.getExtensionRegistry()
				.getConfigurationElementsFor("org.eclipse.ui.viewActions"))
			for (IConfigurationElement action : element.getChildren("action"))
				if (id.equals(action.getAttribute("id"))) {
					IViewActionDelegate delegate = (IViewActionDelegate) action.createExecutableExtension("class");
					delegate.init(view);
					delegate.run(new Action() {
					});
					return;
				}
		// The test fails if no contribution declares the id.
		throw new AssertionError(id + " not registered");
	}
}
