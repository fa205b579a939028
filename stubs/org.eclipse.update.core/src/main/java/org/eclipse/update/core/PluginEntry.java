package org.eclipse.update.core;

/** Stand-in for the Update Manager's PluginEntry: a plug-in entry of a feature. */
public class PluginEntry implements IPluginEntry {

	private final VersionedIdentifier versionedIdentifier;

	public PluginEntry(String id, String version) {
		versionedIdentifier = new VersionedIdentifier(id, version);
	}

	public VersionedIdentifier getVersionedIdentifier() {
		return versionedIdentifier;
	}
}
