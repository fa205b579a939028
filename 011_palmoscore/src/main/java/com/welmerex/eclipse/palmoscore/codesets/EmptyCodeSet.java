/*
 * Supplies a code set with no files, binaries or templates; each call returns a new empty array.
 */
package com.welmerex.eclipse.palmoscore.codesets;

import java.util.HashMap;
import java.util.Map;

/**
 * The code set of an empty project: no files.
 */
public class EmptyCodeSet implements ICodeSetProvider {

	public CodeSetFileDescriptor[] getFiles() {
		return new CodeSetFileDescriptor[0];
	}

	public CodeSetFileDescriptor[] getBinaries() {
		return new CodeSetFileDescriptor[0];
	}

	public CodeSetFileDescriptor[] getTemplates() {
		return new CodeSetFileDescriptor[0];
	}

	/**
	 * Returns an empty map, not null as some code sets do.
	 */
	public Map getTemplateProperties() {
		return new HashMap();
	}
}
