/*
 * Stand-in for Eclipse CDT make core (org.eclipse.cdt.make.core): only what the project calls.
 */
package org.eclipse.cdt.make.core.scannerconfig;

import org.eclipse.core.resources.IResource;

/** A collector that can forget what it collected. */
public interface IScannerInfoCollectorCleaner {
	void deleteAll(IResource resource);
}
