/*
 * Static message helpers that share no state: every bind overload returns an empty string, and
 * initializeMessages does nothing.
 */
package org.eclipse.osgi.util;

public class NLS {

    public static String bind(String message, Object binding) {
	return "";
    }

    public static String bind(String message, Object binding1, Object binding2) {
	return "";
    }

    /**
     * The array is never read, so a null or empty one gives the same result.
     */
    public static String bind(String message, Object[] bindings) {
	return "";
    }

    public static void initializeMessages(String bundleName, Class clazz) {
	return;
    }
    
}
