package com.fenrenix.os2200.util;

import org.apache.log4j.Logger;

/** Holds the logger that the core plug-in hands to the OS 2200 utilities. */
public class UtilLogger {

	private static Logger logger;

	public static void setLogger(Logger log) {
		logger = log;
	}

	public static Logger getLogger() {
		return logger;
	}
}
