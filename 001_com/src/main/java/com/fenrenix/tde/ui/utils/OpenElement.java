package com.fenrenix.tde.ui.utils;

import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IEditorReference;
import org.eclipse.ui.IWorkbenchPage;

/**
 * Tells whether an editor is still open.
 */
public class OpenElement {

	/**
	 * True when the editor part is one of the page's open editors.
	 */
	public static boolean isElementOpen(IEditorPart editorPart, IWorkbenchPage page) {
		if (editorPart == null || page == null) {
			return false;
		}
		for (IEditorReference reference : page.getEditorReferences()) {
			if (reference.getEditor(false) == editorPart) {
				return true;
			}
		}
		return false;
	}
}
