/*
 * Each test creates a project holding one fixed-format COBOL source and opens it in the COBOL
 * editor on the UI thread. Afterwards it closes the editor without saving and deletes the project.
 * Tests reach the editor's actions through its action bars via action(), which also requires the
 * action to be enabled. Results are read back from the document, the selection, the text widget's
 * style ranges or the status line. Reflection reaches the source viewer configuration and a status
 * line item's text, which the code takes through non-public members.
 */
package tests.cobol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.cobol.ui.actions.COBOLActionContributor;
import org.eclipse.cobol.ui.actions.COBOLGotoErrorAction;
import org.eclipse.cobol.ui.actions.COBOLRenumberAction;
import org.eclipse.cobol.ui.actions.COBOLShiftAction;
import org.eclipse.cobol.ui.editor.COBOLEditor;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.IContributionManager;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.SubContributionItem;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.ITextSelection;
import org.eclipse.jface.text.contentassist.ICompletionProposal;
import org.eclipse.jface.text.source.SourceViewerConfiguration;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.ide.IDE;
import org.eclipse.ui.texteditor.AbstractTextEditor;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import tests.UI;

/** 027: a COBOL source opens in the COBOL editor, whose contributor's actions work on it. */
public class COBOLEditorTest {

	/**
	 * Padding to 72 columns puts TAGGED01 in columns 73 to 80, after the sequence and program
	 * text. The shift test checks that it stays at that column.
	 */
	static final String TAG_LINE = pad("000080     MOVE 1 TO X.", 72) + "TAGGED01";
	/**
	 * Eight lines, each ending in a newline: line index 4 holds the PERFORM, 5 holds STOP RUN and
	 * 7 is the tagged line.
	 */
	static final String SOURCE = "000010 IDENTIFICATION DIVISION.\n000020 PROGRAM-ID. PROG.\n"
			+ "000030 PROCEDURE DIVISION.\n000040 MAIN-LOGIC SECTION.\n000050     PERFORM 100-INIT.\n"
			+ "000060     STOP RUN.\n000070 100-INIT.\n" + TAG_LINE + "\n";

	private IProject project;
	private COBOLEditor editor;

	/**
	 * length must not be less than the length of s, or repeat is given a negative count and
	 * throws.
	 */
	static String pad(String s, int length) {
		return s + " ".repeat(length - s.length());
	}

	@Before
	public void open() throws Exception {
		project = ResourcesPlugin.getWorkspace().getRoot().getProject("cobolEditor");
		// The project cobolEditor must not already exist, so close deletes it after each test.
		project.create(null);
		project.open(null);
		IFile file = project.getFile("PROG.cbl");
		file.create(new ByteArrayInputStream(SOURCE.getBytes()), true, null);
		// The cast fails if the file opens in any editor other than the COBOL editor.
		editor = (COBOLEditor) UI.sync(() -> IDE.openEditor(UI.page(), file));
	}

	@After
	public void close() throws Exception {
		// Passing false discards the edits the tests made before the forced delete of the project
		// and its file.
		UI.sync(() -> UI.page().closeEditor(editor, false));
		project.delete(true, null);
	}

	@Test
	public void cobolExtensionsOpenInCobolEditor() throws Exception {
		// Lower-case and upper-case .cob names both map to the COBOL editor by default.
		for (String name : new String[] { "A.cbl", "A.cob", "A.COB" })
			assertEquals(name, COBOLEditor.ID,
					PlatformUI.getWorkbench().getEditorRegistry().getDefaultEditor(name).getId());
		assertTrue(editor.getEditorSite().getActionBarContributor() instanceof COBOLActionContributor);
	}

	@Test
	public void shiftKeepsSequenceAndTagAreasAndRenumberRewritesSequence() throws Exception {
		IDocument document = document();
		UI.sync(() -> {
			editor.selectAndReveal(document.getLineOffset(4), document.getLineOffset(8) - document.getLineOffset(4));
			action(COBOLShiftAction.class, "Shift &Right").run();
			// Shift right adds four spaces after the six-column sequence number, so "000050
			// PERFORM" becomes "000050         PERFORM". 32 characters are compared.
			assertEquals("000050         PERFORM 100-INIT.", document.get(document.getLineOffset(4), 32));
			// On the tagged line the four added spaces are taken from the padding, so TAGGED01
			// still begins at column 73.
			assertEquals(pad("000080         MOVE 1 TO X.", 72) + "TAGGED01", line(document, 7));
			action(COBOLShiftAction.class, "Shift &Left").run();
			// Shift left takes away exactly what shift right added, so the document equals SOURCE
			// again.
			assertEquals(SOURCE, document.get());
			IAction renumber = action(COBOLRenumberAction.class, null);
			assertTrue(renumber.isEnabled()); // the fixed reference format, the default
			renumber.run();
			return null;
		});
		assertEquals("000100 IDENTIFICATION DIVISION.", line(document, 0));
		assertEquals(pad("000800     MOVE 1 TO X.", 72) + "TAGGED01", line(document, 7));
		// getNumberOfLines counts the empty line after the final newline, so 9 minus 1 shows that
		// the renumber added no lines.
		assertEquals(8, document.getNumberOfLines() - 1);
	}

