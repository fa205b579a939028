package org.eclipse.cdt.core.model;

/** Stand-in for CDT's IMacroEntry: a defined symbol. */
public interface IMacroEntry extends IPathEntry {

	String getMacroName();

	String getMacroValue();
}
