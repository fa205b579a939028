/*
 * Records its single instance in a static field when constructed and loads a localized resource
 * bundle, leaving it null if the bundle is missing. getResourceString reads through that shared
 * instance and returns the key itself when there is no bundle or no entry for the key.
 */
package com.welmerex.eclipse.reseditor.win32;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

import org.eclipse.ui.plugin.AbstractUIPlugin;

/**
 * Plug-in life cycle class.
 *
 */
public class ResEditorPlugin extends AbstractUIPlugin {

	public static final String PLUGIN_ID = "com.welmerex.eclipse.reseditor.win32";
	
	//The shared instance.
	private static ResEditorPlugin plugin;
	//Resource bundle.	
	private ResourceBundle resourceBundle;
	
	/**
	 * The constructor.
	 */
	public ResEditorPlugin() {
		super();
		plugin = this;
		try {
			resourceBundle = ResourceBundle.getBundle("com.welmerex.eclipse.reseditor.win32.ResEditorResources");
		} catch (MissingResourceException x) {
			resourceBundle = null;
		}
	}

	/**
	 * Returns the shared instance.
	 */
	public static ResEditorPlugin getDefault() {
		return plugin;
	}

	public static String getResourceString(String key) {
		// The shared instance is dereferenced here, so a call before the constructor has run
		// throws NullPointerException.
		ResourceBundle bundle = ResEditorPlugin.getDefault().getResourceBundle();
		try {
			return (bundle != null) ? bundle.getString(key) : key;
		} catch (MissingResourceException e) {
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
