package com.welmerex.eclipse.cygwin.mods;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

import org.eclipse.ui.plugin.AbstractUIPlugin;

/**
 * The main plugin class to be used in the desktop.
 */
public class CygwinModsPlugin extends AbstractUIPlugin {

	//The shared instance.
	private static CygwinModsPlugin plugin;
	//Resource bundle.
	private ResourceBundle resourceBundle;

	public static final String PLUGIN_ID = "com.welmerex.eclipse.cygwin.mods.win32";

	/**
	 * The constructor.
	 */
	public CygwinModsPlugin() {
		super();
		// Kept static so getDefault reaches this instance. Before construction getDefault returns
		// null.
		plugin = this;
		try {
			resourceBundle = ResourceBundle
					.getBundle("com.welmerex.eclipse.cygwin.mods.CygwinModsResources");
		} catch (MissingResourceException x) {
			// A missing bundle does not stop the plugin from being constructed; getResourceBundle
			// then returns null.
			resourceBundle = null;
		}
	}

	/**
	 * Returns the shared instance.
	 */
	public static CygwinModsPlugin getDefault() {
		return plugin;
	}

	/**
	 * Returns the string from the plugin's resource bundle, or 'key' if not
	 * found.
	 */
	public static String getResourceString(String key) {
		ResourceBundle bundle = CygwinModsPlugin.getDefault().getResourceBundle();
		try {
			return (bundle != null) ? bundle.getString(key) : key;
		} catch (MissingResourceException e) {
			// An unknown key comes back as the key itself, so callers always get a non-null
			// string.
			return key;
		}
	}

	/**
	 * Returns the plugin's resource bundle,
	 */
	public ResourceBundle getResourceBundle() {
		return resourceBundle;
	}

}
