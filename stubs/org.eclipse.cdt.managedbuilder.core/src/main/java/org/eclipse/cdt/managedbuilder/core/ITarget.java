package org.eclipse.cdt.managedbuilder.core;

/**
 * Stand-in for CDT's ITarget: what a managed project builds, in its configurations.
 */
public interface ITarget {

	String getId();

	String getName();

	IConfiguration[] getConfigurations();

	String getArtifactName();

	String getArtifactExtension();
}
