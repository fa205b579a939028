package com.fenrenix.os2200.editor.editors;

import org.eclipse.ui.editors.text.TextEditor;

/**
 * The editor of OS 2200 data files: a plain text editor whose document its callers read through
 * getDocumentProvider().
 */
public class UDTEditor extends TextEditor {

	public UDTEditor() {
		super();
	}
}
