package org.eclipse.cdt.core;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.w3c.dom.Element;

/**
 * Stand-in for CDT's ICDescriptor: a project's C description (.cdtproject), with its owner and
 * the data elements other plug-ins keep in it by id.
 */
public interface ICDescriptor {

	IProject getProject();

	String getProjectOwnerId();

	/** The data element with this id, made when missing. */
	Element getProjectData(String id) throws CoreException;

	/** Names the extension id for the extension point, and saves the description. */
	ICExtensionReference create(String extensionPoint, String id) throws CoreException;

	/** The extensions named for the extension point. */
	ICExtensionReference[] get(String extensionPoint);

	/** Drops the named extension, and saves the description. */
	void remove(ICExtensionReference extension) throws CoreException;

	/** Writes the description back to .cdtproject. */
	void saveProjectData() throws CoreException;
}
