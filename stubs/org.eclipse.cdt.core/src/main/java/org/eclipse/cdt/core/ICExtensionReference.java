package org.eclipse.cdt.core;

/**
 * Stand-in for CDT's ICExtensionReference: an extension that a project's C description names for
 * one of CDT's extension points (a binary parser, for one).
 */
public interface ICExtensionReference {

	/** The extension point. */
	String getExtension();

	/** The id of the extension. */
	String getID();
}
