/*
 * Lazily created singleton that gives the MD5 hex digest and single-line Base64 of a string's
 * UTF-8 bytes. Both methods turn any failure into a RuntimeException, so callers see no checked
 * exception.
 */
package com.ralnevan.android.utils;

import android.util.Base64;

import java.security.MessageDigest;

/**
 * Encodings used to build the account requests ("str" and "sig").
 */
public class Encrypt {
    private static final String TAG = "Encrypt";
    private static Encrypt sInstance = null;

    /**
     * synchronized, so concurrent first calls still create only one instance.
     */
    public static synchronized Encrypt getInstance() {
        if (sInstance == null) {
            sInstance = new Encrypt();
        }
        return sInstance;
    }

    /**
     * @return the MD5 digest of the UTF-8 bytes of src, as 32 lower-case hex digits
     */
    public String encryptMD5(String src) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            // Reuses Crypt.toHex, so the format matches sha1Hex: lower case, two digits per byte.
            return Crypt.toHex(md.digest(src.getBytes("UTF-8")));
        } catch (Exception e) {
            // MD5 and UTF-8 are always available.
            MLog.e(TAG, "md5 error:", e);
            throw new RuntimeException(e);
        }
    }

    /**
     * @return the UTF-8 bytes of src in Base64, on one line without line breaks
     */
    public String encryptBase64(String src) {
        try {
            // NO_WRAP keeps the result on one line; DEFAULT would insert line breaks every 76
            // characters and end with a newline.
            return Base64.encodeToString(src.getBytes("UTF-8"), Base64.NO_WRAP);
        } catch (Exception e) {
            // A null src also ends up here, as a NullPointerException, and is rethrown wrapped.
            MLog.e(TAG, "base64 error:", e);
            throw new RuntimeException(e);
        }
    }
}
