/*
 * Supplies a code set whose only project file is app.sld, copied from templates/app.sld in the
 * PalmOS6Plugin bundle; it adds no templates, binaries or template properties.
 */
package com.welmerex.eclipse.palmos6dev.codesets;

import com.welmerex.eclipse.palmos6dev.PalmOS6Plugin;
import com.welmerex.eclipse.palmoscore.codesets.CodeSetFileDescriptor;
import com.welmerex.eclipse.palmoscore.codesets.ICodeSetProvider;

import java.util.Map;

/**
 * Palm OS Protein application module definition only, for the managed build.
 */
public class PalmOS6AppMetaData implements ICodeSetProvider {

	public CodeSetFileDescriptor[] getFiles() {
		CodeSetFileDescriptor[] files = new CodeSetFileDescriptor[1];
		files[0] = new CodeSetFileDescriptor("app.sld", "templates/app.sld", PalmOS6Plugin.getDefault());
		return files;
	}

	public CodeSetFileDescriptor[] getTemplates() {
		return new CodeSetFileDescriptor[0];
	}

	public CodeSetFileDescriptor[] getBinaries() {
		return new CodeSetFileDescriptor[0];
	}

	/**
	 * Returns null, not an empty map, so a caller gets no property map at all from this code set.
	 */
	public Map getTemplateProperties() {
		return null;
	}
}
