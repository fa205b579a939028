/*
 * The product's logger, in CDT's namespace (not a CDT class); kept with the CDT core stand-in
 * that owns the package.
 */
package org.eclipse.cdt.core.util;

import java.util.List;

import org.eclipse.core.runtime.ILog;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

/** Tagged log lines: info to standard output, warnings and errors to the platform log. */
public class Logger {
	private static final Logger logger = new Logger();

	public static Logger getLogger() {
		return logger;
	}

	public void info(String tag, String message) {
		System.out.println(tag + ": " + message);
	}

	public void info(String tag, String message, List<?> lines) {
		info(tag, message + " " + lines);
	}

	public void warn(String tag, String message) {
		ILog.of(Logger.class).log(new Status(IStatus.WARNING, "org.eclipse.cdt.core", tag + ": " + message));
	}

	public void error(String tag, String message) {
		ILog.of(Logger.class).log(new Status(IStatus.ERROR, "org.eclipse.cdt.core", tag + ": " + message));
	}
}
