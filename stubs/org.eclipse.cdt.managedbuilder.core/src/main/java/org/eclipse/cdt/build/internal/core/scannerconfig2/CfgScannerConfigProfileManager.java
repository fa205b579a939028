/*
 * Stand-in for Eclipse CDT managed build (org.eclipse.cdt.managedbuilder.core): only what the
 * project calls.
 */
package org.eclipse.cdt.build.internal.core.scannerconfig2;

import java.util.Map;

import org.eclipse.cdt.build.core.scannerconfig.CfgInfoContext;
import org.eclipse.cdt.build.core.scannerconfig.ICfgScannerConfigBuilderInfo2Set;
import org.eclipse.cdt.make.core.scannerconfig.IScannerConfigBuilderInfo2;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;

/** Gives a configuration's discovery settings: one context, the whole configuration. */
public class CfgScannerConfigProfileManager {
	public static ICfgScannerConfigBuilderInfo2Set getCfgScannerConfigBuildInfo(IConfiguration cfg) {
		CfgInfoContext context = new CfgInfoContext(cfg);
		Map<CfgInfoContext, IScannerConfigBuilderInfo2> map = Map.of(context, new ScannerConfigBuilderInfo(context));
		return new ICfgScannerConfigBuilderInfo2Set() {
			public IConfiguration getConfiguration() {
				return cfg;
			}

			public Map<CfgInfoContext, IScannerConfigBuilderInfo2> getInfoMap() {
				return map;
			}
		};
	}
}
