/*
 * Describes the starter content for a shared library with a makefile: makefile-engine.mk and
 * SLibDef.sld as plain files, the makefile as its only template, no binaries and one property.
 */
package com.welmerex.eclipse.palmos6dev.codesets;

import com.welmerex.eclipse.palmos6dev.PalmOS6Plugin;
import com.welmerex.eclipse.palmoscore.codesets.CodeSetFileDescriptor;
import com.welmerex.eclipse.palmoscore.codesets.ICodeSetProvider;

import java.util.HashMap;
import java.util.Map;

public class PalmOS6SharedLibMetaData implements ICodeSetProvider {

	public CodeSetFileDescriptor[] getFiles() {
		CodeSetFileDescriptor[] files = new CodeSetFileDescriptor[2];
		files[0] = new CodeSetFileDescriptor("makefile-engine.mk",
				"templates/makefile-engine.mk", PalmOS6Plugin.getDefault());
		files[1] = new CodeSetFileDescriptor("SLibDef.sld",
				"templates/libraries/Template/SLibDef.sld", PalmOS6Plugin
						.getDefault());
		return files;
	}

	public CodeSetFileDescriptor[] getTemplates() {
		CodeSetFileDescriptor[] templates = new CodeSetFileDescriptor[1];
		templates[0] = new CodeSetFileDescriptor("makefile", "templates/makefile", PalmOS6Plugin.getDefault());
		return templates;
	}
	
	public CodeSetFileDescriptor[] getBinaries() {
		// Returns an empty array rather than null, so a caller can loop over it without a check.
		return new CodeSetFileDescriptor[0];
	}

	public Map getTemplateProperties() {
		Map props = new HashMap();
		// SLD_FILE names the same SLibDef.sld that getFiles returns, so renaming that entry means
		// changing this value too.
		props.put("SLD_FILE", "SLibDef.sld");
		return props;
	}

}
