/*
 * Holds the one running plugin instance and its message bundle, and looks up localized strings,
 * falling back to the key itself when no text is found. It also builds the path of the package
 * builder executable from a configured PATH property, or from the current directory when none is
 * set. getResourceString goes through getDefault, so the platform must construct the plugin before
 * any string lookup.
 */
package com.welmerex.eclipse.tools.psi;

import com.welmerex.eclipse.palmoscore.CorePlugin;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.ui.plugin.AbstractUIPlugin;

public class PSIPlugin extends AbstractUIPlugin {
    public static final String PLUGIN_ID = "com.welmerex.eclipse.tools.psi.win32";		//$NON-NLS-1$
    private static final String PATH_IDENTIFIER = "PATH";
    private static final String KEY_PACKAGE_BUILDER = "PSIPackageBuilder.exe";

    //The shared instance.
    private static PSIPlugin plugin;

    //Resource bundle.
    private ResourceBundle resourceBundle;
    
    /**
     * The constructor.
     */
    public PSIPlugin() {
        super();
        // The static field is set only here, so getDefault returns null until the platform creates
        // the plugin.
        plugin = this;
        try {
            resourceBundle = ResourceBundle.getBundle("com.welmerex.eclipse.tools.psi.PSIPluginResources");
        } catch (MissingResourceException x) {
            // With no bundle loaded, getResourceString returns every key unchanged.
            resourceBundle = null;
        }
    }

    /**
     * Returns the shared instance.
     */
    public static PSIPlugin getDefault() {
        return plugin;
    }

    /**
     * Returns the string from the plugin's resource bundle,
     * or 'key' if not found.
     */
    public static String getResourceString(String key) {
        ResourceBundle bundle = PSIPlugin.getDefault().getResourceBundle();
        try {
            // For example, if the bundle lacks "PSIExportWizard.title", the caller gets
            // "PSIExportWizard.title" back.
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

    /**
     * Returns the path where PSIPackageBuilder.exe lives.
     */
    public static String getPackageBuilderPath() {
        // A relative path, used when no PATH property is configured.
        IPath path = new Path(".");

        String value = CorePlugin.findProperty(PLUGIN_ID, PATH_IDENTIFIER);
        if (value != null) {
            path = new Path(value);
        }
        // The executable's file name is itself a resource string, so with no bundle entry the key
        // is the name; for example PATH "C:/tools" gives "C:\tools\PSIPackageBuilder.exe" on
        // Windows.
        return path.append(PSIPlugin.getResourceString(KEY_PACKAGE_BUILDER)).toOSString();
    }

}
