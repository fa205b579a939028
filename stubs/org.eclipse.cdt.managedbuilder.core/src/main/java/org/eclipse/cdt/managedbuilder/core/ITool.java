package org.eclipse.cdt.managedbuilder.core;

/**
 * Stand-in for CDT's ITool: a build tool of a configuration.
 */
public interface ITool {

	String getId();

	/** The option with this id, or null. */
	IOption getOptionById(String id);
}
