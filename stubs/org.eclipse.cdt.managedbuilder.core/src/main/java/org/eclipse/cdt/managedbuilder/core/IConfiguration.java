/*
 * Stand-in for Eclipse CDT managed build (org.eclipse.cdt.managedbuilder.core): only what the
 * project calls.
 */
package org.eclipse.cdt.managedbuilder.core;

/** A build configuration (Debug, Release...) of a managed project or project type. */
public interface IConfiguration extends IBuildObject {
	/** For a project's configuration, the definition it was made from. */
	IConfiguration getParent();

	IManagedProject getManagedProject();

	IProjectType getProjectType();

	IToolChain getToolChain();

	IFolderInfo getRootFolderInfo();

	String getPostbuildStep();

	void setPostbuildStep(String step);

	/** Sets the option's value in holder, making holder an option of its own when it has none. */
	IOption setOption(IHoldsOptions holder, IOption option, String value) throws BuildException;

	IOption setOption(IHoldsOptions holder, IOption option, boolean value) throws BuildException;

	IOption setOption(IHoldsOptions holder, IOption option, String[] value) throws BuildException;

	// the target-based (older) members

	/** The target of a target-based configuration; null for one with a tool chain. */
	ITarget getTarget();

	/** The configuration's tools. */
	ITool[] getTools();

	/** The tool with this id, or null. */
	ITool getToolById(String id);

	void setOption(IOption option, String value) throws BuildException;

	void setOption(IOption option, String[] value) throws BuildException;
}
