/*
 * Wraps android.util.Log with two static switches that gate verbose and debug output, while info,
 * warning and error pass straight through. Each switch setter also sends native code a JSON
 * message holding the function's ordinal and the flag, through JNIProxy.callNative, so the native
 * side logs at the same levels.
 */
package com.ralnevan.android.utils;

import android.util.Log;

import com.ralnevan.android.JNIProxy;

import org.json.JSONObject;

/**
 * The SDK's log. Verbose and debug lines are written only when enabled (Ralnevan's development
 * config or the .ralnevan.debug file); info, warning and error lines always are. Enabling a level
 * also tells native code to log at that level.
 */
public class MLog {
    private static final String TAG = "MLog";

    /**
     * Both switches are off until a setter runs. The Java flag is set before the native call, so a
     * failed native call still leaves Java logging changed.
     */
    private static boolean sDebugLogEnabled = false;
    private static boolean sVerboseLogEnabled = false;

    public static void setDebugLogEnabled(boolean enabled) {
        sDebugLogEnabled = enabled;
        setNativeLogEnabled(JNIProxy.NativeFunctions.SET_DEBUG_LOG_ENABLED, enabled);
    }

    public static void setVerboseLogEnabled(boolean enabled) {
        sVerboseLogEnabled = enabled;
        setNativeLogEnabled(JNIProxy.NativeFunctions.SET_VERBOSE_LOG_ENABLED, enabled);
    }

    private static void setNativeLogEnabled(JNIProxy.NativeFunctions function, boolean enabled) {
        try {
            JSONObject json = new JSONObject();
            // Native code receives the enum's ordinal, not its name, so reordering NativeFunctions
            // changes which native function is asked for.
            json.put("method", function.ordinal());
            json.put("enabled", enabled);
            JNIProxy.callNative(json.toString());
        } catch (Exception e) {
            // Uses Log directly, so this error is written whatever the switches say; the failure
            // is only logged, never thrown.
            Log.e(TAG, "json serialize error:", e);
        }
    }

    public static void v(String tag, String msg) {
        // The message string is built by the caller even when the line is dropped.
        if (sVerboseLogEnabled) {
            Log.v(tag, msg);
        }
    }

    public static void v(String tag, String msg, Throwable tr) {
        if (sVerboseLogEnabled) {
            Log.v(tag, msg, tr);
        }
    }

    public static void d(String tag, String msg) {
        if (sDebugLogEnabled) {
            Log.d(tag, msg);
        }
    }

    public static void d(String tag, String msg, Throwable tr) {
        if (sDebugLogEnabled) {
            Log.d(tag, msg, tr);
        }
    }

    public static void i(String tag, String msg) {
        // Info, warning and error ignore both switches.
        Log.i(tag, msg);
    }

    public static void i(String tag, String msg, Throwable tr) {
        Log.i(tag, msg, tr);
    }

    public static void w(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void w(String tag, String msg, Throwable tr) {
        Log.w(tag, msg, tr);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void e(String tag, String msg, Throwable tr) {
        Log.e(tag, msg, tr);
    }
}
