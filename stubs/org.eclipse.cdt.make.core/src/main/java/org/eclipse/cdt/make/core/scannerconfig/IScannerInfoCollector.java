/*
 * Stand-in for Eclipse CDT make core (org.eclipse.cdt.make.core): only what the project calls.
 */
package org.eclipse.cdt.make.core.scannerconfig;

import java.util.List;
import java.util.Map;

/** Collects include paths and symbols found by discovery. */
public interface IScannerInfoCollector {
	void contributeToScannerConfig(Object resource, Map<ScannerInfoTypes, List<String>> scannerInfo);

	List<String> getCollectedScannerInfo(Object resource, ScannerInfoTypes type);
}
