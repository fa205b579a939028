package com.fenrenix.logging.core;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Properties;

import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;
import org.eclipse.core.runtime.Plugin;

/**
 * Configures log4j for a plug-in from a properties file in its bundle. The log files go to the
 * plug-in's state location, which the properties file names as ${log.dir}.
 */
public class PluginLogManager {

	private final Plugin plugin;

	public PluginLogManager(Plugin plugin) {
		this.plugin = plugin;
	}

	/**
	 * Reads the properties file from the plug-in's bundle and configures log4j with it.
	 * @param file path of the properties file in the bundle
	 */
	public void configure(String file) throws IOException {
		URL url = plugin.getBundle().getEntry(file);
		if (url == null)
			throw new IOException(file + " is not in bundle " + plugin.getBundle().getSymbolicName());
		Properties props = new Properties();
		try (InputStream in = url.openStream()) {
			props.load(in);
		}
		props.setProperty("log.dir", plugin.getStateLocation().toOSString());
		PropertyConfigurator.configure(props);
	}

	public Logger getLogger(String name) {
		return Logger.getLogger(name);
	}
}
