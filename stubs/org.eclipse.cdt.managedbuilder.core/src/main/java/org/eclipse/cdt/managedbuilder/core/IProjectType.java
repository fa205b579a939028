/*
 * Stand-in for Eclipse CDT managed build (org.eclipse.cdt.managedbuilder.core): only what the
 * project calls.
 */
package org.eclipse.cdt.managedbuilder.core;

/** A kind of project (executable, library...) with its configurations. */
public interface IProjectType extends IBuildObject {
	IProjectType getSuperClass();

	IConfiguration[] getConfigurations();
}
