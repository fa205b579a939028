package org.eclipse.cdt.utils.spawner;

import org.eclipse.core.runtime.IPath;

/**
 * Stand-in for the spawner interface of the CDT these plug-ins were written for: a provider of
 * folders that go on the PATH of the processes that ProcessFactory starts. Providers extend
 * org.eclipse.cdt.core.processFactoryPaths.
 */
public interface IProcessFactoryPath {

	IPath[] getPaths();
}
