/*
 * Checked exception that carries a message and, optionally, the underlying cause; callers must
 * catch it or declare it.
 */
package com.ralnevan.android.lang;

/**
 * Checked exception of the SDK, thrown for example when a controller or the server config is used
 * before it has been installed.
 */
public class SDKException extends Exception {
    private static final long serialVersionUID = 1L;

    public SDKException(String message) {
        super(message);
    }

    public SDKException(String message, Throwable cause) {
        super(message, cause);
    }
}
