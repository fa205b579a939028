package com.welmerex.eclipse.palmoscore.codesets;

import java.util.Map;

/**
 * A code set: the files a new project starts with. Files are copied with their ???KEY???
 * placeholders filled, binaries are copied as they are, and templates are filled from the
 * project values and the template properties.
 */
public interface ICodeSetProvider {

	public CodeSetFileDescriptor[] getFiles();

	public CodeSetFileDescriptor[] getBinaries();

	public CodeSetFileDescriptor[] getTemplates();

	/** Values for the templates' placeholders, by key. */
	public Map getTemplateProperties();
}
