package com.fenrenix.tde.plus;

import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

/**
 * The activator of the PLUS editor plug-in; its preference store holds the editor's own settings.
 */
public class PlusPlugin extends AbstractUIPlugin {

	public static final String PLUGIN_ID = "com.fenrenix.tde.plus";

	private static PlusPlugin plugin;

	public PlusPlugin() {
		plugin = this;
	}

	public void stop(BundleContext context) throws Exception {
		plugin = null;
		super.stop(context);
	}

	public static PlusPlugin getDefault() {
		return plugin;
	}
}
