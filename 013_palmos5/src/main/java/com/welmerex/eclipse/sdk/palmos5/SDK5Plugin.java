package com.welmerex.eclipse.sdk.palmos5;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.ui.plugin.AbstractUIPlugin;

/**
 * The main plugin class to be used in the desktop.
 */
public class SDK5Plugin extends AbstractUIPlugin
{
	//The shared instance.
	private static SDK5Plugin plugin;
	
	//Resource bundle.
	private ResourceBundle resourceBundle;

	/**
	 * The constructor.
	 */
	public SDK5Plugin()
	{
		super();
		
		// getDefault returns null until this constructor has run.
		plugin = this;
		try
		{
			resourceBundle = ResourceBundle.getBundle("com.welmerex.eclipse.sdk.palmos5.SDK5PluginResources"); //$NON-NLS-1$
		}
		catch(MissingResourceException e)
		{
			// A missing bundle is tolerated; getResourceString then returns each key unchanged.
			resourceBundle = null;
		}
	}

	/**
	 * Returns the shared instance.
	 */
	public static SDK5Plugin getDefault()
	{
		return plugin;
	}

	/**
	 * Returns the workspace instance.
	 */
	public static IWorkspace getWorkspace()
	{
		return ResourcesPlugin.getWorkspace();
	}

	/**
	 * Returns the string from the plugin's resource bundle,
	 * or 'key' if not found.
	 */
	public static String getResourceString(String key)
	{
		// Requires the plugin to be constructed already, or getDefault is null and this throws.
		ResourceBundle bundle = SDK5Plugin.getDefault().getResourceBundle();
		if (bundle == null)
			return key;

		try
		{
			return bundle.getString(key);
		}
		catch (MissingResourceException e)
		{
			// An absent key falls back to the key text itself.
			return key;
		}
	}

	/**
	 * Returns the plugin's resource bundle.
	 */
	public ResourceBundle getResourceBundle()
	{
		return resourceBundle;
	}
}
