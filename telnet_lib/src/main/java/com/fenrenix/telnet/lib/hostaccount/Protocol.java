package com.fenrenix.telnet.lib.hostaccount;

import java.util.Properties;

/**
 * How a login account reaches its host: the connection type ("Telnet") and its properties
 * (Property.Port, Property.CharSet, Property.SecureSSL, Property.Prompt, Property.MHFS).
 */
public class Protocol {

	private String connectionType = "Telnet"; //$NON-NLS-1$
	private final Properties properties = new Properties();

	public String getConnectionType() {
		return connectionType;
	}

	public void setConnectionType(String connectionType) {
		this.connectionType = connectionType;
	}

	/** The value of the property, "" when it is not set. */
	public String getProperty(String key) {
		return properties.getProperty(key, ""); //$NON-NLS-1$
	}

	public void setProperty(String key, String value) {
		properties.setProperty(key, value == null ? "" : value); //$NON-NLS-1$
	}

	Properties getProperties() {
		return properties;
	}
}
