/*
 * In free format, or when the editor is not a COBOLEditor, run hands the operation to the editor's
 * own text target. Otherwise it passes each selected line through shift inside one compound
 * change, so a single undo reverts it. shift splits a line into columns 1 - 7, the code area and
 * the rest, moves the code by width blanks, and pads or cuts the code area back to 65 characters.
 */
package org.eclipse.cobol.ui.actions;

import org.eclipse.cobol.ui.CBDTUiPlugin;
import org.eclipse.cobol.ui.editor.COBOLEditor;
import org.eclipse.cobol.ui.editor.COBOLEditorMessages;
import org.eclipse.cobol.ui.preferences.COBOLBasePreferencePage;
import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IRegion;
import org.eclipse.jface.text.IRewriteTarget;
import org.eclipse.jface.text.ITextOperationTarget;
import org.eclipse.jface.text.ITextSelection;
import org.eclipse.ui.editors.text.EditorsUI;
import org.eclipse.ui.texteditor.AbstractDecoratedTextEditorPreferenceConstants;
import org.eclipse.ui.texteditor.ITextEditor;
import org.eclipse.ui.texteditor.TextEditorAction;

/**
 * Shifts the selected lines right (ITextOperationTarget.SHIFT_RIGHT) or left (SHIFT_LEFT) by the
 * editor's tab width. In the fixed reference format only the code in columns 8 - 72 moves: the
 * sequence area, the indicator and columns 73 - 80 stay; a line whose code would pass column 72
 * stays as it is. In the free format whole lines shift.
 */
public class COBOLShiftAction extends TextEditorAction {

	/**
	 * Zero-based index of column 8, where the code area starts; CODE_END is the index just past
	 * column 72, so the area is 65 characters wide.
	 */
	private static final int CODE_START = 7;
	private static final int CODE_END = 72;

	private final int operation;

	public COBOLShiftAction(String prefix, int operation) {
		super(COBOLEditorMessages.getResourceBundle(), prefix, null);
		this.operation = operation;
	}

	public void run() {
		ITextEditor editor = getTextEditor();
		if (editor == null || !validateEditorInputState()) {
			return;
		}
		if (!(editor instanceof COBOLEditor)
				|| COBOLBasePreferencePage.FREE_FORMAT.equals(((COBOLEditor) editor).getReferenceFormat())) {
			ITextOperationTarget target = editor.getAdapter(ITextOperationTarget.class);
			if (target != null && target.canDoOperation(operation)) {
				target.doOperation(operation);
			}
			return;
		}
		int width = EditorsUI.getPreferenceStore().getInt(AbstractDecoratedTextEditorPreferenceConstants.EDITOR_TAB_WIDTH);
		IDocument document = editor.getDocumentProvider().getDocument(editor.getEditorInput());
		ITextSelection selection = (ITextSelection) editor.getSelectionProvider().getSelection();
		int last = selection.getEndLine();
		IRewriteTarget target = editor.getAdapter(IRewriteTarget.class);
		target.beginCompoundChange();
		try {
			// a selection that ends at the start of a line leaves that line out
			if (last > selection.getStartLine() && document.getLineOffset(last) == selection.getOffset() + selection.getLength()) {
				last--;
			}
			for (int i = selection.getStartLine(); i <= last; i++) {
				IRegion region = document.getLineInformation(i);
				String line = document.get(region.getOffset(), region.getLength());
				String shifted = shift(line, width, operation == ITextOperationTarget.SHIFT_RIGHT);
				if (!shifted.equals(line)) {
					document.replace(region.getOffset(), region.getLength(), shifted);
				}
			}
			int start = document.getLineOffset(selection.getStartLine());
			IRegion end = document.getLineInformation(last);
			// The new selection runs from the start of the first line to the end of the last
			// shifted line, so repeated shifts keep working on the same lines.
			editor.selectAndReveal(start, end.getOffset() + end.getLength() - start);
		} catch (BadLocationException e) {
			CBDTUiPlugin.logError(e);
		} finally {
			target.endCompoundChange();
		}
	}

	static String shift(String line, int width, boolean right) {
		// Lines of seven characters or fewer have no code area and stay as they are.
		if (line.length() <= CODE_START) {
			return line;
		}
		int end = Math.min(line.length(), CODE_END);
		String code = line.substring(CODE_START, end);
		String rest = line.substring(end);
		if (right) {
			if (code.trim().isEmpty()) {
				return line;
			}
			int trimmed = code.length();
			while (code.charAt(trimmed - 1) == ' ') {
				trimmed--;
			}
			// trimmed is the code length without trailing blanks. Example with width 4: if the
			// last non-blank is at area position 62, then 62 + 4 = 66 > 65, so the line is kept
			// whole rather than losing text.
			if (trimmed + width > CODE_END - CODE_START) {
				return line;
			}
			code = " ".repeat(width) + code;
		} else {
			int spaces = 0;
			// Removes at most width leading blanks, and fewer if text starts sooner, so a left
			// shift never drops a non-blank character.
			while (spaces < width && spaces < code.length() && code.charAt(spaces) == ' ') {
				spaces++;
			}
			code = code.substring(spaces);
		}
		// When the line ends inside the area, only an overflow is cut, and after a right shift
		// that is blanks alone. With text past column 72, the area is padded or cut to exactly 65
		// characters so that columns 73 onward keep their place.
		if (rest.isEmpty()) {
			if (code.length() > CODE_END - CODE_START) {
				code = code.substring(0, CODE_END - CODE_START);
			}
		} else {
			code = (code + " ".repeat(CODE_END - CODE_START)).substring(0, CODE_END - CODE_START);
		}
		return line.substring(0, CODE_START) + code + rest;
	}

	public void update() {
		ITextEditor editor = getTextEditor();
		setEnabled(editor != null && editor.isEditable());
	}
}
