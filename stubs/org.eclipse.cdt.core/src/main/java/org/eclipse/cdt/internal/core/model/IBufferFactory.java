package org.eclipse.cdt.internal.core.model;

/**
 * A stub IBufferFactory to provide gui-less operation.
 */
public interface IBufferFactory {
}
