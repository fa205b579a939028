package org.eclipse.update.core;

import org.eclipse.core.runtime.CoreException;

/**
 * Stand-in for the Update Manager's BaseInstallHandler: keeps what initialize and the download
 * steps hand over in the fields subclasses read; every other step does nothing.
 */
public class BaseInstallHandler implements IInstallHandler {

	protected int type;
	protected IFeature feature;
	protected IInstallHandlerEntry entry;
	protected InstallMonitor monitor;
	protected IPluginEntry[] pluginEntries;
	protected INonPluginEntry[] nonPluginEntries;

	/**
	 * Each call stores its arguments and overwrites the last ones, unlike the Update Manager's
	 * BaseInstallHandler, which ignores every call after the first and throws
	 * IllegalArgumentException on a null feature.
	 */
	public void initialize(int type, IFeature feature, IInstallHandlerEntry entry, InstallMonitor monitor) throws CoreException {
		this.type = type;
		this.feature = feature;
		this.entry = entry;
		this.monitor = monitor;
	}

	public void installInitiated() throws CoreException {
	}

	public void pluginsDownloaded(IPluginEntry[] plugins) throws CoreException {
		this.pluginEntries = plugins;
	}

	public void nonPluginDataDownloaded(INonPluginEntry[] nonPluginData, IVerificationListener listener) throws CoreException {
		this.nonPluginEntries = nonPluginData;
	}

	public void completeInstall(IFeatureContentConsumer consumer) throws CoreException {
	}

	public void installCompleted(boolean success) throws CoreException {
	}

	public void configureInitiated() throws CoreException {
	}

	public void completeConfigure() throws CoreException {
	}

	public void configureCompleted(boolean success) throws CoreException {
	}

	public void unconfigureInitiated() throws CoreException {
	}

	public void completeUnconfigure() throws CoreException {
	}

	public void unconfigureCompleted(boolean success) throws CoreException {
	}

	public void uninstallInitiated() throws CoreException {
	}

	public void completeUninstall() throws CoreException {
	}

	public void uninstallCompleted(boolean success) throws CoreException {
	}
}
