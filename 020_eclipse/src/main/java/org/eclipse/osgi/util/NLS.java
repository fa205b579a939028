package org.eclipse.osgi.util;

/**
 * Stub class to supply gui-less operation for initializeMessages.
 */

public class NLS {
	/**
	 * Does nothing; no message bundle is loaded.
	 */
	public static void initializeMessages(String bundleName, java.lang.Class clazz) {
		// Do nothing.
	}
	/**
	 * Stub binding; always returns <code>null</code>.
	 */
	public static String bind(String pattern, Object argument0) {
		// Every bind overload returns null rather than the pattern, so callers that concatenate
		// the result get the text "null".
		return null;
	}
	
	/**
	 * Stub binding; always returns <code>null</code>.
	 */
	public static String bind(String pattern, Object argument0, Object argument1) {
		return null;
	}
	/**
	 * Stub binding; always returns <code>null</code>.
	 */
	public static String bind(String pattern, Object[] arguments) {
		return null;
	}
}