	@Test
	public void nextAndPreviousErrorSelectProblemMarker() throws Exception {
		IFile file = project.getFile("PROG.cbl");
		// LINE_NUMBER 6 is 1-based, so the marker sits on document line index 5, the STOP RUN
		// line.
		IMarker marker = file.createMarker(IMarker.PROBLEM);
		marker.setAttribute(IMarker.SEVERITY, IMarker.SEVERITY_ERROR);
		marker.setAttribute(IMarker.LINE_NUMBER, 6);
		marker.setAttribute(IMarker.MESSAGE, "bad");
		IDocument document = document();
		// The marker may take a while to reach the editor, so Next Problem is tried up to 50
		// times, 100 ms apart (five seconds), until it lands on that line.
		for (int i = 0; i < 50 && selectionAfterError("Ne&xt Problem") != document.getLineOffset(5); i++)
			Thread.sleep(100);
		assertEquals(document.getLineOffset(5), selectionAfterError("Ne&xt Problem"));
		// Both directions start from offset 0 in selectionAfterError; with the single marker, each
		// must land on the same line.
		assertEquals(document.getLineOffset(5), selectionAfterError("Pre&vious Problem"));
	}

	@Test
	public void keywordsAreColouredAsWholeWordsOnly() throws Exception {
		// CONFIGURATION, EMP-FACTOR and INV-FILE contain ON, OR and FILE. The trailing spaces in
		// "ON ", "OR " and "TO " make indexOf find the fragments inside CONFIGURATION and
		// EMP-FACTOR, and the first standalone TO, so only SECTION, MOVE and TO may be bold.
		String text = "000010 CONFIGURATION SECTION.\n000020     MOVE EMP-FACTOR TO INV-FILE.\n";
		List<String> bold = UI.sync(() -> {
			document().set(text);
			StyledText widget = editor.getCurrentSourceViewer().getTextWidget();
			List<String> words = new ArrayList<>();
			for (String word : new String[] { "ON ", "SECTION", "MOVE", "OR ", "TO ", "FILE" }) {
				// Reads the style at the first character of each word; a null range counts as not
				// bold.
				StyleRange style = widget.getStyleRangeAtOffset(text.indexOf(word));
				if (style != null && (style.fontStyle & SWT.BOLD) != 0)
					words.add(word.trim());
			}
			return words;
		});
		assertEquals(List.of("SECTION", "MOVE", "TO"), bold);
	}

	@Test
	public void contentAssistProposesParagraphsAndTextSelectShowsSelection() throws Exception {
		IDocument document = document();
		int offset = document.getLineOffset(4) + "000050     PERFORM 1".length();
		ICompletionProposal[] proposals = UI.sync(() -> {
			// getSourceViewerConfiguration is called by reflection with setAccessible, because it
			// is not public on AbstractTextEditor.
			Method method = AbstractTextEditor.class.getDeclaredMethod("getSourceViewerConfiguration");
			method.setAccessible(true);
			SourceViewerConfiguration configuration = (SourceViewerConfiguration) method.invoke(editor);
			return configuration.getContentAssistant(editor.getCurrentSourceViewer())
					.getContentAssistProcessor(IDocument.DEFAULT_CONTENT_TYPE)
					.computeCompletionProposals(editor.getCurrentSourceViewer(), offset);
		});
		List<String> names = new ArrayList<>();
		for (ICompletionProposal proposal : proposals)
			names.add(proposal.getDisplayString());
		assertEquals(List.of("100-INIT"), names);
		assertNotNull(editor.getAction("ContentAssistProposal"));

		String text = UI.sync(() -> {
			// Selects 8 characters starting one before the offset; the TextSelect status item must
			// then read "8 selected".
			editor.selectAndReveal(offset - 1, 8);
			IActionBars bars = editor.getEditorSite().getActionBars();
			// fText is read by reflection from the status line item, because it is a private
			// field.
			Field field = org.eclipse.ui.texteditor.StatusLineContributionItem.class.getDeclaredField("fText");
			field.setAccessible(true);
			return (String) field.get(bars.getStatusLineManager().find("TextSelect"));
		});
		assertEquals("8 selected", text);
	}

	/**
	 * Puts the caret at offset 0, runs the labelled goto-error action, and returns the offset of
	 * the selection it leaves.
	 */
	private int selectionAfterError(String label) throws Exception {
		return UI.sync(() -> {
			editor.selectAndReveal(0, 0);
			action(COBOLGotoErrorAction.class, label).run();
			return ((ITextSelection) editor.getSelectionProvider().getSelection()).getOffset();
		});
	}

	private IDocument document() {
		return editor.getDocumentProvider().getDocument(editor.getEditorInput());
	}

	private static String line(IDocument document, int line) throws Exception {
		// The minus 1 drops the line's delimiter, which assumes a one-character "\n" line end.
		return document.get(document.getLineOffset(line), document.getLineLength(line) - 1);
	}

	/** The contributor's action of this type (and label) in the editor's menus or tool bar, enabled. */
	private IAction action(Class<?> type, String label) {
		IActionBars bars = editor.getEditorSite().getActionBars();
		// Searches the edit menu first, then the tool bar. Items contributed through the editor's
		// action bars come wrapped in SubContributionItem, so they are unwrapped before the type
		// check.
		IMenuManager edit = bars.getMenuManager().findMenuUsingPath("edit");
		for (IContributionManager manager : new IContributionManager[] { edit, bars.getToolBarManager() }) {
			for (IContributionItem item : manager.getItems()) {
				if (item instanceof SubContributionItem)
					item = ((SubContributionItem) item).getInnerItem();
				if (item instanceof ActionContributionItem) {
					IAction action = ((ActionContributionItem) item).getAction();
					// A null label takes the first action of the type in search order.
					if (type.isInstance(action) && (label == null || label.equals(action.getText()))) {
						assertTrue(action.getText() + " enabled", action.isEnabled());
						return action;
					}
				}
			}
		}
		// A type and label found in neither manager fails the test with both of them named.
		throw new AssertionError(type.getSimpleName() + " " + label + " not contributed");
	}
}
