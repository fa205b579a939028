package com.welmerex.eclipse.palmoscore.managedmake;

import org.eclipse.cdt.managedbuilder.core.IManagedBuildInfo;
import org.eclipse.cdt.managedbuilder.core.ITool;
import org.eclipse.cdt.managedbuilder.makegen.IManagedDependencyGenerator;
import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IProject;

/**
 * A tool of a managed Palm OS build, contributed at the toolDefinitions extension point: the
 * makefile text it adds for the tool of the project's build info.
 */
public interface IPalmOSManagedTool {

	/** The id of the tool definition. */
	public String getUID();

	public ITool getTool();

	public IManagedBuildInfo getBuildInfo();

	/**
	 * Binds the tool to a project's build, with the tools it depends on and those whose outputs it
	 * takes as inputs.
	 */
	public void initialize(String uid, IProject project, ITool tool, IManagedBuildInfo buildInfo,
			IPalmOSManagedTool[] dependencies, IPalmOSManagedTool[] inputs);

	/** The make names of the files the tool makes. */
	public String getOutputs();

	public String topMakefileContribution();

	public String objectsMakefileContribution();

	public String sourcesMakefileContribution();

	public String fragmentMakefileContribution(IContainer folder);

	public String[] getDependencyFiles();

	public IManagedDependencyGenerator getDependencyGenerator();
}
