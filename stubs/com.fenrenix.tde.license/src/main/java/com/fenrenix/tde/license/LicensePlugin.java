/*
 * Stand-in for com.fenrenix.tde.license.LicensePlugin, the licence service of the OS 2200 tools,
 * which can't be had here. It grants no licence: the check always refuses.
 */
package com.fenrenix.tde.license;

public class LicensePlugin {

	/** @return whether a licence is held: never, here. */
	public static boolean checkLicense() {
		return false;
	}
}
