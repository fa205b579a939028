package com.fenrenix.common.util;

import org.apache.log4j.Logger;

/** Holds the logger that the core plug-in hands to the common utilities. */
public class CommonUtilLogger {

	private static Logger logger;

	public static void setLogger(Logger log) {
		logger = log;
	}

	public static Logger getLogger() {
		return logger;
	}
}
