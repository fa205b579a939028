package org.eclipse.update.core;

/** Stand-in for the Update Manager's IVerificationListener, which is asked about unsigned content. */
public interface IVerificationListener {
}
