package org.eclipse.cdt.internal.core.model;

import org.eclipse.cdt.core.model.IIncludeEntry;
import org.eclipse.core.runtime.IPath;

/** Stand-in for CDT's IncludeEntry. */
public class IncludeEntry extends PathEntry implements IIncludeEntry {

	private final IPath basePath;

	private final IPath includePath;

	public IncludeEntry(IPath resourcePath, IPath basePath, IPath includePath) {
		super(CDT_INCLUDE, resourcePath);
		this.basePath = basePath;
		this.includePath = includePath;
	}

	public IPath getIncludePath() {
		return includePath;
	}

	public IPath getBasePath() {
		return basePath;
	}

	/**
	 * Unlike CDT's include entries, equality here ignores a system-include flag, which this stub
	 * lacks.
	 */
	protected String values() {
		return super.values() + "|" + basePath + "|" + includePath; //$NON-NLS-1$ //$NON-NLS-2$
	}
}
