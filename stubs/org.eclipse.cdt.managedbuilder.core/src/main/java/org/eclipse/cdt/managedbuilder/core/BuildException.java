package org.eclipse.cdt.managedbuilder.core;

/**
 * Stand-in for CDT's BuildException: a build setting can't be read or set.
 */
public class BuildException extends Exception {

	private static final long serialVersionUID = 1L;

	public BuildException(String msg) {
		super(msg);
	}
}
