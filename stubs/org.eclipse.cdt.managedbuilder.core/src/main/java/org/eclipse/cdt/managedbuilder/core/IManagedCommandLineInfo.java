/*
 * Stand-in for Eclipse CDT managed build (org.eclipse.cdt.managedbuilder.core): only what the
 * project calls.
 */
package org.eclipse.cdt.managedbuilder.core;

/** A generated command line and the parts it was made from. */
public interface IManagedCommandLineInfo {
	String getCommandLine();

	String getCommandName();

	String getFlags();

	String getOutput();

	String getInputs();
}
