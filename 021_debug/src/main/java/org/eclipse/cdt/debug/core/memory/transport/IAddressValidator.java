/*
 * Declares the check a memory transport can use to decide whether a byte range of target memory
 * may be read, plus a text explaining why one address is refused. isAddressAccessible gives the
 * yes/no answer for a start address and length, getInaccessibilityReason supplies a message for
 * diagnostics, and isEnabled reports whether any checking is active.
 */
package org.eclipse.cdt.debug.core.memory.transport;

import java.math.BigInteger;

/**
 * Interface for memory address validation.
 *
 * <p>Implementations can enforce policies such as:
 * <ul>
 *   <li>Address whitelist (only allow specific ranges)
 *   <li>Address blacklist (block specific regions)
 *   <li>Stack-only mode (restrict to stack region)
 *   <li>Custom validation logic (domain-specific rules)
 * </ul>
 */
public interface IAddressValidator {

  /**
   * Check if address range is accessible for reading.
   *
   * @param addr start address (must not be null)
   * @param length read length in bytes (must be > 0)
   * @return true if read is allowed, false otherwise
   * @throws IllegalArgumentException if validation parameters are invalid
   */
  boolean isAddressAccessible(BigInteger addr, long length);

  /**
   * Get human-readable reason why address is inaccessible.
   *
   * @param addr the address
   * @return reason string or null if accessible
   */
  String getInaccessibilityReason(BigInteger addr);

  /**
   * Check if validator is currently enabled.
   *
   * @return true if enabled and actively validating
   */
  default boolean isEnabled() {
    // Implementations that do not override this are treated as always validating;
    // DefaultAddressValidator overrides it to report its own switch.
    return true;
  }
}
