package org.eclipse.cdt.internal.core.model;

import org.eclipse.cdt.core.model.IContainerEntry;
import org.eclipse.cdt.core.model.IPathEntry;
import org.eclipse.core.runtime.IPath;

/**
 * Stand-in for CDT's PathEntry: a path entry of some kind; equal entries have the same kind and
 * values.
 */
public class PathEntry implements IPathEntry {

	protected final int kind;

	protected final IPath path;

	public PathEntry(int kind, IPath path) {
		this.kind = kind;
		this.path = path;
	}

	public int getEntryKind() {
		return kind;
	}

	public IPath getPath() {
		return path;
	}

	protected String values() {
		return kind + "|" + path; //$NON-NLS-1$
	}

	public boolean equals(Object o) {
		return o instanceof PathEntry && values().equals(((PathEntry) o).values());
	}

	public int hashCode() {
		return values().hashCode();
	}

	/** A container entry; its path is the container id. */
	public static class Container extends PathEntry implements IContainerEntry {

		public Container(IPath id) {
			super(CDT_CONTAINER, id);
		}
	}
}
