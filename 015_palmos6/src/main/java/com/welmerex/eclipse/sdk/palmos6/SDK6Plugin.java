package com.welmerex.eclipse.sdk.palmos6;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.ui.plugin.AbstractUIPlugin;

/**
 * The main plugin class to be used in the desktop.
 */
public class SDK6Plugin extends AbstractUIPlugin {
    //The shared instance.
    private static SDK6Plugin plugin;
    //Resource bundle.
    private ResourceBundle resourceBundle;
    
    /**
     * The constructor.
     */
    public SDK6Plugin() {
        super();
        // Every later construction replaces the shared instance; getDefault() returns null until
        // one exists.
        plugin = this;
        try {
            resourceBundle= ResourceBundle.getBundle("com.welmerex.eclipse.sdk.palmos6.SDK6PluginResources"); //$NON-NLS-1$
        } catch (MissingResourceException x) {
            // A null bundle makes getResourceString() return each key unchanged.
            resourceBundle = null;
        }
    }

    /**
     * Returns the shared instance.
     */
    public static SDK6Plugin getDefault() {
        return plugin;
    }

    /**
     * Returns the workspace instance.
     */
    public static IWorkspace getWorkspace() {
        return ResourcesPlugin.getWorkspace();
    }

    /**
     * Returns the string from the plugin's resource bundle,
     * or 'key' if not found.
     */
    public static String getResourceString(String key) {
        // This depends on the plugin having been constructed; otherwise getDefault() is null and
        // this call throws.
        ResourceBundle bundle = SDK6Plugin.getDefault().getResourceBundle();
        try {
            return bundle != null ? bundle.getString(key) : key;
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
