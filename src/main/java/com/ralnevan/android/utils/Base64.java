/*
 * Passes decoding straight to the platform's android.util.Base64, so its flags and its exception
 * on bad input apply unchanged.
 */
package com.ralnevan.android.utils;

/**
 * Base64 for the in-app billing code; the same contract as android.util.Base64.
 */
public class Base64 {

    /**
     * Decodes Base64 text.
     *
     * @param str   the Base64 text
     * @param flags android.util.Base64 flags; 0 is DEFAULT
     * @throws IllegalArgumentException if str is not valid Base64
     */
    public static byte[] decode(String str, int flags) {
        return android.util.Base64.decode(str, flags);
    }
}
