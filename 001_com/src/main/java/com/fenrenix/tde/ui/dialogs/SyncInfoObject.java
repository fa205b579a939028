package com.fenrenix.tde.ui.dialogs;

import org.eclipse.core.resources.IFile;

/**
 * A file of an OS 2200 project with how its cache copy stands against the host element:
 * harmonious, conflict, UnInitialized or element_deleted.
 */
public class SyncInfoObject {

	private final IFile ifile;

	private final String sourceEltStatus;

	public SyncInfoObject(IFile ifile, String sourceEltStatus) {
		this.ifile = ifile;
		this.sourceEltStatus = sourceEltStatus;
	}

	public IFile getIfile() {
		return ifile;
	}

	public String getSourceEltStatus() {
		return sourceEltStatus;
	}
}
