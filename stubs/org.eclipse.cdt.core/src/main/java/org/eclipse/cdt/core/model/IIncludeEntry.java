package org.eclipse.cdt.core.model;

import org.eclipse.core.runtime.IPath;

/** Stand-in for CDT's IIncludeEntry: an include path. */
public interface IIncludeEntry extends IPathEntry {

	IPath getIncludePath();

	IPath getBasePath();
}
