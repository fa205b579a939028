package org.eclipse.cdt.make.internal.ui;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

import org.eclipse.core.runtime.ILog;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

/**
 * Stand-in for CDT's make UI plug-in: its texts (MakeResources.properties) and error logging.
 */
public class MakeUIPlugin {

	public static final String PLUGIN_ID = "org.eclipse.cdt.make.ui"; //$NON-NLS-1$

	private static final ResourceBundle resources = ResourceBundle.getBundle("org.eclipse.cdt.make.internal.ui.MakeResources"); //$NON-NLS-1$

	/** The text of the key, or the key when there is none. */
	public static String getResourceString(String key) {
		try {
			return resources.getString(key);
		} catch (MissingResourceException e) {
			return key;
		}
	}

	/** Logs the exception with the message (the title heads the entry). */
	public static void logException(Throwable t, String title, String message) {
		ILog.of(MakeUIPlugin.class).log(new Status(IStatus.ERROR, PLUGIN_ID, title + ": " + message, t)); //$NON-NLS-1$
	}
}
