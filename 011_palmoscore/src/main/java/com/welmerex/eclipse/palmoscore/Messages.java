package com.welmerex.eclipse.palmoscore;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Loads and maintains localized messages via resource bundle.
 */
public class Messages {

	public static final String KEY_SDK_MISSING_ERROR = "Error.sdkNotFound"; //$NON-NLS-1$

	private static final String BUNDLE_NAME = "com.welmerex.eclipse.palmoscore.CorePluginResources"; //$NON-NLS-1$

    /**
     * The bundle is loaded once, when the class initializes. If the bundle is absent, getBundle
     * throws and the class cannot be used at all.
     */
    private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle.getBundle(BUNDLE_NAME);

   	private Messages() {
    }


	/**
	* Returns the String associated with the specified key.
	*
	* @param key the resource identifier that maps to a string value.
	* @return the string value mapped to the key.
	*/
	public static String getString(String key) {

		try {
			return RESOURCE_BUNDLE.getString(key);
		} catch(MissingResourceException e) {
			// A missing key never throws and never yields null. Key "Foo" comes back as "!Foo!",
			// which makes it visible in the UI.
			return '!' + key + '!';
		}
	}

}
