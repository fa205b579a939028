/*
 * Reports where a PalmOS 5 SDK lives and how to build against it. The root directory is a stored
 * preference plus a fixed subdirectory, and there are no default include paths or define symbols.
 * It also gives the compiler command and arguments for discovering path symbols. Only
 * getRootDirectory reads outside state, through CorePlugin.findProperty.
 */
package com.welmerex.eclipse.sdk.palmos5;

import com.welmerex.eclipse.palmoscore.CorePlugin;
import com.welmerex.eclipse.palmoscore.sdk.ISDKContributor;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;

/**
 * PalmOS5Contributor
 * 
 * The contributor to the PalmOS SDK for use with this plugin.
 */
public class PalmOS5Contributor implements ISDKContributor
{
	private static final String SDK_PREFS = "com.welmerex.eclipse.sdk.palmos5.win32"; //$NON-NLS-1$
	private static final String PATH_IDENTIFIER = "PATH"; //$NON-NLS-1$
	private static final String SDK_DIR = "sdk-5r4"; //$NON-NLS-1$
	
	/**
	 * @see com.welmerex.eclipse.palmoscore.sdk.ISDKContributor#getRootDirectory()
	 */
	public String getRootDirectory()
	{
		// Empty relative fallback when no preference is stored, giving just "sdk-5r4/".
		IPath root = new Path(""); //$NON-NLS-1$
		String rootDir = CorePlugin.findProperty(SDK_PREFS, PATH_IDENTIFIER);
		if(rootDir != null)
			root = new Path(rootDir);
		
		// A stored "C:/palm" yields "C:/palm/sdk-5r4/"; the trailing separator lets callers append
		// file names directly.
		return root.append(SDK_DIR).addTrailingSeparator().toString();
	}
	
	/**
	 * @see com.welmerex.eclipse.palmoscore.sdk.ISDKContributor#getDefaultIncludePaths()
	 */
	public String[] getDefaultIncludePaths()
	{
		return new String[] {};
	}
	
	/**
	 * @see com.welmerex.eclipse.palmoscore.sdk.ISDKContributor#getDefaultDefineSymbols()
	 */
	public Map getDefaultDefineSymbols()
	{
		// A new map each call, so one caller's changes never reach another.
		return new HashMap();
	}
	
	/**
	 * @see ISDKContributor#getDiscoveredPathSymbolsCommandArguments()
	 */
	public String getDiscoveredPathSymbolsCommandArguments()
	{
		// The ${...} placeholders are returned unexpanded; callers must substitute them.
		return "-E -P -v ${plugin_state_location}/${specs_file}"; //$NON-NLS-1$
	}
	
	/**
	 * @see ISDKContributor#getDiscoveredPathSymbolsCommand()
	 */
	public String getDiscoveredPathSymbolsCommand()
	{
		return "m68k-palmos-gcc"; //$NON-NLS-1$
	}	
}
