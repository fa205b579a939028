package org.eclipse.update.core;

/** Stand-in for the Update Manager's INonPluginEntry: data of a feature that is no plug-in. */
public interface INonPluginEntry {
}
