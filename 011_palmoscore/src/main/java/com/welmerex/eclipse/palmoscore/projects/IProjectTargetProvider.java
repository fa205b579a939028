package com.welmerex.eclipse.palmoscore.projects;

/**
 * Names the managed build target ids a wizard offers for each project type.
 */
public interface IProjectTargetProvider {

	public String[] getApplicationTargets();

	public String[] getSharedLibraryTargets();

	public String[] getStaticLibraryTargets();

	public String[] getDatabaseTargets();
}
