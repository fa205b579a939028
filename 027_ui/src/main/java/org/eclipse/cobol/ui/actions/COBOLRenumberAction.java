package org.eclipse.cobol.ui.actions;

import org.eclipse.cobol.ui.CBDTUiPlugin;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IRegion;
import org.eclipse.jface.text.IRewriteTarget;
import org.eclipse.ui.texteditor.ITextEditor;

/**
 * Writes new sequence numbers into columns 1 - 6 of every line of a fixed-format source: 000100,
 * 000200, ... (a smaller step when the lines would pass 999999); shorter lines are padded.
 */
public class COBOLRenumberAction extends Action {

	private ITextEditor editor;

	public COBOLRenumberAction(String label) {
		super(label);
	}

	public void setEditor(ITextEditor editor) {
		this.editor = editor;
	}

	public void run() {
		if (editor == null || !editor.isEditable()) {
			return;
		}
		IDocument document = editor.getDocumentProvider().getDocument(editor.getEditorInput());
		int lines = document.getNumberOfLines();
		try {
			// the empty line after a final line delimiter gets no number
			if (lines > 1 && document.getLineLength(lines - 1) == 0) {
				lines--;
			}
		} catch (BadLocationException e) {
			CBDTUiPlugin.logError(e);
			return;
		}
		int step = Math.max(1, Math.min(100, 999999 / lines));
		IRewriteTarget target = editor.getAdapter(IRewriteTarget.class);
		target.beginCompoundChange();
		try {
			for (int i = 0; i < lines; i++) {
				IRegion region = document.getLineInformation(i);
				String number = String.format("%06d", (i + 1) * step);
				int length = Math.min(6, region.getLength());
				document.replace(region.getOffset(), length, number);
			}
		} catch (BadLocationException e) {
			CBDTUiPlugin.logError(e);
		} finally {
			target.endCompoundChange();
		}
	}
}
