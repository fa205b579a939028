package org.eclipse.update.core;

import java.io.File;

/** Stand-in for the Update Manager's ContentReference: a file of a feature's content. */
public class ContentReference {

	private final String identifier;
	private final File file;

	public ContentReference(String identifier, File file) {
		this.identifier = identifier;
		this.file = file;
	}

	/** The file's name relative to its plug-in folder, with '/' between folders. */
	public String getIdentifier() {
		return identifier;
	}

	public File asFile() {
		return file;
	}
}
