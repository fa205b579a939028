package org.eclipse.cdt.managedbuilder.core;

/**
 * Stand-in for CDT's IConfiguration: a configuration of a target with its tools' option values.
 */
public interface IConfiguration {

	String getId();

	String getName();

	ITarget getTarget();

	/** The tool with this id, or null. */
	ITool getToolById(String id);

	void setOption(IOption option, String value) throws BuildException;

	void setOption(IOption option, String[] value) throws BuildException;
}
