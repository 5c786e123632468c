/*
 * Byte helpers of the pad protocols.
 */
package com.obvotor.pad.util;

public final class ByteUtils {

    private ByteUtils() {
    }

    public static byte[] concat(byte[] a, byte[] b) {
        byte[] result = new byte[a.length + b.length];
        System.arraycopy(a, 0, result, 0, a.length);
        System.arraycopy(b, 0, result, a.length, b.length);
        return result;
    }

    public static String toHex(byte[] data) {
        if (data == null)
            return "";
        StringBuilder sb = new StringBuilder();
        for (byte b : data) {
            if (sb.length() > 0)
                sb.append(' ');
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }

    public static int toUnsignedInt(byte b) {
        return b & 0xff;
    }

    /**
     * The high byte of a signed 16-bit axis, -128..127, moved onto 0..255 with its centre at 0x80.
     */
    public static int toAxisValue(byte b) {
        return b + 128;
    }
}
