/*
 * Stand-in for Eclipse CDT managed build UI (org.eclipse.cdt.managedbuilder.ui): only what the
 * project calls.
 */
package org.eclipse.cdt.managedbuilder.ui.wizards;

import java.util.HashMap;
import java.util.Map;

/** The values that the new-project wizard's pages hand to their finish operations, by page id and key. */
public final class MBSCustomPageManager {
	private static final Map<String, Map<String, Object>> pageData = new HashMap<>();

	public static synchronized void addPageProperty(String pageId, String key, Object value) {
		pageData.computeIfAbsent(pageId, k -> new HashMap<>()).put(key, value);
	}

	public static synchronized Object getPageProperty(String pageId, String key) {
		Map<String, Object> data = pageData.get(pageId);
		return data == null ? null : data.get(key);
	}
}
