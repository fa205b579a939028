/*
 * Checks the address validator. While disabled it accepts any address. Once enabled, the test
 * expects an access to pass only when every byte of it falls inside a whitelisted range, and the
 * reason text to name the nearest range. An empty whitelist refuses everything, and a zero length
 * or a reversed range throws IllegalArgumentException.
 */
package org.eclipse.cdt.debug.internal.core.memory.transport;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigInteger;

import org.junit.jupiter.api.Test;

class DefaultAddressValidatorTest {

	@Test
	void whitelistDecidesOnceEnabled() {
		DefaultAddressValidator validator = new DefaultAddressValidator();
		validator.addWhitelistRange("1000", "1FFF");
		// The range is already added, but the validator starts disabled, so 0x5000 still passes.
		assertTrue(validator.isAddressAccessible(BigInteger.valueOf(0x5000), 4), "disabled lets everything through");
		validator.setEnabled(true);
		assertTrue(validator.isAddressAccessible(BigInteger.valueOf(0x1FFC), 4));
		// 0x1FFC with 4 bytes ends exactly at 0x1FFF, but 0x1FFD with 4 bytes reaches 0x2000, one
		// byte past the range.
		assertFalse(validator.isAddressAccessible(BigInteger.valueOf(0x1FFD), 4), "range runs past the end");
		assertNull(validator.getInaccessibilityReason(BigInteger.valueOf(0x1000)));
		// 0x2010 minus 0x1FFF is 0x11, so the distance of 17 is measured from the range's last
		// address.
		assertTrue(validator.getInaccessibilityReason(BigInteger.valueOf(0x2010))
				.contains("nearest range: 0x1000-0x1FFF, distance: 17 bytes"));
	}

	@Test
	void emptyWhitelistAndBadInput() {
		DefaultAddressValidator validator = new DefaultAddressValidator(true);
		assertFalse(validator.isAddressAccessible(BigInteger.ZERO, 1));
		assertTrue(validator.getInaccessibilityReason(BigInteger.ZERO).startsWith("No whitelisted ranges"));
		assertThrows(IllegalArgumentException.class, () -> validator.isAddressAccessible(BigInteger.ONE, 0));
		// Both bounds are read as hex, so the start 0x20 lies after the end 0x10.
		assertThrows(IllegalArgumentException.class, () -> validator.addWhitelistRange("20", "10"));
	}
}
