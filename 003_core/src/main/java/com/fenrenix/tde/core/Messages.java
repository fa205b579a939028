package com.fenrenix.tde.core;

import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/** The texts of the OS 2200 core, from messages.properties. */
public class Messages {

	private static final String BUNDLE_NAME = "com.fenrenix.tde.core.messages"; //$NON-NLS-1$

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

	/** The text of key with {0}, {1}... replaced by args. */
	public static String getString(String key, Object... args) {
		return MessageFormat.format(getString(key), args);
	}
}
