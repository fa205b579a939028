/*
 * The bundle is loaded once, when the class is first used, and a missing bundle makes that class
 * loading fail.
 */
package com.fenrenix.tde.plus.editor;

import java.util.ResourceBundle;

/**
 * The texts of the PLUS editor's actions.
 */
public class PlusEditorMessages {

	private static final String BUNDLE_NAME = "com.fenrenix.tde.plus.editor.PlusEditorMessages";

	private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle.getBundle(BUNDLE_NAME);

	private PlusEditorMessages() {
	}

	public static ResourceBundle getResourceBundle() {
		return RESOURCE_BUNDLE;
	}
}
