/*
 * Decides whether a byte range of target memory may be read by checking it against a list of
 * inclusive whitelisted ranges when validation is on, and allows every read when it is off. Ranges
 * are added as BigInteger values or hex strings and kept in insertion order. Reads, edits and
 * checks of the list all synchronize on the validator, while the volatile enabled flag is switched
 * without locking. When enabled with no ranges, every read is refused. getInaccessibilityReason
 * looks at a single address and names the nearest range by gap to explain a refusal.
 */
package org.eclipse.cdt.debug.internal.core.memory.transport;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.cdt.debug.core.memory.transport.IAddressValidator;

/**
 * Default implementation of IAddressValidator with whitelist support.
 *
 * <p>Operates in two modes:
 * <ul>
 *   <li><strong>Whitelist mode</strong>: Only allows reads within configured ranges
 *   <li><strong>Pass-through mode</strong>: Allows all reads
 * </ul>
 */
public class DefaultAddressValidator implements IAddressValidator {

  /** Address range for whitelist. */
  private static class AddressRange {
    final BigInteger start;
    final BigInteger end;

    AddressRange(BigInteger start, BigInteger end) {
      if (start == null || end == null) {
        throw new IllegalArgumentException("Start and end addresses must not be null");
      }
      // Equal start and end is accepted and makes a one-byte range.
      if (start.compareTo(end) > 0) {
        throw new IllegalArgumentException("Start address must be <= end address");
      }
      // Only start needs the sign test, because end is already at least start.
      if (start.signum() < 0) {
        throw new IllegalArgumentException("Start address must be non-negative");
      }

      this.start = start;
      this.end = end;
    }

    boolean contains(BigInteger addr, long length) {
      // A zero or negative length is never contained in any range.
      if (length <= 0) return false;

      // The last byte read is addr + length - 1, so a 16-byte read at 0x1000 ends at 0x100F and
      // fits a range that ends at 0x100F.
      BigInteger endAddr = addr.add(BigInteger.valueOf(length - 1));
      return addr.compareTo(start) >= 0 && endAddr.compareTo(end) <= 0;
    }

    @Override
    public String toString() {
      // Gives text such as 0x1000-0x9FFF, which getWhitelistRanges and the reason messages reuse.
      return "0x" + start.toString(16).toUpperCase() + "-0x" + end.toString(16).toUpperCase();
    }
  }

  // Whitelisted address ranges
  private final List<AddressRange> whitelist = new ArrayList<>();

  // Enabled state (if false, allows all reads)
  private volatile boolean enabled = false;

  /**
   * Create validator in pass-through mode (allows all reads).
   */
  public DefaultAddressValidator() {
    // Starts disabled, so every read passes until setEnabled(true) is called.
    this(false);
  }

  /**
   * Create validator with explicit enabled state.
   *
   * @param enabled if true, enable whitelist enforcement; if false, allow all reads
   */
  public DefaultAddressValidator(boolean enabled) {
    this.enabled = enabled;
  }

  /**
   * Add address range to whitelist.
   *
   * @param start start address (inclusive)
   * @param end end address (inclusive)
   * @throws IllegalArgumentException if start > end, start is negative or addresses are null
   */
  public synchronized void addWhitelistRange(BigInteger start, BigInteger end) {
    // Duplicate or overlapping ranges stay as separate entries, and a read must fit wholly inside
    // one entry, so two adjacent ranges do not combine to cover a read that crosses their
    // boundary.
    whitelist.add(new AddressRange(start, end));
  }

  /**
   * Add address range to whitelist using hex strings.
   *
   * @param startHex start address in hex without prefix (e.g., "1000")
   * @param endHex end address in hex without prefix (e.g., "9FFF")
   */
  public synchronized void addWhitelistRange(String startHex, String endHex) {
    // Parsed as base 16; a 0x prefix or non-hex text makes BigInteger throw NumberFormatException,
    // and a leading minus gives a negative start that AddressRange rejects.
    BigInteger start = new BigInteger(startHex, 16);
    BigInteger end = new BigInteger(endHex, 16);
    addWhitelistRange(start, end);
  }

