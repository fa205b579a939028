package org.eclipse.update.core;

import org.eclipse.core.runtime.CoreException;

/** Stand-in for the Update Manager's IFeature: a feature on a site, with its plug-in entries. */
public interface IFeature {

	VersionedIdentifier getVersionedIdentifier();

	ISite getSite();

	IPluginEntry[] getPluginEntries();

	IFeatureContentProvider getFeatureContentProvider() throws CoreException;

	IInstallHandlerEntry getInstallHandlerEntry();
}
