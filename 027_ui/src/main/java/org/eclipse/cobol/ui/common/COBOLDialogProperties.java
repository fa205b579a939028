package org.eclipse.cobol.ui.common;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/** Texts of the COBOL plug-in's dialogs, menu items and preference pages. */
public class COBOLDialogProperties {

	private static final ResourceBundle BUNDLE = ResourceBundle
			.getBundle("org.eclipse.cobol.ui.common.COBOLDialogProperties");

	public static String getString(String key) {
		try {
			return BUNDLE.getString(key);
		} catch (MissingResourceException e) {
			return '!' + key + '!';
		}
	}
}
