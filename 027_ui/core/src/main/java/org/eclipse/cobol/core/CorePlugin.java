package org.eclipse.cobol.core;

import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

/**
 * Activator of the COBOL core plug-in. Its preference store holds the COBOL source settings that the
 * COBOL editor reads (see COBOLBasePreferencePage).
 */
public class CorePlugin extends AbstractUIPlugin {

	public static final String PLUGIN_ID = "org.eclipse.cobol.core";

	private static CorePlugin plugin;

	public void start(BundleContext context) throws Exception {
		super.start(context);
		plugin = this;
	}

	public void stop(BundleContext context) throws Exception {
		plugin = null;
		super.stop(context);
	}

	public static CorePlugin getDefault() {
		return plugin;
	}
}
