/*
 * Stand-in for Eclipse CDT make core (org.eclipse.cdt.make.core): only what the project calls.
 */
package org.eclipse.cdt.make.internal.core.scannerconfig2;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.cdt.make.core.scannerconfig.InfoContext;
import org.eclipse.core.resources.IProject;

/** The profile instance of each context and profile. */
public class ScannerConfigProfileManager {
	private static final ScannerConfigProfileManager instance = new ScannerConfigProfileManager();
	private final Map<List<Object>, SCProfileInstance> instances = new HashMap<>();

	public static ScannerConfigProfileManager getInstance() {
		return instance;
	}

	public synchronized SCProfileInstance getSCProfileInstance(IProject project, InfoContext context,
			String profileId) {
		return instances.computeIfAbsent(List.of(context, String.valueOf(profileId)),
				k -> new SCProfileInstance(context, profileId));
	}
}
