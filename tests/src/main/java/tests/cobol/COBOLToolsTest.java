/*
 * Exercises two editor tools on a small fixed-format COBOL source. Each test works on the file
 * that open() has put in the COBOL editor, triggers a command or an action, drives the dialog it
 * opens, and then checks either the dialog's table or the edited document. Commands go through
 * execute(), which runs them asynchronously on the UI thread so the test thread stays free to wait
 * for the modal shell. close() tears down dialogs, then editors, then the project, so a stuck
 * dialog cannot block the rest.
 */
package tests.cobol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.cobol.ui.editor.COBOLEditor;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.text.IDocument;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.handlers.IHandlerService;
import org.eclipse.ui.ide.IDE;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import tests.UI;

/** 001 Field Size and Auto Tag, from their commands and action, on a COBOL editor. */
public class COBOLToolsTest {

	/**
	 * Eight lines, each starting with a six-digit sequence number and each shorter than 72
	 * columns, so the auto-tag test can pad them to column 72. The trailing newline gives every
	 * line a delimiter, the last one included.
	 */
	static final String DATA = String.join("\n", "000010 DATA DIVISION.", "000020 WORKING-STORAGE SECTION.",
			"000030 01  REC.", "000040     05 NAME    PIC X(10).", "000050     05 AMOUNT  PIC S9(5) COMP.",
			"000060     05 TOTALS  OCCURS 3.", "000070        10 T1   PIC 99.", "000080     05 LAST-ONE PIC X.") + "\n";

	private IProject project;
	private COBOLEditor editor;
	private IDocument document;

	/**
	 * Creates a fresh project and DATA.cob for every test. The cast relies on .cob files opening
	 * in the COBOL editor. The document fetched here is the live one that the later assertions
	 * read.
	 */
	@Before
	public void open() throws Exception {
		project = ResourcesPlugin.getWorkspace().getRoot().getProject("cobolTools");
		project.create(null);
		project.open(null);
		IFile file = project.getFile("DATA.cob");
		file.create(new ByteArrayInputStream(DATA.getBytes()), true, null);
		editor = (COBOLEditor) UI.sync(() -> IDE.openEditor(UI.page(), file));
		document = editor.getDocumentProvider().getDocument(editor.getEditorInput());
	}

	@After
	public void close() throws Exception {
		// Leftover modal dialogs are closed first, otherwise closeAllEditors could be held up
		// behind them.
		Widgets.closeDialogs();
		// Passing false discards unsaved edits, such as the tags written by the auto-tag test,
		// without a save prompt.
		UI.sync(() -> UI.page().closeAllEditors(false));
		project.delete(true, null);
	}

	@Test
	public void fieldSizeShowsOffsetsAndSizesOfSelectedItems() throws Exception {
		UI.sync(() -> {
			// Line index 2 is "000030 01  REC.". Offset 11 with length 3 selects the name REC:
			// columns 0-5 hold the sequence number, then a space, "01" and two spaces, so R sits
			// at 11.
			editor.selectAndReveal(document.getLineOffset(2) + 11, 3);
			return null;
		});
		// With REC selected, the dialog lists REC and every item below it, down to LAST-ONE.
		execute("com.fenrenix.tde.ui.commands.fieldSize");
		Shell shell = UI.waitForShell("Field Size");
		assertNotNull(shell);
		List<String> rows = UI.sync(() -> {
			// Joins the trimmed first column (the item's source text) and the second column, so
			// each row compares as one string.
			List<String> texts = new ArrayList<>();
			for (TableItem item : UI.find(shell, Table.class, null).getItems())
				texts.add(item.getText(0).trim() + " = " + item.getText(1));
			// The shell is closed inside the same UI-thread call, before the assertion, so a
			// failed comparison does not leave it open.
			shell.close();
			return texts;
		});
		assertEquals(List.of("01  REC = Offset 0+0, size 5+1", "05 NAME    PIC X(10) = Offset 0+0, size 2+2",
				"05 AMOUNT  PIC S9(5) COMP = Offset 2+2, size 1+0", "05 TOTALS  OCCURS 3 = Offset 3+2, size 1+2",
				"10 T1   PIC 99 = Offset 3+2, size 0+2", "05 LAST-ONE PIC X = Offset 5+0, size 0+1"), rows);
	}

	@Test
	public void autoTagWritesConfiguredTagIntoColumns73To80OfEachSelectedLine() throws Exception {
		// The tag must be configured first: the dialog's text field takes the tag and OK stores
		// it.
		execute("com.fenrenix.tde.ui.commands.autoTag");
		Shell shell = UI.waitForShell("Configure Tag for Col 73 - 80");
		assertNotNull(shell);
		int found = UI.sync(() -> {
			int n = 0;
			UI.find(shell, Text.class, null).setText("fix42");
			Widgets.press(shell, "OK");
			editor.selectAndReveal(document.getLineOffset(1), document.getLineOffset(6) + 5 - document.getLineOffset(1));
			// The action is looked up by id among all action-set contributions, and its delegate
			// is created and run with a throwaway Action. n counts the matches, so the assertion
			// below proves there is exactly one such contribution.
			for (IConfigurationElement set : Platform.getExtensionRegistry()
					.getConfigurationElementsFor("org.eclipse.ui.actionSets"))
				for (IConfigurationElement action : set.getChildren("action"))
					if ("com.fenrenix.tde.ui.actions.TagAutoHandler".equals(action.getAttribute("id"))) {
						((IWorkbenchWindowActionDelegate) action.createExecutableExtension("class")).run(new Action() {
						});
						n++;
					}
			return n;
		});
		assertEquals(1, found);
		String[] lines = DATA.split("\n");
		for (int i = 0; i < lines.length; i++)
			assertEquals(i >= 1 && i <= 6 ? String.format("%-72s", lines[i]) + "FIX42" : lines[i],
					document.get(document.getLineOffset(i), document.getLineLength(i) - 1));
	}

	/**
	 * asyncExec returns at once, so the test thread can then poll for the dialog the command
	 * opens. A failure is rethrown on the UI thread as a RuntimeException.
	 */
	private static void execute(String command) {
		Display.getDefault().asyncExec(() -> {
			try {
				PlatformUI.getWorkbench().getService(IHandlerService.class).executeCommand(command, null);
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
	}

}
