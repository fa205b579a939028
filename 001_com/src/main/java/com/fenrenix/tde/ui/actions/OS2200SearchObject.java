package com.fenrenix.tde.ui.actions;

import com.fenrenix.tde.core.OS2200FileEditorInput;
import com.fenrenix.tde.ui.actions.OS2200SearchUI.OpenEditorType;

import java.io.File;

import org.eclipse.core.resources.IFile;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;

/**
 * Holds the editor part, input and file a result of the OS 2200 search was found in, and how the
 * file is opened, for opening it from the OS 2200 Search view.
 */
public class OS2200SearchObject {

	private IEditorPart ediPart;
	private IEditorInput ediInput;
	private IFile ifile;
	private File file;
	private OS2200FileEditorInput OS2200fileEdInput;
	private OpenEditorType editorType;

	/** A file of a project. */
	public OS2200SearchObject(IEditorPart edPart, IEditorInput input, IFile file, OpenEditorType editorType) {
		this.ediPart = edPart;
		this.ediInput = input;
		this.ifile = file;
		this.editorType = editorType;
	}

	/** A file of the OS 2200 File Explorer. */
	public OS2200SearchObject(IEditorPart edPart, OS2200FileEditorInput OS2200EdiInput, File filePath,
			OpenEditorType editorType) {
		this.ediPart = edPart;
		this.OS2200fileEdInput = OS2200EdiInput;
		this.file = filePath;
		this.editorType = editorType;
	}

	/** A local file. */
	public OS2200SearchObject(IEditorPart edPart, IEditorInput fileInput, File filePath, OpenEditorType editorType) {
		this.ediPart = edPart;
		this.ediInput = fileInput;
		this.file = filePath;
		this.editorType = editorType;
	}

	public IEditorPart getEdiPart() {
		return ediPart;
	}

	public IEditorInput getEdiInput() {
		return ediInput;
	}

	public IFile getIfile() {
		return ifile;
	}

	public File getFile() {
		return file;
	}

	public OS2200FileEditorInput getOS2200fileEdInput() {
		return OS2200fileEdInput;
	}

	public OpenEditorType getEditorType() {
		return editorType;
	}
}
