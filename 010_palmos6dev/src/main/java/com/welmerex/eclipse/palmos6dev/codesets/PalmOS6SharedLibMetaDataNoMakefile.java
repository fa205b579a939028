/*
 * Describes shared-library starter content without a makefile: only the .sld file, with empty
 * template and binary arrays and no property map.
 */
package com.welmerex.eclipse.palmos6dev.codesets;

import com.welmerex.eclipse.palmos6dev.PalmOS6Plugin;
import com.welmerex.eclipse.palmoscore.codesets.CodeSetFileDescriptor;
import com.welmerex.eclipse.palmoscore.codesets.ICodeSetProvider;

import java.util.Map;

public class PalmOS6SharedLibMetaDataNoMakefile implements ICodeSetProvider {

	public CodeSetFileDescriptor[] getFiles() {
		CodeSetFileDescriptor[] files = new CodeSetFileDescriptor[1];
		// Uses the same SLibDef.sld source as PalmOS6SharedLibMetaData but lists it under the name
		// app.sld.
		files[0] = new CodeSetFileDescriptor("app.sld","templates/libraries/Template/SLibDef.sld", PalmOS6Plugin.getDefault());
		return files;
	}

	public CodeSetFileDescriptor[] getTemplates() {
		return new CodeSetFileDescriptor[0];
	}

	public CodeSetFileDescriptor[] getBinaries() {
		return new CodeSetFileDescriptor[0];
	}

	public Map getTemplateProperties() {
		// Returns null where PalmOS6SharedLibMetaData returns a map.
		return null;
	}

}
