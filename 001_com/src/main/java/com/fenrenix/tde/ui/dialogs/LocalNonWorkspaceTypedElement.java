package com.fenrenix.tde.ui.dialogs;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.file.Files;

import org.eclipse.compare.IModificationDate;
import org.eclipse.compare.IStreamContentAccessor;
import org.eclipse.compare.ITypedElement;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.swt.graphics.Image;

/**
 * A file outside the workspace (a cache or host copy) as one side of a compare: its name, its
 * type from the file extension, and its content read from disk.
 */
public class LocalNonWorkspaceTypedElement implements ITypedElement, IStreamContentAccessor,
		IModificationDate {

	private final IPath path;

	public LocalNonWorkspaceTypedElement(IPath path) {
		this.path = path;
	}

	public String getName() {
		return path.lastSegment();
	}

	public Image getImage() {
		return null;
	}

	public String getType() {
		String extension = path.getFileExtension();
		return extension == null ? ITypedElement.TEXT_TYPE : extension;
	}

	public InputStream getContents() throws CoreException {
		try {
			return new ByteArrayInputStream(Files.readAllBytes(path.toFile().toPath()));
		} catch (Exception e) {
			throw new CoreException(new Status(IStatus.ERROR, "com.fenrenix.tde.ui", e.getMessage(), e)); //$NON-NLS-1$
		}
	}

	public long getModificationDate() {
		return path.toFile().lastModified();
	}
}
