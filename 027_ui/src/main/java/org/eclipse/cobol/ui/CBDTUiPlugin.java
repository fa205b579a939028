package org.eclipse.cobol.ui;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

/**
 * Activator of the COBOL editor plug-in; its preference store holds the editor's own settings (the
 * auto tag of AutoTagDialog).
 */
public class CBDTUiPlugin extends AbstractUIPlugin {

	public static final String PLUGIN_ID = "org.eclipse.cobol.ui";

	private static CBDTUiPlugin plugin;

	public void start(BundleContext context) throws Exception {
		super.start(context);
		plugin = this;
	}

	public void stop(BundleContext context) throws Exception {
		plugin = null;
		super.stop(context);
	}

	public static CBDTUiPlugin getDefault() {
		return plugin;
	}

	/** Writes the exception to the error log. */
	public static void logError(Throwable e) {
		getDefault().getLog().log(new Status(IStatus.ERROR, PLUGIN_ID, String.valueOf(e.getMessage()), e));
	}

	/** Writes the message to the log when the plug-in is started with tracing (-debug). */
	public static void logTraceMessage(String message) {
		if (getDefault().isDebugging()) {
			getDefault().getLog().log(new Status(IStatus.INFO, PLUGIN_ID, message));
		}
	}
}
