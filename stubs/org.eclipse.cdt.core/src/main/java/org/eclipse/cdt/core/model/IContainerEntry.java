package org.eclipse.cdt.core.model;

/** Stand-in for CDT's IContainerEntry: entries supplied by a container, named by getPath(). */
public interface IContainerEntry extends IPathEntry {
}
