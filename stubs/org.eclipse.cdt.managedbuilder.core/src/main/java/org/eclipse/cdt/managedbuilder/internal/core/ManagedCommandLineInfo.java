/*
 * Stand-in for Eclipse CDT managed build (org.eclipse.cdt.managedbuilder.core): only what the
 * project calls.
 */
package org.eclipse.cdt.managedbuilder.internal.core;

import org.eclipse.cdt.managedbuilder.core.IManagedCommandLineInfo;

/** A generated command line and its parts. */
public class ManagedCommandLineInfo implements IManagedCommandLineInfo {
	private final String commandLine, commandName, flags, output, inputs;

	public ManagedCommandLineInfo(String commandLine, String commandName, String flags, String output, String inputs) {
		this.commandLine = commandLine;
		this.commandName = commandName;
		this.flags = flags;
		this.output = output;
		this.inputs = inputs;
	}

	public String getCommandLine() {
		return commandLine;
	}

	public String getCommandName() {
		return commandName;
	}

	public String getFlags() {
		return flags;
	}

	public String getOutput() {
		return output;
	}

	public String getInputs() {
		return inputs;
	}
}
