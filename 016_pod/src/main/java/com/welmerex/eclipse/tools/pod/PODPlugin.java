/*
 * Keeps a static handle to the plugin instance, set when the constructor runs, and loads its
 * resource bundle once there. getResourceString reads through getDefault, so it needs the
 * constructor to have run first.
 */
package com.welmerex.eclipse.tools.pod;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

import org.eclipse.ui.plugin.AbstractUIPlugin;

public class PODPlugin extends AbstractUIPlugin {

	public static final String PLUGIN_ID = "com.welmerex.eclipse.tools.pod.win32";

	private static PODPlugin plugin;

	private ResourceBundle resourceBundle;

	public PODPlugin() {
		plugin = this;
		try {
			resourceBundle = ResourceBundle.getBundle("com.welmerex.eclipse.tools.pod.PODPluginResources");
		} catch (MissingResourceException x) {
			resourceBundle = null;
		}
	}

	public static PODPlugin getDefault() {
		return plugin;
	}

	public static String getResourceString(String key) {
		ResourceBundle bundle = PODPlugin.getDefault().getResourceBundle();
		try {
			// A missing bundle or a missing key yields the key itself unchanged.
			return (bundle != null) ? bundle.getString(key) : key;
		} catch (MissingResourceException e) {
			return key;
		}
	}

	public ResourceBundle getResourceBundle() {
		return resourceBundle;
	}
}
