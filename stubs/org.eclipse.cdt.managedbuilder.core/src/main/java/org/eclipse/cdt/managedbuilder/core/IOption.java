package org.eclipse.cdt.managedbuilder.core;

/**
 * Stand-in for CDT's IOption: an option of a tool with its value.
 */
public interface IOption {

	String getId();

	String getStringValue() throws BuildException;

	String[] getStringListValue() throws BuildException;
}
