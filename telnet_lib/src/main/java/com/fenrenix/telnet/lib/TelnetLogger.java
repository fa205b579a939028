package com.fenrenix.telnet.lib;

import org.apache.log4j.Logger;

/**
 * The logger of the telnet library. The OS 2200 core plug-in replaces it with its own logger when it
 * starts.
 */
public class TelnetLogger {

	public static Logger logger = Logger.getLogger("com.fenrenix.telnet.lib");
}
