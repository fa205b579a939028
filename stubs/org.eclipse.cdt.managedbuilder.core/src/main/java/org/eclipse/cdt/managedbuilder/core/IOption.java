/*
 * Stand-in for Eclipse CDT managed build (org.eclipse.cdt.managedbuilder.core): only what the
 * project calls.
 */
package org.eclipse.cdt.managedbuilder.core;

/** A build option of a tool chain or tool. */
public interface IOption extends IBuildObject {
	int BOOLEAN = 0;
	int ENUMERATED = 1;
	int STRING = 2;
	int STRING_LIST = 3;
	int INCLUDE_PATH = 4;
	int PREPROCESSOR_SYMBOLS = 5;
	int LIBRARIES = 6;
	int OBJECTS = 7;
	int LIBRARY_PATHS = 9;

	IOption getSuperClass();

	/** The tool chain or tool that holds the option. */
	IHoldsOptions getOptionHolder();

	int getValueType() throws BuildException;

	/** A Boolean, a String, or for the list types an ArrayList of Strings. */
	Object getValue();

	String[] getBasicStringListValue() throws BuildException;

	void setValue(boolean value) throws BuildException;

	void setValue(String value) throws BuildException;

	void setValue(String[] value) throws BuildException;

	void setValue(Object value);

	String getCommand();

	void setCommand(String command);

	IManagedOptionValueHandler getValueHandler();

	String getValueHandlerExtraArgument();

	String getStringValue() throws BuildException;

	String[] getStringListValue() throws BuildException;

	String[] getLibraries() throws BuildException;

	String[] getUserObjects() throws BuildException;
}
