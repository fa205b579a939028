package com.fenrenix.telnet.accounts.preferencepages;

import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * The texts of the host connection dialog (messages.properties).
 */
public class Messages {

	private static final String BUNDLE_NAME = "com.fenrenix.telnet.accounts.preferencepages.messages"; //$NON-NLS-1$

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

	/** The text with {0} replaced by the argument. */
	public static String getString(String key, Object arg) {
		return MessageFormat.format(getString(key), arg);
	}
}
