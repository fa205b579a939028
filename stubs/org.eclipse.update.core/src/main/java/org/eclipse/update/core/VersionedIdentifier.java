package org.eclipse.update.core;

import org.eclipse.core.runtime.PluginVersionIdentifier;

/** Stand-in for the Update Manager's VersionedIdentifier: an id and a version, shown as id_version. */
@SuppressWarnings("removal")
public class VersionedIdentifier {

	private final String id;
	private final PluginVersionIdentifier version;

	public VersionedIdentifier(String id, String version) {
		this.id = id;
		this.version = new PluginVersionIdentifier(version);
	}

	public String getIdentifier() {
		return id;
	}

	public PluginVersionIdentifier getVersion() {
		return version;
	}

	public String toString() {
		return id + "_" + version;
	}
}
