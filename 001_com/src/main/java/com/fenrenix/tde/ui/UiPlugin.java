/*
 * Keeps the running plug-in instance in a static field from start to stop, and getDefault hands
 * that instance out.
 */
package com.fenrenix.tde.ui;

import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

/**
 * The activator of the OS 2200 UI plug-in.
 */
public class UiPlugin extends AbstractUIPlugin {

	public static final String PLUGIN_ID = "com.fenrenix.tde.ui"; //$NON-NLS-1$

	private static UiPlugin plugin;

	public UiPlugin() {
	}

	public void start(BundleContext context) throws Exception {
		super.start(context);
		plugin = this;
	}

	public void stop(BundleContext context) throws Exception {
		// The field is cleared before the superclass stops, so getDefault returns null during and
		// after shutdown.
		plugin = null;
		super.stop(context);
	}

	public static UiPlugin getDefault() {
		return plugin;
	}
}
