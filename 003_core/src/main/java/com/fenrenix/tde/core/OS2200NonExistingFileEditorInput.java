package com.fenrenix.tde.core;

import org.eclipse.core.filesystem.IFileStore;
import org.eclipse.ui.ide.FileStoreEditorInput;

/** Input of an editor on new text that has no file yet (an untitled element). */
public class OS2200NonExistingFileEditorInput extends FileStoreEditorInput {

	private final String name;

	public OS2200NonExistingFileEditorInput(IFileStore fileStore, String name) {
		super(fileStore);
		this.name = name;
	}

	@Override
	public boolean exists() {
		return false;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public String getToolTipText() {
		return name;
	}
}
