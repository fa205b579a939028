package com.welmerex.eclipse.palmoscore.ui.preferences.targets;

import com.welmerex.eclipse.palmoscore.Messages;

/**
 * Target environment preference page utility methods.
 */
public class Util {
	
	/**
	 * Gets the translated name of a target of the given type.
	 */
	public static String getTargetName(String targetType) {
		// Example: type "device" reads the key "TargetEnv.deviceLabel".
		String key = targetType + "Label";
		return getResourceString(key);
	}
	
	/**
	 * Gets the resource in the target environment bundle.
	 */
	public static String getResourceString(String key) {
		// Every key used by this page gets the "TargetEnv." prefix.
		return Messages.getString("TargetEnv." + key);
	}
	
	/**
	 * Utility method for fetching resource strings
	 */
	public static String getText(String key) {
		// Same lookup as getResourceString.
		return Util.getResourceString(key);
	}
}
