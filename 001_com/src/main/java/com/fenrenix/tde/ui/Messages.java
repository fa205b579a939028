package com.fenrenix.tde.ui;

import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * The texts of the OS 2200 UI plug-in, read from messages.properties beside this class.
 */
public class Messages {
	private static final String BUNDLE_NAME = "com.fenrenix.tde.ui.messages"; //$NON-NLS-1$

	private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle.getBundle(BUNDLE_NAME);

	private Messages() {
	}

	public static String getString(String key) {
		try {
			return RESOURCE_BUNDLE.getString(key);
		} catch (MissingResourceException e) {
			return '!' + key + '!';
		}
	}

	/**
	 * The text of the key with {0}, {1}... replaced by the arguments.
	 */
	public static String getString(String key, String... args) {
		return MessageFormat.format(getString(key), (Object[]) args);
	}
}
