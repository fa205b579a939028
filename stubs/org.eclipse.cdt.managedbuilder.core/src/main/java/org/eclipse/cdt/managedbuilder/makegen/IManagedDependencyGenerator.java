/*
 * Stand-in for Eclipse CDT managed build (org.eclipse.cdt.managedbuilder.core): only what the
 * project calls.
 */
package org.eclipse.cdt.managedbuilder.makegen;

import org.eclipse.cdt.managedbuilder.core.IManagedBuildInfo;
import org.eclipse.core.resources.IResource;

/** Makes the dependencies of a source file. */
public interface IManagedDependencyGenerator {
	/** The dependencies come from a command the makefile runs beside the build command. */
	int TYPE_COMMAND = 1;

	int getCalculatorType();

	/** The makefile lines (each starting with a tab) that write the dependency file of the rule's target. */
	String getDependencyCommand(IResource resource, IManagedBuildInfo info);
}
