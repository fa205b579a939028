/*
 * Stand-in for Eclipse CDT's template engine SharedDefaults (org.eclipse.cdt.core): only what the
 * project calls.
 */
package org.eclipse.cdt.core.templateengine;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.runtime.preferences.InstanceScope;
import org.osgi.service.prefs.BackingStoreException;
import org.osgi.service.prefs.Preferences;

/** Values shared by project templates (such as a tool chain's prefix and path), kept across sessions. */
public class SharedDefaults {
	private static SharedDefaults instance;
	private final Preferences node = InstanceScope.INSTANCE.getNode("org.eclipse.cdt.core").node("sharedDefaults");
	private final Map<String, String> map = new HashMap<>();

	public static synchronized SharedDefaults getInstance() {
		if (instance == null)
			instance = new SharedDefaults();
		return instance;
	}

	private SharedDefaults() {
		try {
			for (String key : node.keys())
				map.put(key, node.get(key, null));
		} catch (BackingStoreException e) {
			// starts empty
		}
	}

	public Map<String, String> getSharedDefaultsMap() {
		return map;
	}

	/** Stores the given values as the shared defaults. */
	public void updateShareDefaultsMap(Map<String, String> sharedMap) {
		if (sharedMap != map)
			map.putAll(sharedMap);
		for (Map.Entry<String, String> e : map.entrySet())
			if (e.getValue() == null)
				node.remove(e.getKey());
			else
				node.put(e.getKey(), e.getValue());
		try {
			node.flush();
		} catch (BackingStoreException e) {
			// kept for this session
		}
	}
}
