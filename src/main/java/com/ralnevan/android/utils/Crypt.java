/*
 * Computes SHA-1 digests as hex text. Its package-visible toHex is also what Encrypt uses for MD5
 * output.
 */
package com.ralnevan.android.utils;

import java.security.MessageDigest;

/**
 * Hashing helpers.
 */
public class Crypt {
    private static final String TAG = "Crypt";

    /**
     * @return the SHA-1 digest of the UTF-8 bytes of text, as 40 lower-case hex digits
     */
    public static String sha1Hex(String text) {
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-1");
            return toHex(md.digest(text.getBytes("UTF-8")));
        } catch (Exception e) {
            // SHA-1 and UTF-8 are always available.
            MLog.e(TAG, "sha1 error:", e);
            // Wrapped as unchecked, so callers need no try block.
            throw new RuntimeException(e);
        }
    }

    static String toHex(byte[] bytes) {
        StringBuilder builder = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // Each byte gives two digits, high nibble first. Masking with 0xf drops the sign
            // extension of negative bytes, so (byte) 0xA5 gives "a5".
            builder.append(Character.forDigit((b >> 4) & 0xf, 16));
            builder.append(Character.forDigit(b & 0xf, 16));
        }
        return builder.toString();
    }
}
