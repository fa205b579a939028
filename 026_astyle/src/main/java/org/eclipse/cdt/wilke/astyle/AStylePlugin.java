package org.eclipse.cdt.wilke.astyle;

import org.eclipse.core.runtime.Plugin;

/**
 * The plug-in class of the AStyle formatter.
 */
public class AStylePlugin extends Plugin {

	private static final String PLUGIN_ID = "org.eclipse.cdt.wilke.astyle"; //$NON-NLS-1$

	//The shared instance.
	private static AStylePlugin plugin;

	public AStylePlugin() {
		plugin = this;
	}

	public static AStylePlugin getDefault() {
		return plugin;
	}

	public static String getPluginId() {
		return PLUGIN_ID;
	}
}
