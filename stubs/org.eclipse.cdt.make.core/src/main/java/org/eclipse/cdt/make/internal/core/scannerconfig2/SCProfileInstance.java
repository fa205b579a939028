/*
 * Stand-in for Eclipse CDT make core (org.eclipse.cdt.make.core): only what the project calls.
 */
package org.eclipse.cdt.make.internal.core.scannerconfig2;

import org.eclipse.cdt.make.core.scannerconfig.IScannerInfoCollector;
import org.eclipse.cdt.make.core.scannerconfig.InfoContext;

/** A discovery profile in use for one context, with its collector. */
public class SCProfileInstance {
	private final String profileId;
	private final IScannerInfoCollector collector;

	SCProfileInstance(InfoContext context, String profileId) {
		this.profileId = profileId;
		this.collector = new PerProjectSICollector(context);
	}

	public String getProfileId() {
		return profileId;
	}

	public IScannerInfoCollector getScannerInfoCollector() {
		return collector;
	}
}
