package com.welmerex.eclipse.palmos6dev.internal.scannerconfig;

import com.welmerex.eclipse.palmos6dev.PalmOS6Plugin;
import com.welmerex.eclipse.palmoscore.CorePlugin;
import com.welmerex.eclipse.palmoscore.sdk.ISDKContributor;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.eclipse.cdt.managedbuilder.internal.scannerconfig.DefaultGCCScannerInfoCollector;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;

/**
 * Scanner info collector for device builds. The include paths and symbols come from the SDK
 * contributor and are loaded once, here, not taken from build output.
 */
public class DeviceTargetScannerInfoCollector extends
	DefaultGCCScannerInfoCollector {

    public DeviceTargetScannerInfoCollector() {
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
	    // If the contributor cannot be obtained, the error is logged and the collector keeps only
	    // what the superclass constructor set up.
	    CorePlugin.log(e);
	}
    }

    /**
     * This override does nothing and does not call super, so entries discovered from build output
     * are never added.
     */
    @SuppressWarnings("unchecked")
    public void contributeToScannerConfig(IResource resource,
	    List includePaths, List symbols, Map vars) {
	// Includes and symbols are statically specified by the
	// contributor so we don't do anything here
    }

}
