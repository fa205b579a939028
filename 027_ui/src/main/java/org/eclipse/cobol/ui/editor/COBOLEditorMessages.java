package org.eclipse.cobol.ui.editor;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/** Texts of the COBOL editor and its actions; action texts are read by key prefix. */
public class COBOLEditorMessages {

	private static final ResourceBundle BUNDLE = ResourceBundle
			.getBundle("org.eclipse.cobol.ui.editor.COBOLEditorMessages");

	public static ResourceBundle getResourceBundle() {
		return BUNDLE;
	}

	public static String getString(String key) {
		try {
			return BUNDLE.getString(key);
		} catch (MissingResourceException e) {
			return '!' + key + '!';
		}
	}
}
