/*
 * Lets an Eclipse import wizard walk a file tree under a fixed base directory, using IPath values
 * relative to that directory as its elements. Every lookup resolves an element against the base,
 * while the paths handed back stay relative.
 */
package com.welmerex.eclipse.palmoscore.ui.wizards;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IPath;
import org.eclipse.ui.wizards.datatransfer.IImportStructureProvider;

public class XRDImportStructureProvider implements IImportStructureProvider {

	private IPath basedir;
	
	public XRDImportStructureProvider(IPath basedir) {
		this.basedir = basedir;
	}
	
	/* (non-Javadoc)
	 * @see org.eclipse.ui.wizards.datatransfer.IImportStructureProvider#getChildren(java.lang.Object)
	 */
	public List getChildren(Object element) {
		IPath path = (IPath) element;
		// File.list() returns null when the path is not a directory or cannot be read; the size
		// check turns that into an empty list.
		String[] elements = getFile(element).list();
		int size = (elements != null) ? elements.length : 0;
		List children = new ArrayList(size);
		for (int i = 0; i < size; i++) {
			// Each child is the parent path plus one entry name, so it remains relative to the
			// base directory.
			children.add(path.append(elements[i]));
		}
		return children;
	}

	/* (non-Javadoc)
	 * @see org.eclipse.ui.wizards.datatransfer.IImportStructureProvider#getContents(java.lang.Object)
	 */
	public InputStream getContents(Object element) {
		try {
			return new FileInputStream(getFile(element));
		} catch (FileNotFoundException e) {
			// A missing or unreadable file gives a null stream instead of an exception.
			return null;
		}
	}

	/* (non-Javadoc)
	 * @see org.eclipse.ui.wizards.datatransfer.IImportStructureProvider#getFullPath(java.lang.Object)
	 */
	public String getFullPath(Object element) {
		// Reports the relative path, without the base directory.
		return ((IPath) element).toString();
	}

	/* (non-Javadoc)
	 * @see org.eclipse.ui.wizards.datatransfer.IImportStructureProvider#getLabel(java.lang.Object)
	 */
	public String getLabel(Object element) {
		return ((IPath) element).lastSegment().toString() ;
	}

	/* (non-Javadoc)
	 * @see org.eclipse.ui.wizards.datatransfer.IImportStructureProvider#isFolder(java.lang.Object)
	 */
	public boolean isFolder(Object element) {
		return (getFile(element).isDirectory());
	}

	private File getFile(Object element) {
		// Every element is resolved against the base directory here.
		return basedir.append((IPath)element).toFile();
	}

}
