package com.welmerex.eclipse.palmos4dev;

import com.welmerex.eclipse.palmoscore.CorePlugin;
import com.welmerex.eclipse.palmoscore.sdk.ISDKContributor;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.ui.plugin.AbstractUIPlugin;

/**
 * The main plugin class of the Palm OS 68K tools: its texts, and the SDK its projects are built with.
 */
public class PalmOS4Plugin extends AbstractUIPlugin {

	public static final String PLUGIN_ID = "com.welmerex.eclipse.palmos4dev"; //$NON-NLS-1$

	/**
	 * The id of the SDK, as its contributor registers it at palmoscore's sdkContributors point.
	 */
	private static final String SDK_ID = "com.welmerex.eclipse.sdk.palmos5.win32"; //$NON-NLS-1$

	//The shared instance.
	private static PalmOS4Plugin plugin;

	//Resource bundle.
	private ResourceBundle resourceBundle;

	/**
	 * The constructor.
	 */
	public PalmOS4Plugin() {
		super();
		plugin = this;
		try {
			resourceBundle = ResourceBundle.getBundle("com.welmerex.eclipse.palmos4dev.PalmOS4PluginResources"); //$NON-NLS-1$
		} catch (MissingResourceException e) {
			resourceBundle = null;
		}
	}

	/**
	 * Returns the shared instance.
	 */
	public static PalmOS4Plugin getDefault() {
		return plugin;
	}

	/**
	 * Returns the string from the plugin's resource bundle, or 'key' if not found.
	 */
	public static String getResourceString(String key) {
		ResourceBundle bundle = PalmOS4Plugin.getDefault().getResourceBundle();
		if (bundle == null)
			return key;
		try {
			return bundle.getString(key);
		} catch (MissingResourceException e) {
			return key;
		}
	}

	/**
	 * Returns the plugin's resource bundle.
	 */
	public ResourceBundle getResourceBundle() {
		return resourceBundle;
	}

	/**
	 * Returns the id of the SDK that the projects of this plugin use.
	 */
	public static String getSDKId() {
		return SDK_ID;
	}

	/**
	 * Returns the contributor of the SDK named by getSDKId.
	 * 
	 * @throws CoreException when no installed plugin contributes that SDK
	 */
	public ISDKContributor getSDKContributor() throws CoreException {
		IConfigurationElement[] elements = CorePlugin.getAllConfigurationElements("sdkContributors"); //$NON-NLS-1$
		for (int i = 0; i < elements.length; i++) {
			if (SDK_ID.equals(elements[i].getAttribute("id"))) { //$NON-NLS-1$
				Object contributor = CorePlugin.createObject(elements[i], "class", ISDKContributor.class); //$NON-NLS-1$
				if (contributor != null)
					return (ISDKContributor) contributor;
			}
		}
		throw new CoreException(new Status(IStatus.ERROR, PLUGIN_ID, getResourceString("SDK.missing") + SDK_ID)); //$NON-NLS-1$
	}
}
