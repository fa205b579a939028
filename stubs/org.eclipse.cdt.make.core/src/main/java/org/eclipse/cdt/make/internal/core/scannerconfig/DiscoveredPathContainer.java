package org.eclipse.cdt.make.internal.core.scannerconfig;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;

/**
 * Stand-in for CDT's DiscoveredPathContainer: the id of the path container of discovered include
 * paths and symbols.
 */
public class DiscoveredPathContainer {

	public static final IPath CONTAINER_ID = new Path("org.eclipse.cdt.make.core.DISCOVERED_SCANNER_INFO"); //$NON-NLS-1$
}
