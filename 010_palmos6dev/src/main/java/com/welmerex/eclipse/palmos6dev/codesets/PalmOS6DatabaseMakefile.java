/*
 * Describes a database project with no sources: makefile-engine.mk as a plain file, and the
 * makefile and Database.xrd as templates from the PalmOS6Plugin bundle.
 */
package com.welmerex.eclipse.palmos6dev.codesets;

import com.welmerex.eclipse.palmos6dev.PalmOS6Plugin;
import com.welmerex.eclipse.palmoscore.codesets.CodeSetFileDescriptor;
import com.welmerex.eclipse.palmoscore.codesets.ICodeSetProvider;

import java.util.HashMap;
import java.util.Map;

/**
 * Palm OS Protein database project: the makefile builds a .pdb from the resources in rsc/.
 */
public class PalmOS6DatabaseMakefile implements ICodeSetProvider {

	public CodeSetFileDescriptor[] getFiles() {
		CodeSetFileDescriptor[] files = new CodeSetFileDescriptor[1];
		files[0] = new CodeSetFileDescriptor("makefile-engine.mk", "templates/makefile-engine.mk", PalmOS6Plugin.getDefault());
		return files;
	}

	public CodeSetFileDescriptor[] getTemplates() {
		CodeSetFileDescriptor[] files = new CodeSetFileDescriptor[2];
		files[0] = new CodeSetFileDescriptor("makefile", "templates/makefile", PalmOS6Plugin.getDefault());
		files[1] = new CodeSetFileDescriptor("rsc/Database.xrd", "templates/Database/rsc/Database.xrd", PalmOS6Plugin.getDefault());
		return files;
	}

	/**
	 * No binaries, as in every code set of this package.
	 */
	public CodeSetFileDescriptor[] getBinaries() {
		return new CodeSetFileDescriptor[0];
	}

	/**
	 * Sets only RESOURCES, matching the Database.xrd destination path above; the SOURCES and
	 * SLD_FILE keys that the application code sets use are absent.
	 */
	public Map getTemplateProperties() {
		Map props = new HashMap();
		props.put("RESOURCES", "rsc/Database.xrd");
		return props;
	}
}
