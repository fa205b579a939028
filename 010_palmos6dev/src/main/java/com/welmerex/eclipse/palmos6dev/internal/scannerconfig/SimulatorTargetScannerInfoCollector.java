/*
 * Seeds a GnuWin scanner-info collector, at construction, with the default include paths and
 * define symbols reported by the PalmOS 6 plugin's SDK contributor.
 */
package com.welmerex.eclipse.palmos6dev.internal.scannerconfig;

import com.welmerex.eclipse.palmos6dev.PalmOS6Plugin;
import com.welmerex.eclipse.palmoscore.CorePlugin;
import com.welmerex.eclipse.palmoscore.sdk.ISDKContributor;

import java.util.Arrays;
import java.util.Map;

import org.eclipse.cdt.managedbuilder.internal.scannerconfig.DefaultGnuWinScannerInfoCollector;
import org.eclipse.core.runtime.CoreException;

public class SimulatorTargetScannerInfoCollector extends
	DefaultGnuWinScannerInfoCollector {

    public SimulatorTargetScannerInfoCollector() {
	super();
	try {
	    ISDKContributor contributor = PalmOS6Plugin.getDefault()
		    .getSDKContributor();

	    // Add the default include paths specified in the contributor
	    String[] includes = contributor.getDefaultIncludePaths();
	    getIncludePaths().addAll(Arrays.asList(includes));

	    // Add the default definitions specified in the contributor
	    Map symbols = contributor.getDefaultDefineSymbols();
	    getDefinedSymbols().putAll(symbols);
	} catch (CoreException e) {
	    // A CoreException from any contributor call is logged, not thrown, so construction still
	    // succeeds, possibly with include paths added but no symbols.
	    CorePlugin.log(e);
	}
    }

}
