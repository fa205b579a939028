/*
 * Describes the same one-form application as PalmOS6BasicApp without makefile and
 * makefile-engine.mk: three plain files and two templates, all read from the PalmOS6Plugin bundle.
 */
package com.welmerex.eclipse.palmos6dev.codesets;

import com.welmerex.eclipse.palmos6dev.PalmOS6Plugin;
import com.welmerex.eclipse.palmoscore.codesets.CodeSetFileDescriptor;
import com.welmerex.eclipse.palmoscore.codesets.ICodeSetProvider;

import java.util.Map;

/**
 * Palm OS Protein basic application without makefile, for other build systems.
 */
public class PalmOS6BasicAppNoMakefile implements ICodeSetProvider {

	public CodeSetFileDescriptor[] getFiles() {
		CodeSetFileDescriptor[] files = new CodeSetFileDescriptor[3];
		files[0] = new CodeSetFileDescriptor("src/AppResources.h", "templates/Basic/src/AppResources.h", PalmOS6Plugin.getDefault());
		files[1] = new CodeSetFileDescriptor("rsc/Version.xrd", "templates/Simple/rsc/Version.xrd", PalmOS6Plugin.getDefault());
		files[2] = new CodeSetFileDescriptor("app.sld", "templates/app.sld", PalmOS6Plugin.getDefault());
		return files;
	}

	/**
	 * Holds the two templates of the basic app, AppMain.c and BasicApp.xrd, at the same project
	 * paths as in PalmOS6BasicApp.
	 */
	public CodeSetFileDescriptor[] getTemplates() {
		CodeSetFileDescriptor[] files = new CodeSetFileDescriptor[2];
		files[0] = new CodeSetFileDescriptor("src/AppMain.c", "templates/Basic/src/AppMain.c", PalmOS6Plugin.getDefault());
		files[1] = new CodeSetFileDescriptor("rsc/BasicApp.xrd", "templates/Basic/rsc/BasicApp.xrd", PalmOS6Plugin.getDefault());
		return files;
	}

	public CodeSetFileDescriptor[] getBinaries() {
		return new CodeSetFileDescriptor[0];
	}

	/**
	 * Returns null, so no SOURCES, RESOURCES or SLD_FILE values are offered, unlike
	 * PalmOS6BasicApp.
	 */
	public Map getTemplateProperties() {
		return null;
	}
}
