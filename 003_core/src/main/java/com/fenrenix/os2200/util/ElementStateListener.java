package com.fenrenix.os2200.util;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.texteditor.IElementStateListener;

/**
 * Watches a cached element open in an editor: once its text is saved the cached copy differs from
 * the host, so the element is marked out of sync until it is copied back.
 */
public class ElementStateListener implements IElementStateListener {

	public void elementDirtyStateChanged(Object element, boolean isDirty) {
		if (isDirty || !(element instanceof IFileEditorInput))
			return;
		IFile file = ((IFileEditorInput) element).getFile();
		if (file.getRawLocation() == null)
			return;
		FileInfo info = TDECoreUtilities.getInstance().getFileInfo(file.getRawLocation().toOSString());
		try {
			if (info != null && info.localFileModified())
				file.setPersistentProperty(OS2200ArchitectureConstant.SYNC_FILE, "False"); //$NON-NLS-1$
		} catch (CoreException e) {
			if (UtilLogger.getLogger() != null)
				UtilLogger.getLogger().warn(e.getMessage(), e);
		}
	}

	public void elementContentAboutToBeReplaced(Object element) {
	}

	public void elementContentReplaced(Object element) {
	}

	public void elementDeleted(Object element) {
	}

	public void elementMoved(Object originalElement, Object movedElement) {
	}
}
