package org.eclipse.core.resources;

/**
 * A stub IFile to provide gui-less operation.
 */
public interface IFile extends IResource {
}
