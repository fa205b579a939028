package com.welmerex.eclipse.tools.restools;

import com.welmerex.eclipse.palmoscore.CorePlugin;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.ui.plugin.AbstractUIPlugin;

/**
 * The main plugin class to be used in the desktop.
 */
public class ResToolsPlugin extends AbstractUIPlugin {

	public static final String PLUGIN_ID = "com.welmerex.eclipse.tools.restools.win32";

    private static final String PATH_IDENTIFIER = "PATH";

	// The shared instance.
	private static ResToolsPlugin plugin;
	// Resource bundle.
	private ResourceBundle resourceBundle;

	/**
	 * The constructor.
	 */
	public ResToolsPlugin() {
		super();
		// The shared instance is set here, so getDefault returns null until the workbench has
		// constructed this plugin.
		plugin = this;
		try {
			resourceBundle= ResourceBundle.getBundle("com.welmerex.eclipse.tools.restools.ResToolsPluginResources");
		} catch (MissingResourceException x) {
			// With no bundle file, the plugin still starts and the bundle field stays null.
			resourceBundle = null;
		}
	}

	/**
	 * Returns the shared instance.
	 */
	public static ResToolsPlugin getDefault() {
		return plugin;
	}

	/**
	 * Returns the string from the plugin's resource bundle,
	 * or 'key' if not found.
	 */
	public static String getResourceString(String key) {
		ResourceBundle bundle= ResToolsPlugin.getDefault().getResourceBundle();
		try {
			return (bundle != null) ? bundle.getString(key) : key;
		} catch (MissingResourceException e) {
			// A missing key comes back as the key itself, so the UI shows the key text rather than
			// failing.
			return key;
		}
	}

	/**
	 * Returns the plugin's resource bundle,
	 */
	public ResourceBundle getResourceBundle() {
		return resourceBundle;
	}

    /**
     * Returns the path to the resource tools.
     * 
     * @return the configured path, or the current directory if none is set
     */
    static public String getResToolsPath() {
        // With no PATH property stored for PLUGIN_ID, the tools are looked up relative to the
        // current directory.
        IPath path= new Path(".");

        String str= CorePlugin.findProperty(PLUGIN_ID, PATH_IDENTIFIER);

        if (str != null) {
            path= new Path(str);
        }
        return path.toOSString();
    }
}
