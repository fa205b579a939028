package org.eclipse.cdt.core.formatter;

import java.util.Map;

import org.eclipse.text.edits.TextEdit;

/**
 * Stand-in for CDT's CodeFormatter: the base class of the formatters that extend the
 * org.eclipse.cdt.core.CodeFormatter extension point.
 */
public abstract class CodeFormatter {

	/**
	 * Formats the range [offset, offset+length) of source and returns the edit that does it, or null
	 * when it can't be formatted.
	 */
	public abstract TextEdit format(int kind, String source, int offset, int length, int indentationLevel,
			String lineSeparator);

	public abstract void setOptions(Map options);
}
