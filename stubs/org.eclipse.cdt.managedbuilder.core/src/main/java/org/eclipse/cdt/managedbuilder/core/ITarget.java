/*
 * Stand-in for Eclipse CDT managed build (org.eclipse.cdt.managedbuilder.core): only what the
 * project calls.
 */
package org.eclipse.cdt.managedbuilder.core;

/**
 * What a target-based (older) managed project builds: a target definition (buildDefinitions
 * element target, with its tools and configurations), or a project's target made from one.
 */
public interface ITarget extends IBuildObject {
	/** For a project's target, the definition it was made from. */
	ITarget getParent();

	IConfiguration[] getConfigurations();

	/** Adds a configuration made from parent (a configuration of the definition) under the given id. */
	IConfiguration createConfiguration(IConfiguration parent, String id);

	ITool[] getTools();

	String getArtifactName();

	void setArtifactName(String name);

	String getArtifactExtension();

	String getMakeCommand();

	String getCleanCommand();

	boolean isAbstract();

	boolean isTestTarget();
}
