package com.welmerex.eclipse.palmoscore.targets;

/**
 * Makes targets of the types a plug-in knows (e.g. the simulator or the emulator it installs).
 * Contributed at the targetContributors extension point.
 */
public interface ITargetContributor {

	/**
	 * Makes and stores the plug-in's default target, named from the contributor's resources by
	 * the given name key.
	 */
	public ITargetEnvironment makeDefaultTarget(String name);

	/** Makes and stores a new target of this type, or returns null for a type it doesn't make. */
	public ITargetEnvironment makeNewTarget(String typeId);
}
