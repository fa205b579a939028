/*
 * Describes an application project that starts with only build files: makefile-engine.mk and
 * app.sld copied as plain files, and the makefile as the one template, all from the PalmOS6Plugin
 * bundle.
 */
package com.welmerex.eclipse.palmos6dev.codesets;

import com.welmerex.eclipse.palmos6dev.PalmOS6Plugin;
import com.welmerex.eclipse.palmoscore.codesets.CodeSetFileDescriptor;
import com.welmerex.eclipse.palmoscore.codesets.ICodeSetProvider;

import java.util.HashMap;
import java.util.Map;

/**
 * Palm OS Protein application with only the makefile and its module definition: the sources are added by the user.
 */
public class PalmOS6MakefileApp implements ICodeSetProvider {

	public CodeSetFileDescriptor[] getFiles() {
		CodeSetFileDescriptor[] files = new CodeSetFileDescriptor[2];
		files[0] = new CodeSetFileDescriptor("makefile-engine.mk", "templates/makefile-engine.mk", PalmOS6Plugin.getDefault());
		files[1] = new CodeSetFileDescriptor("app.sld", "templates/app.sld", PalmOS6Plugin.getDefault());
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
	 * SLD_FILE repeats the app.sld destination path from getFiles; SOURCES and RESOURCES are not
	 * set, because this code set ships no source or resource file.
	 */
	public Map getTemplateProperties() {
		Map props = new HashMap();
		props.put("SLD_FILE", "app.sld");
		return props;
	}
}
