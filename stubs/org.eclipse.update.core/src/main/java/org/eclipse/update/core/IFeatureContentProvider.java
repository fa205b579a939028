package org.eclipse.update.core;

import org.eclipse.core.runtime.CoreException;

/** Stand-in for the Update Manager's IFeatureContentProvider: the files of a feature's plug-ins. */
public interface IFeatureContentProvider {

	/** The files of the plug-in's folder on the site, named relative to that folder. */
	ContentReference[] getPluginEntryContentReferences(IPluginEntry pluginEntry, InstallMonitor monitor) throws CoreException;
}
