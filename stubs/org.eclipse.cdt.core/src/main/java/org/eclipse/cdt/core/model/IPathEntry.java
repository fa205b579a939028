package org.eclipse.cdt.core.model;

import org.eclipse.core.runtime.IPath;

/**
 * Stand-in for CDT's IPathEntry: one entry of a C project's path (kinds as CDT numbers them).
 */
public interface IPathEntry {

	int CDT_LIBRARY = 1;
	int CDT_PROJECT = 2;
	int CDT_SOURCE = 3;
	int CDT_INCLUDE = 4;
	int CDT_CONTAINER = 5;
	int CDT_MACRO = 6;
	int CDT_OUTPUT = 7;

	int getEntryKind();

	/** The resource path the entry applies to (empty: the whole project), or the container id. */
	IPath getPath();
}
