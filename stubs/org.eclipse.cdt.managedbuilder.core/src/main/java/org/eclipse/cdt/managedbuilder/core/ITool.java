/*
 * Stand-in for Eclipse CDT managed build (org.eclipse.cdt.managedbuilder.core): only what the
 * project calls.
 */
package org.eclipse.cdt.managedbuilder.core;

/** A tool of a tool chain (compiler, linker, assembler...). */
public interface ITool extends IHoldsOptions {
	IBuildObject getParent();

	ITool getSuperClass();

	String getToolCommand();

	void setToolCommand(String command);

	String getCommandLinePattern();

	void setCommandLinePattern(String pattern);

	String getOutputFlag();

	IManagedCommandLineGenerator getCommandLineGenerator();
}