  /** Clear all whitelisted ranges. */
  public synchronized void clearWhitelist() {
    whitelist.clear();
  }

  /**
   * Get whitelist ranges for debugging/inspection.
   *
   * @return list of whitelisted address ranges as strings
   */
  public synchronized List<String> getWhitelistRanges() {
    List<String> result = new ArrayList<>(whitelist.size());
    for (AddressRange range : whitelist) {
      result.add(range.toString());
    }
    // Returns a read-only snapshot that later whitelist changes do not affect.
    return Collections.unmodifiableList(result);
  }

  /**
   * Get whitelist size.
   *
   * @return number of whitelisted ranges
   */
  public synchronized int getWhitelistSize() {
    return whitelist.size();
  }

  /**
   * Enable or disable address validation.
   *
   * @param enabled true to enable whitelist enforcement, false to allow all reads
   */
  public void setEnabled(boolean enabled) {
    // The flag is volatile, so the next check sees the change even though this method takes no
    // lock.
    this.enabled = enabled;
  }

  @Override
  public boolean isEnabled() {
    return enabled;
  }

  @Override
  public synchronized boolean isAddressAccessible(BigInteger addr, long length) {
    // Arguments are checked before the enabled test, so bad input throws even in pass-through
    // mode.
    if (addr == null) {
      throw new IllegalArgumentException("Address must not be null");
    }
    if (addr.signum() < 0) {
      throw new IllegalArgumentException("Address must be non-negative");
    }
    if (length <= 0) {
      throw new IllegalArgumentException("Size must be positive");
    }

    // If validator disabled, allow all reads
    if (!enabled) {
      return true;
    }

    // If whitelist empty but enabled, deny all reads
    if (whitelist.isEmpty()) {
      // Enabled with an empty list refuses everything instead of falling back to pass-through.
      return false;
    }

    // Check if address range is in whitelist
    for (AddressRange range : whitelist) {
      // The first range that holds the whole span returns true, so the order of ranges does not
      // change the answer.
      if (range.contains(addr, length)) {
        return true;
      }
    }

    return false;
  }

  @Override
  public synchronized String getInaccessibilityReason(BigInteger addr) {
    // Unlike isAddressAccessible, a null address gives a message rather than an exception.
    if (addr == null) {
      return "Address is null";
    }

    // If validator disabled, address is accessible
    if (!enabled) {
      return null;
    }

    // If whitelist empty, no address is accessible
    if (whitelist.isEmpty()) {
      return "No whitelisted ranges configured";
    }

    // Find closest range for better error message
    AddressRange closestRange = null;
    BigInteger minDistance = null;

    for (AddressRange range : whitelist) {
      BigInteger distance;
      // The distance is the gap to the nearer edge: for 0x0800 against 0x1000-0x1FFF it is 0x800,
      // which is 2048 bytes, and for 0x2100 it is 0x101, which is 257 bytes.
      if (addr.compareTo(range.start) < 0) {
        distance = range.start.subtract(addr);
      } else if (addr.compareTo(range.end) > 0) {
        distance = addr.subtract(range.end);
      } else {
        // Only the single address is tested, so this can return null for an address whose longer
        // read isAddressAccessible refuses.
        return null; // Address itself is accessible
      }

      // Strict less-than keeps the earlier range when two distances tie.
      if (minDistance == null || distance.compareTo(minDistance) < 0) {
        minDistance = distance;
        closestRange = range;
      }
    }

    if (closestRange != null) {
      // Addresses are printed in upper-case hex, while the distance is printed in decimal bytes.
      return String.format(
          "Address %s is not in whitelist (nearest range: %s, distance: %s bytes)",
          "0x" + addr.toString(16).toUpperCase(), closestRange.toString(), minDistance.toString(10));
    }

    return String.format(
        "Address %s is not in whitelist", "0x" + addr.toString(16).toUpperCase());
  }

  @Override
  public String toString() {
    return String.format("DefaultAddressValidator[enabled=%b, ranges=%d]", enabled, whitelist.size());
  }
}
