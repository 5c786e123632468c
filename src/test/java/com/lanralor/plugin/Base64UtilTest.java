/*
 * Checks that Base64Util matches java.util.Base64 both ways, and that decode skips characters
 * outside the alphabet.
 */
package com.lanralor.plugin;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.util.Base64;

import org.junit.Test;

public class Base64UtilTest {
	@Test
	public void roundTripMatchesStandardBase64() {
		// Lengths 0 to 5 cover every padding case: remainders 0, 1 and 2 of three bytes.
		for (int len = 0; len < 6; len++) {
			byte[] data = new byte[len];
			for (int i = 0; i < len; i++) {
				// High byte values from 0xF0 upward reach the top of the alphabet.
				data[i] = (byte) (0xF0 + i * 7);
			}
			String text = Base64Util.encode(data);
			assertEquals(Base64.getEncoder().encodeToString(data), text);
			assertArrayEquals(data, Base64Util.decode(text));
		}
		// characters outside the alphabet are skipped
		assertArrayEquals("ABC".getBytes(), Base64Util.decode("QU\nJD"));
	}
}
