package com.welmerex.eclipse.tools.pose;

import com.welmerex.eclipse.palmoscore.CorePlugin;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.ui.plugin.AbstractUIPlugin;

/**
 * <code>POSEPlugin</code> is the plugin class for the POSE emulator.  It
 * provides access to the resource bundle and the emulator path.
 */
public class POSEPlugin
	extends
	 	AbstractUIPlugin
{
	/**
	 * The ID string for the plugin descriptor.
	 */
	public static final String PLUGIN_ID = "com.welmerex.eclipse.tools.pose.win32"; //$NON-NLS-1$
	
	private static final String PATH_IDENTIFIER = "PATH"; //$NON-NLS-1$
	private static final String EMULATOR = "Emulator.command"; //$NON-NLS-1$
	
	//The shared instance.
	private static POSEPlugin plugin;
	//Resource bundle.
	private ResourceBundle resourceBundle;
	
	/**
	 * The constructor.
	 */
	public POSEPlugin() {
		super();
		// The shared instance is set here, so getDefault and getResourceString are usable only
		// after the plugin has been constructed.
		plugin = this;
		try
		{
			resourceBundle = ResourceBundle.getBundle("com.welmerex.eclipse.tools.pose.POSEPluginResources"); //$NON-NLS-1$
		} catch (MissingResourceException x) {
			// A missing bundle is tolerated; getResourceString then returns every key unchanged.
			resourceBundle = null;
		}
	}
	
	/**
	 * Returns the shared instance.
	 */
	public static POSEPlugin getDefault()
	{
		return plugin;
	}
	
	/**
	 * Returns the string from the plugin's resource bundle, or 'key' if not
	 * found.
	 */
	public static String getResourceString(String key)
	{
		ResourceBundle bundle = getDefault().getResourceBundle();
		if (bundle == null)
		{
			return key;
		}
		try
		{
			return bundle.getString(key);
		} catch (MissingResourceException e)
		{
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

	/**
	 * Returns the OS path of the emulator command, resolved against the
	 * configured directory or the current directory.
	 */
	public String getEmulatorPath()
	{
		IPath path = new Path(".");
		// With no configured PATH property, the command is resolved against the current directory.
		String dir = CorePlugin.findProperty(PLUGIN_ID, PATH_IDENTIFIER);
		if (dir != null)
		{
			path = new Path(dir);
		}
    	// If the bundle lacks Emulator.command, the key text itself becomes the file name.
    	path = path.append(getResourceString(EMULATOR));
    	return path.toOSString();
	}

}
