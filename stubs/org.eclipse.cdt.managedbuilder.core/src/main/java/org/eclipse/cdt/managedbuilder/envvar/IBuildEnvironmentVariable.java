/*
 * Stand-in for Eclipse CDT managed build (org.eclipse.cdt.managedbuilder.core): only what the
 * project calls.
 */
package org.eclipse.cdt.managedbuilder.envvar;

/** An environment variable of a build and how it combines with the inherited value. */
public interface IBuildEnvironmentVariable {
	int ENVVAR_REPLACE = 1;
	int ENVVAR_REMOVE = 2;
	int ENVVAR_PREPEND = 3;
	int ENVVAR_APPEND = 4;

	String getName();

	String getValue();

	int getOperation();

	String getDelimiter();
}
