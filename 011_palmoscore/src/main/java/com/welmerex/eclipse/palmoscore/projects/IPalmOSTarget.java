package com.welmerex.eclipse.palmoscore.projects;

/**
 * A build target of a Palm OS project (a device or a simulator build) with its configurations.
 */
public interface IPalmOSTarget {

	public String getName();

	public IPalmOSProject getPalmOSProject();

	public IPalmOSConfiguration getActiveConfiguration();

	/** The configuration with this name, or null. */
	public IPalmOSConfiguration getConfiguration(String name);

	public IPalmOSConfiguration[] getConfigurations();

	public boolean isDeviceTarget();

	public boolean isSimulatorTarget();
}
