package org.eclipse.update.core;

/** Stand-in for the Update Manager's IPluginEntry: a plug-in a feature lists. */
public interface IPluginEntry {

	VersionedIdentifier getVersionedIdentifier();
}
