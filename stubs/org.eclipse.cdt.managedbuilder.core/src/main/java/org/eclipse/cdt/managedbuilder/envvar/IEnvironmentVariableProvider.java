/*
 * Stand-in for Eclipse CDT managed build (org.eclipse.cdt.managedbuilder.core): only what the
 * project calls.
 */
package org.eclipse.cdt.managedbuilder.envvar;

import org.eclipse.cdt.managedbuilder.core.IConfiguration;

/** The build environment of a configuration. */
public interface IEnvironmentVariableProvider {
	/** The variable as a build of cfg sees it: the process environment with the suppliers' changes. */
	IBuildEnvironmentVariable getVariable(String variableName, IConfiguration cfg, boolean resolveMacros);
}
