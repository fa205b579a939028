/*
 * Stand-in for Eclipse CDT managed build (org.eclipse.cdt.managedbuilder.core): only what the
 * project calls.
 */
package org.eclipse.cdt.managedbuilder.core;

/** An element of the build model: a project type, configuration, tool chain, tool or option. */
public interface IBuildObject {
	String getId();

	String getName();
}
