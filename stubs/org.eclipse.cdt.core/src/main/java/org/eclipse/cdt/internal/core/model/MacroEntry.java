/*
 * Macro path entry whose values() appends name and value, bar-separated.
 */
package org.eclipse.cdt.internal.core.model;

import org.eclipse.cdt.core.model.IMacroEntry;
import org.eclipse.core.runtime.IPath;

/** Stand-in for CDT's MacroEntry. */
public class MacroEntry extends PathEntry implements IMacroEntry {

	private final String name;

	private final String value;

	public MacroEntry(IPath resourcePath, String name, String value) {
		super(CDT_MACRO, resourcePath);
		this.name = name;
		this.value = value;
	}

	public String getMacroName() {
		return name;
	}

	public String getMacroValue() {
		return value;
	}

	protected String values() {
		return super.values() + "|" + name + "|" + value; //$NON-NLS-1$ //$NON-NLS-2$
	}
}
