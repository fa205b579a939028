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

	// the target-based (older) members

	/** Whether the tool builds files of this extension (attribute sources, a comma list). */
	boolean buildsFileType(String extension);

	/** The extensions the tool builds (String). */
	java.util.List getInputExtensions();

	/** The extensions of what the tool makes (attribute outputs, a comma list). */
	String[] getOutputExtensions();

	/** The extension of what the tool makes of a file of this extension; "" when it builds none. */
	String getOutputExtension(String inputExtension);

	String getOutputPrefix();

	/** The flag before the input file (attribute inputFlag); "" when none. */
	String getInputFlag();

	/** The command-line flags of the tool's options, but for libraries and user objects. */
	String getToolFlags() throws BuildException;
}
