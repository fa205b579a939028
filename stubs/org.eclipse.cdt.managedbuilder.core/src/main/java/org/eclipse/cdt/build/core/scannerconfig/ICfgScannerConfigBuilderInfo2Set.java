/*
 * Stand-in for Eclipse CDT managed build (org.eclipse.cdt.managedbuilder.core): only what the
 * project calls.
 */
package org.eclipse.cdt.build.core.scannerconfig;

import java.util.Map;

import org.eclipse.cdt.make.core.scannerconfig.IScannerConfigBuilderInfo2;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;

/** The discovery settings of a configuration's contexts. */
public interface ICfgScannerConfigBuilderInfo2Set {
	IConfiguration getConfiguration();

	Map<CfgInfoContext, IScannerConfigBuilderInfo2> getInfoMap();
}
