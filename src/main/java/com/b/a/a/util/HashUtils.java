/*
 * Turns a string into a short Base64 text. computeHash folds the characters into a 64-bit value,
 * longToBytes splits that value into eight bytes, most significant first, and encodeBase64 encodes
 * them. If the encoder throws, encodeBase64 returns a fixed marker text instead.
 */
package com.b.a.a.util;

public class HashUtils {
    public static String hashToBase64(String input) {
        return hashToBase64WithCharset(input, "ISO-8859-1");
    }

    public static String hashToBase64WithCharset(String input, String charset) {
        return encodeBase64(longToBytes(hash(input)));
    }

    public static String encodeBase64(byte[] input) {
        String output = "BASE64_CONVERSION_FAILED";
        try {
            // Encoder failures are swallowed, so the marker text set above is returned.
            output = new String(Base64Encoder.encode(input, false));
        } catch (Exception e) {
        }
        return output.toString();
    }

    public static byte[] longToBytes(long source) {
        byte[] bytes = new byte[8];
        int j = 0;
        // The shifts 56, 48, and so on down to 0 take the bytes from most to least significant, so
        // 0x0102030405060708 gives {1, 2, 3, 4, 5, 6, 7, 8}.
        for (int i = 56; i >= 0; i -= 8) {
            bytes[j] = (byte) ((int) (source >>> i));
            j++;
        }
        return bytes;
    }

    public static long hash(String data) {
        return computeHash(data);
    }

    public static long computeHash(String data) {
        long accumulator = -1431655766L;
        // Empty input skips the loop, so the starting seed itself is returned.
        for (int i = 0; i < data.length(); i++) {
            // even and odd positions mix the character in differently
            if ((i & 1) == 0) {
                accumulator ^= (accumulator << 7) ^ (((long) data.charAt(i)) * (accumulator >> 3));
            } else {
                accumulator ^= ~(((accumulator << 11) + data.charAt(i)) ^ (accumulator >> 5));
            }
        }
        return accumulator;
    }
}
