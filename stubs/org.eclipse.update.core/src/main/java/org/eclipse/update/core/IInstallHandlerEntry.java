package org.eclipse.update.core;

/**
 * Stand-in for the Update Manager's IInstallHandlerEntry: the install-handler element of a
 * feature.xml. The handler name is the id of an org.eclipse.update.core.installHandlers
 * extension, "pluginId.handlerId".
 */
public interface IInstallHandlerEntry {

	String getHandlerName();
}
