package com.fenrenix.os2200.util;

import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.eclipse.core.runtime.preferences.InstanceScope;
import org.osgi.service.prefs.BackingStoreException;

/** Keys and access for the values the OS 2200 plug-ins keep in the workspace preferences. */
public class PrefKeyStoreConst {

	private static final String NODE = "com.fenrenix.os2200.util"; //$NON-NLS-1$

	/** Prefix of the key holding the time a host directory was last copied to the cache. */
	public static final String CACHE_TIMESTAMP = "CacheTimestamp:"; //$NON-NLS-1$

	/** @return the value stored under key, or null */
	public static String getPrefValue(String key) {
		return InstanceScope.INSTANCE.getNode(NODE).get(key, null);
	}

	public static void setPrefValue(String key, String value) {
		IEclipsePreferences node = InstanceScope.INSTANCE.getNode(NODE);
		node.put(key, value);
		try {
			node.flush();
		} catch (BackingStoreException e) {
			if (UtilLogger.getLogger() != null)
				UtilLogger.getLogger().warn(e.getMessage(), e);
		}
	}
}
