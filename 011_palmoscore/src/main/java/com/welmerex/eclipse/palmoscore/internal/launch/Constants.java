package com.welmerex.eclipse.palmoscore.internal.launch;

/**
 * Constants for launching the emulator
 */
public final class Constants 
{
	/**
	 * Each key is prefixed with LAUNCH_ID so these launch configuration attributes keep their own
	 * namespace, e.g. "com.welmerex.launch.installables".
	 */
	public static final String LAUNCH_ID = "com.welmerex.launch";
	
	public static final String INSTALLABLES 		= LAUNCH_ID + ".installables";
	public static final String LAUNCHABLE 			= LAUNCH_ID + ".launchable";
	public static final String LAUNCH_CODE 			= LAUNCH_ID + ".launch_code";
	public static final String LAUNCH_DATA 			= LAUNCH_ID + ".launch_data";
	public static final String CUSTOM_LAUNCH 		= LAUNCH_ID + ".custom_launch";
	public static final String TARGET_CONFIGURATIONS= LAUNCH_ID + ".target_configurations";
	public static final String POD_PREFS 			= LAUNCH_ID + ".pod_prefs";
}
