package com.welmerex.eclipse.palmoscore.codesets;

import org.eclipse.core.runtime.Plugin;

/**
 * A file of a code set: where it goes in the new project and where it is in the plug-in that
 * ships it.
 */
public class CodeSetFileDescriptor {

	private String destFileName;

	private String pluginPathFileName;

	private Plugin sourcePlugin;

	/**
	 * @param destFileName the path in the project, e.g. "src/AppMain.c"
	 * @param pluginPathFileName the path in the plug-in, e.g. "templates/AppMain.c"
	 * @param sourcePlugin the plug-in that ships the file
	 */
	public CodeSetFileDescriptor(String destFileName, String pluginPathFileName, Plugin sourcePlugin) {
		this.destFileName = destFileName;
		this.pluginPathFileName = pluginPathFileName;
		this.sourcePlugin = sourcePlugin;
	}

	public String getDestFileName() {
		return destFileName;
	}

	public String getPluginPathFileName() {
		return pluginPathFileName;
	}

	public Plugin getSourcePlugin() {
		return sourcePlugin;
	}
}
