package com.fenrenix.tde.plus.editor;

import java.nio.charset.Charset;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.ui.editors.text.TextFileDocumentProvider;

import com.fenrenix.tde.core.OS2200FileEditorInput;

/**
 * The documents of the PLUS editor: workspace files, and OS 2200 host files (read and written in
 * the encoding of their editor input).
 */
public class PlusEditorDocumentProvider extends TextFileDocumentProvider {

	protected FileInfo createFileInfo(Object element) throws CoreException {
		FileInfo info = super.createFileInfo(element);
		if (info != null && element instanceof OS2200FileEditorInput) {
			String encoding = ((OS2200FileEditorInput) element).getEncoding();
			if (encoding != null && Charset.isSupported(encoding) && !encoding.equals(info.fTextFileBuffer.getEncoding())) {
				info.fTextFileBuffer.setEncoding(encoding);
				info.fTextFileBuffer.revert(new NullProgressMonitor());
			}
		}
		return info;
	}
}
