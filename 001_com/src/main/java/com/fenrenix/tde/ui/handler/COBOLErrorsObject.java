package com.fenrenix.tde.ui.handler;

import com.fenrenix.tde.core.OS2200FileEditorInput;
import com.fenrenix.tde.ui.views.COBOLErrorsView.OpenEditorTypes;

import java.io.File;

import org.eclipse.core.resources.IFile;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;

/**
 * INTENTION: Used for holding the editorPart, input and type of error for navigating from COBOL Syntax Error View
 */
public class COBOLErrorsObject {
	/**
	 * Each constructor fills a different subset of these fields; those it does not set stay null,
	 * and their getters return null.
	 */
	private IEditorPart ediPart;
	private IEditorInput ediInput;
	private IFile ifile;
	private File file;
	private OS2200FileEditorInput OS2200fileEdInput;
	/**
	 * The editor type is the only field that can change after construction.
	 */
	private OpenEditorTypes editorType;
	/**
	 * CONSTRUCTOR #1: Constructs an object with a IEditorPart, a IEditorInput and a IFile
	 * @param edPart
	 * @param input
	 * @param file
	 * @param editorType
	 */
	public COBOLErrorsObject(IEditorPart edPart, IEditorInput input, IFile file,OpenEditorTypes editorType) {
		this.ediPart = edPart;
		this.ediInput = input;
		this.ifile = file;
		this.editorType = editorType;
	}
	/**
	 * CONSTRUCTOR #2: Constructs an object with a IEditorPart, a OS2200FileEditorInput and a File
	 * @param edPart
	 * @param OS2200EdiInput
	 * @param filePath
	 * @param editorType
	 */
	public COBOLErrorsObject(IEditorPart edPart, OS2200FileEditorInput OS2200EdiInput, File filePath,OpenEditorTypes editorType) {
		this.ediPart = edPart;
		this.OS2200fileEdInput = OS2200EdiInput;
		this.file = filePath;
		this.editorType = editorType;
	}
	/**
	 * CONSTRUCTOR #3: Constructs an object with a IEditorPart, a IEditorInput and a File
	 * @param edPart
	 * @param fileInput
	 * @param filePath
	 * @param editorType
	 */
	public COBOLErrorsObject(IEditorPart edPart, IEditorInput fileInput,
			File filePath, OpenEditorTypes editorType) {
		this.ediPart = edPart;
		this.ediInput = fileInput;
		this.file = filePath;
		this.editorType = editorType;
	}
	/**
	 * This function returns the stored IEditorPart object.
	 * @return IEditorPart type object
	 */
	public IEditorPart getEdiPart() {
		return ediPart;
	}
	
	/**
	 * This function returns the stored IEditorInput object.
	 * @return IEditorInput type object
	 */
	public IEditorInput getEdiInput() {
		return ediInput;
	}
	
	/**
	 * This function returns the stored IFile object.
	 * @return IFile type object
	 */
	public IFile getIfile() {
		return ifile;
	}
	
	/**
	 * This function returns the stored File object.
	 * @return File type object
	 */
	public File getFile() {
		return file;
	}

	/**
	 * This function returns the stored OS2200FileEditorInput object.
	 * @return OS2200FileEditorInput type object
	 */
	public OS2200FileEditorInput getOS2200fileEdInput() {
		return OS2200fileEdInput;
	}
	/**
	 * This function is used for getting the stored opening editor type from the object
	 * @return OpenEditorTypes
	 */
	public OpenEditorTypes getEditorType() {
		return editorType;
	}
	/**
	 * This function is used for setting the stored opening editor type in the object
	 * @param editorType
	 */
	public void setEditorType(OpenEditorTypes editorType) {
		this.editorType = editorType;
	}
}
