/*
 * Describes a static-library project holding just makefile-engine.mk as a plain file and the
 * makefile as a template, both from the PalmOS6Plugin bundle, with no sources, resources or module
 * definition.
 */
package com.welmerex.eclipse.palmos6dev.codesets;

import com.welmerex.eclipse.palmos6dev.PalmOS6Plugin;
import com.welmerex.eclipse.palmoscore.codesets.CodeSetFileDescriptor;
import com.welmerex.eclipse.palmoscore.codesets.ICodeSetProvider;

import java.util.Map;

/**
 * Palm OS Protein static library with only the makefile: the sources are added by the user.
 */
public class PalmOS6MakefileStaticLib implements ICodeSetProvider {

	public CodeSetFileDescriptor[] getFiles() {
		CodeSetFileDescriptor[] files = new CodeSetFileDescriptor[1];
		files[0] = new CodeSetFileDescriptor("makefile-engine.mk", "templates/makefile-engine.mk", PalmOS6Plugin.getDefault());
		return files;
	}

	public CodeSetFileDescriptor[] getTemplates() {
		CodeSetFileDescriptor[] files = new CodeSetFileDescriptor[1];
		files[0] = new CodeSetFileDescriptor("makefile", "templates/makefile", PalmOS6Plugin.getDefault());
		return files;
	}

	public CodeSetFileDescriptor[] getBinaries() {
		return new CodeSetFileDescriptor[0];
	}

	/**
	 * Returns null rather than a map, so this code set offers the makefile template no SOURCES,
	 * RESOURCES or SLD_FILE values.
	 */
	public Map getTemplateProperties() {
		return null;
	}
}
