/*
 * Stand-in for Eclipse CDT make core (org.eclipse.cdt.make.core): only what the project calls.
 */
package org.eclipse.cdt.make.internal.core.scannerconfig;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.cdt.make.core.scannerconfig.InfoContext;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;

/** Holds the discovered information of each context for this session. */
public class DiscoveredScannerInfoStore {
	private static final DiscoveredScannerInfoStore instance = new DiscoveredScannerInfoStore();
	private final Map<InfoContext, DiscoveredPathInfo> states = new HashMap<>();

	public static DiscoveredScannerInfoStore getInstance() {
		return instance;
	}

	public synchronized void saveDiscoveredScannerInfoToState(IProject project, InfoContext context,
			DiscoveredPathInfo info) throws CoreException {
		states.put(context, info);
	}

	/** The stored information of the context; an empty one when nothing is stored. */
	public synchronized DiscoveredPathInfo loadDiscoveredScannerInfoFromState(IProject project, InfoContext context) {
		DiscoveredPathInfo info = states.get(context);
		return info != null ? info : new DiscoveredPathInfo(project);
	}
}
