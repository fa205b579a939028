/*
 * Describes a shared-library project built by makefile. BasicLib.c, makefile-engine.mk and
 * SLibDef.sld are plain files, and BasicLib.h and the makefile are templates, all from the
 * PalmOS6Plugin bundle.
 */
package com.welmerex.eclipse.palmos6dev.codesets;

import com.welmerex.eclipse.palmos6dev.PalmOS6Plugin;
import com.welmerex.eclipse.palmoscore.codesets.CodeSetFileDescriptor;
import com.welmerex.eclipse.palmoscore.codesets.ICodeSetProvider;

import java.util.HashMap;
import java.util.Map;

/**
 * Palm OS Protein shared library with one exported function.
 */
public class PalmOS6BasicLib implements ICodeSetProvider {

	public CodeSetFileDescriptor[] getFiles() {
		CodeSetFileDescriptor[] files = new CodeSetFileDescriptor[3];
		files[0] = new CodeSetFileDescriptor("src/BasicLib.c", "templates/libraries/Basic/src/BasicLib.c", PalmOS6Plugin.getDefault());
		files[1] = new CodeSetFileDescriptor("makefile-engine.mk", "templates/makefile-engine.mk", PalmOS6Plugin.getDefault());
		// The module definition lands at the project root as SLibDef.sld, though it is read from
		// the src folder in the bundle.
		files[2] = new CodeSetFileDescriptor("SLibDef.sld", "templates/libraries/Basic/src/SLibDef.sld", PalmOS6Plugin.getDefault());
		return files;
	}

	public CodeSetFileDescriptor[] getTemplates() {
		CodeSetFileDescriptor[] files = new CodeSetFileDescriptor[2];
		files[0] = new CodeSetFileDescriptor("src/BasicLib.h", "templates/libraries/Basic/src/BasicLib.h", PalmOS6Plugin.getDefault());
		files[1] = new CodeSetFileDescriptor("makefile", "templates/makefile", PalmOS6Plugin.getDefault());
		return files;
	}

	public CodeSetFileDescriptor[] getBinaries() {
		return new CodeSetFileDescriptor[0];
	}

	/**
	 * SOURCES and SLD_FILE repeat the destination paths of BasicLib.c and SLibDef.sld; no
	 * RESOURCES key is set, since this code set has no .xrd file.
	 */
	public Map getTemplateProperties() {
		Map props = new HashMap();
		props.put("SOURCES", "src/BasicLib.c");
		props.put("SLD_FILE", "SLibDef.sld");
		return props;
	}
}
