/*
 * Converts between bytes and standard Base64 text with '=' padding. A static table maps each char
 * code below 256 to its 6-bit value or -1, and decode skips every char that maps to -1 or lies
 * above 255.
 */
package com.lanralor.plugin;

public class Base64Util {
	private static char[] alphabet = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/="
			.toCharArray();
	private static byte[] codes = new byte[256];
	static {
		for (int i = 0; i < 256; i++)
			codes[i] = -1;
		for (int i = 'A'; i <= 'Z'; i++)
			codes[i] = (byte) (i - 'A');
		for (int i = 'a'; i <= 'z'; i++)
			codes[i] = (byte) (26 + i - 'a');
		for (int i = '0'; i <= '9'; i++)
			codes[i] = (byte) (52 + i - '0');
		codes['+'] = 62;
		codes['/'] = 63;
	}

	public static byte[] decode(String s) {
		int cbLen = s.length();
		int length = s.length();

		for (int i = 0; i < s.length(); i++) {
			if (s.charAt(i) > 0xff || codes[s.charAt(i)] < 0)
				cbLen--;
		}

		// Each group of 4 valid chars gives 3 bytes, a tail of 3 gives 2 and a tail of 2 gives 1;
		// e.g. 6 valid chars give 3 + 1 = 4 bytes.
		int outCbLen = (cbLen / 4) * 3;
		if (cbLen % 4 == 3)
			outCbLen += 2;
		if (cbLen % 4 == 2)
			outCbLen += 1;

		byte[] decoded = new byte[outCbLen];

		int n = 0;
		int b = 0;
		int shift = 0;
		for (int i = 0; i < length; i++) {
			int code = s.charAt(i) > 0xff ? -1 : codes[s.charAt(i)];

			if (code >= 0) {
				shift += 6;
				b = (b << 6) | code;
				if (shift >= 8) {
					shift -= 8;
					decoded[n++] = (byte) ((b >> shift) & 0xff);
				}
			}
		}

		if (n != decoded.length) {
			decoded = new byte[0];
		}
		return decoded;
	}

	public static String encode(byte[] d) {
		return encode(d, d.length);
	}

	public static String encode(byte[] d, int len) {
		// Output length is a multiple of 4: len 4 gives ((4+2)/3)*4 = 8 chars, and the group
		// holding the last byte ends in two '=' signs, which is alphabet index 64.
		char[] c = new char[((len + 2) / 3) * 4];
		int b = 0;
		for (int i = 0, n = 0; i < len; i += 3) {
			boolean w2 = false;
			boolean w3 = false;
			b = (d[i] & 0xFF) << 8;
			if (i + 1 < len) {
				b |= (d[i + 1] & 0xFF);
				w2 = true;
			}
			b <<= 8;
			if (i + 2 < len) {
				b |= (d[i + 2] & 0xFF);
				w3 = true;
			}
			// characters are filled from the last one of the group backwards
			c[n + 3] = alphabet[w3 ? (b & 0x3F) : 64];
			b >>= 6;
			c[n + 2] = alphabet[w2 ? (b & 0x3F) : 64];
			b >>= 6;
			c[n + 1] = alphabet[(b & 0x3F)];
			b >>= 6;
			c[n + 0] = alphabet[(b & 0x3F)];
			n += 4;
			b = 0;
		}
		return new String(c);
	}

}
