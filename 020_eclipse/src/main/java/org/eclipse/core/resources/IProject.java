package org.eclipse.core.resources;

/**
 * A stub IProject to provide gui-less operation.
 */
public interface IProject extends IResource {
}
