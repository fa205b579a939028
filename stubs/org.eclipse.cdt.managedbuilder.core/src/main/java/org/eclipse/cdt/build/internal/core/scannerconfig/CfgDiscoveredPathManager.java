/*
 * Stand-in for Eclipse CDT managed build (org.eclipse.cdt.managedbuilder.core): only what the
 * project calls.
 */
package org.eclipse.cdt.build.internal.core.scannerconfig;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.cdt.build.core.scannerconfig.CfgInfoContext;
import org.eclipse.cdt.make.internal.core.scannerconfig.DiscoveredPathInfo;
import org.eclipse.cdt.make.internal.core.scannerconfig.DiscoveredScannerInfoStore;
import org.eclipse.core.resources.IProject;

/** The discovered paths of each configuration context, read from the store once and cached. */
public class CfgDiscoveredPathManager {
	private static final CfgDiscoveredPathManager instance = new CfgDiscoveredPathManager();
	private final Map<CfgInfoContext, DiscoveredPathInfo> cache = new HashMap<>();

	public static CfgDiscoveredPathManager getInstance() {
		return instance;
	}

	public synchronized DiscoveredPathInfo getDiscoveredInfo(IProject project, CfgInfoContext context) {
		return cache.computeIfAbsent(context, c -> DiscoveredScannerInfoStore.getInstance()
				.loadDiscoveredScannerInfoFromState(project, c.toInfoContext()));
	}

	public synchronized void removeDiscoveredInfo(IProject project, CfgInfoContext context) {
		cache.remove(context);
	}
}
