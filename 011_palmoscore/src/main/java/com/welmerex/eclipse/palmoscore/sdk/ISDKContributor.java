package com.welmerex.eclipse.palmoscore.sdk;

import java.util.Map;

/**
 * A Palm OS SDK: where it is installed, the include paths and symbols new projects get, and the
 * compiler command that discovers the rest.
 */
public interface ISDKContributor {

	public String getRootDirectory();

	public String[] getDefaultIncludePaths();

	/** Symbol name to value. */
	public Map getDefaultDefineSymbols();

	public String getDiscoveredPathSymbolsCommand();

	public String getDiscoveredPathSymbolsCommandArguments();
}
