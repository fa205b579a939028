package com.welmerex.eclipse.sdk.palmos5.simulator;

import com.welmerex.eclipse.palmoscore.CorePlugin;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.ui.plugin.AbstractUIPlugin;

/**
 * The main plugin class to be used in the desktop.
 */
public class SimPlugin extends AbstractUIPlugin {

	public static final String PLUGIN_ID = "com.welmerex.eclipse.sdk.palmos5.simulator.win32";
	
	private static final String PATH_IDENTIFIER = "PATH";
	private static final String SIMULATOR = "Simulator.path";
		
	//The shared instance.
	private static SimPlugin plugin;
	//Resource bundle.
	private ResourceBundle resourceBundle;
	
	/**
	 * The constructor.
	 */
	public SimPlugin() {
		super();
		plugin = this;
		// A missing bundle leaves resourceBundle null, so getResourceString returns every key
		// unchanged.
		try {
			resourceBundle= ResourceBundle.getBundle("com.welmerex.eclipse.sdk.palmos5.simulator.SimPluginResources"); //$NON-NLS-1$
		} catch (MissingResourceException x) {
			resourceBundle = null;
		}
	}

	/**
	 * Returns the shared instance.
	 */
	public static SimPlugin getDefault() {
		return plugin;
	}

	/**
	 * Returns the string from the plugin's resource bundle,
	 * or 'key' if not found.
	 */
	public static String getResourceString(String key) {
		// getDefault() is null until the constructor runs.
		ResourceBundle bundle = getDefault().getResourceBundle();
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
	
	/**
	 * get Simulator Path
	 */
	public String getSimulatorPath(){
		// With no PATH property, the simulator is resolved against the current directory ".".
		IPath path = new Path(".");
		String simPath = CorePlugin.findProperty(PLUGIN_ID, PATH_IDENTIFIER);
		if (simPath!= null){
			path = new Path(simPath);
		}
		// Example: PATH "C:/sim" and Simulator.path "Sim.exe" give "C:\sim\Sim.exe" on Windows; a
		// missing resource appends the literal key.
		path = path.append(getResourceString(SIMULATOR));
		return path.toOSString();
	}
	
}
