/*
 * Scans every annotation of the editor's model once and keeps two candidates among the errors and
 * warnings. The first is the nearest one strictly past the caret in the chosen direction. The
 * second is the wrap target: the first from the document start when moving forward, or the last
 * toward the end when moving backward. If nothing lies ahead, the wrap target is used; the result
 * is then selected, and its text is shown in the status line.
 */
package org.eclipse.cobol.ui.actions;

import java.util.Iterator;

import org.eclipse.cobol.ui.editor.COBOLEditorMessages;
import org.eclipse.jface.text.ITextSelection;
import org.eclipse.jface.text.Position;
import org.eclipse.jface.text.source.Annotation;
import org.eclipse.jface.text.source.IAnnotationModel;
import org.eclipse.ui.texteditor.ITextEditor;
import org.eclipse.ui.texteditor.TextEditorAction;

/**
 * Selects the next (or previous) error or warning annotation of the editor after (before) the
 * selection, wrapping around the end of the document, and shows its text in the status line.
 */
public class COBOLGotoErrorAction extends TextEditorAction {

	private static final String ERROR = "org.eclipse.ui.workbench.texteditor.error";
	private static final String WARNING = "org.eclipse.ui.workbench.texteditor.warning";

	private final boolean forward;

	public COBOLGotoErrorAction(boolean forward) {
		// The key prefix picks the label, tooltip and other texts of the action from the editor's
		// resource bundle.
		super(COBOLEditorMessages.getResourceBundle(), forward ? "GotoNextError." : "GotoPreviousError.", null);
		this.forward = forward;
	}

	public void run() {
		ITextEditor editor = getTextEditor();
		if (editor == null) {
			return;
		}
		IAnnotationModel model = editor.getDocumentProvider().getAnnotationModel(editor.getEditorInput());
		if (model == null) {
			return;
		}
		// Only the selection's start offset counts, so an annotation starting exactly there is not
		// next and can only be reached by wrapping.
		int offset = ((ITextSelection) editor.getSelectionProvider().getSelection()).getOffset();
		Annotation found = null;
		Position foundPosition = null;
		Annotation wrap = null;
		Position wrapPosition = null;
		for (Iterator<Annotation> it = model.getAnnotationIterator(); it.hasNext();) {
			Annotation annotation = it.next();
			Position position = model.getPosition(annotation);
			if (position == null || position.isDeleted()
					|| !(ERROR.equals(annotation.getType()) || WARNING.equals(annotation.getType()))) {
				continue;
			}
			int at = position.getOffset();
			// Example moving forward from offset 50 with annotations at 10, 60 and 90: 60 becomes
			// found and 10 the wrap target; from offset 95 none lies ahead, so 10 is used.
			if (forward ? at > offset : at < offset) {
				if (foundPosition == null || (forward ? at < foundPosition.getOffset() : at > foundPosition.getOffset())) {
					found = annotation;
					foundPosition = position;
				}
			} else if (wrapPosition == null
					|| (forward ? at < wrapPosition.getOffset() : at > wrapPosition.getOffset())) {
				wrap = annotation;
				wrapPosition = position;
			}
		}
		if (found == null) {
			found = wrap;
			foundPosition = wrapPosition;
		}
		if (found == null) {
			return;
		}
		editor.selectAndReveal(foundPosition.getOffset(), foundPosition.getLength());
		editor.getEditorSite().getActionBars().getStatusLineManager().setMessage(found.getText());
	}

	public void update() {
		setEnabled(getTextEditor() != null);
	}
}
