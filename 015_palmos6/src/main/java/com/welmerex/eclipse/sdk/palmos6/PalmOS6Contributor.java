/*
 * Supplies this SDK's build settings: a root directory read from a stored preference, two header
 * include directories under that root, one predefined symbol, and a gcc command line for path and
 * symbol discovery. The include paths are built from getRootDirectory, so both follow the same
 * preference value.
 */
package com.welmerex.eclipse.sdk.palmos6;

import com.welmerex.eclipse.palmoscore.CorePlugin;
import com.welmerex.eclipse.palmoscore.sdk.ISDKContributor;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;

public class PalmOS6Contributor implements ISDKContributor {
    
    private static final String PATH_IDENTIFIER = "PATH"; //$NON-NLS-1$
    private static final String SDK_PREFS = "com.welmerex.eclipse.sdk.palmos6.win32"; //$NON-NLS-1$
    
    public String getRootDirectory() {
        IPath versionPath = new Path(""); //$NON-NLS-1$
        // When no value is stored under this preference key, the empty path set above is used.
        String path = CorePlugin.findProperty(SDK_PREFS,PATH_IDENTIFIER);
        if (path != null) {
        	versionPath = new Path(path);
        }
               
        return versionPath.addTrailingSeparator().toString();
    }

    /* (non-Javadoc)
     * @see com.welmerex.eclipse.palmoscore.sdk.ISDKContributor#getDefaultIncludePaths()
     */
    public String[] getDefaultIncludePaths() {
        List<File> result = new ArrayList<File>();

        String directory = getRootDirectory();
        
        File includePaths6 = new File(directory,"headers");
        // posix is nested inside headers, so a root R gives R/headers and then R/headers/posix, in
        // that order.
        File includePaths7 = new File(includePaths6,"posix"); 
        String[] fList = new String[2];
        fList[0] = includePaths6.toString();
        fList[1] = includePaths7.toString();
        return fList;
    }

    /* (non-Javadoc)
     * @see com.welmerex.eclipse.palmoscore.sdk.ISDKContributor#getDefaultDefineSymbols()
     */
    public Map getDefaultDefineSymbols() {
        Map result = new HashMap();
        result.put("__arm__", "1"); //$NON-NLS-1$
        return result;
    }

	public String getDiscoveredPathSymbolsCommandArguments() {
		// The ${...} placeholders are left for the caller to substitute. -E -P -v make gcc
		// preprocess only and print its include search directories.
		return "-E -P -v ${plugin_state_location}/${specs_file}";
	}

	public String getDiscoveredPathSymbolsCommand() {
		//Return file name only, it is expected to be found in the PATH
		return "gcc";
	}
}
