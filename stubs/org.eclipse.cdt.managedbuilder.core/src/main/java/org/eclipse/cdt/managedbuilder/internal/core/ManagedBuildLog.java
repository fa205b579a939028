/*
 * Stand-in for Eclipse CDT managed build (org.eclipse.cdt.managedbuilder.core): only what the
 * project calls.
 */
package org.eclipse.cdt.managedbuilder.internal.core;

import org.eclipse.core.runtime.ILog;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

/** Writes the stand-in's errors to the platform log. */
public class ManagedBuildLog {
	public static final String PLUGIN_ID = "org.eclipse.cdt.managedbuilder.core";

	public static void log(Throwable e) {
		ILog.of(ManagedBuildLog.class).log(new Status(IStatus.ERROR, PLUGIN_ID, String.valueOf(e.getMessage()), e));
	}
}
