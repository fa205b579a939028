package org.eclipse.update.core;

import org.eclipse.core.runtime.CoreException;

/**
 * Stand-in for the Update Manager's IInstallHandler: the steps the Update Manager calls on a
 * feature's install handler while it installs, configures, unconfigures or uninstalls the feature.
 */
public interface IInstallHandler {

	int HANDLER_ACTION_INSTALL = 1;
	int HANDLER_ACTION_CONFIGURE = 2;
	int HANDLER_ACTION_UNCONFIGURE = 3;
	int HANDLER_ACTION_UNINSTALL = 4;

	void initialize(int type, IFeature feature, IInstallHandlerEntry entry, InstallMonitor monitor) throws CoreException;

	void installInitiated() throws CoreException;

	void pluginsDownloaded(IPluginEntry[] plugins) throws CoreException;

	void nonPluginDataDownloaded(INonPluginEntry[] nonPluginData, IVerificationListener listener) throws CoreException;

	void completeInstall(IFeatureContentConsumer consumer) throws CoreException;

	void installCompleted(boolean success) throws CoreException;

	void configureInitiated() throws CoreException;

	void completeConfigure() throws CoreException;

	void configureCompleted(boolean success) throws CoreException;

	void unconfigureInitiated() throws CoreException;

	void completeUnconfigure() throws CoreException;

	void unconfigureCompleted(boolean success) throws CoreException;

	void uninstallInitiated() throws CoreException;

	void completeUninstall() throws CoreException;

	void uninstallCompleted(boolean success) throws CoreException;
}
