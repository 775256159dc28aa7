// Stand-in for com.aspire.vending.util.SdkGlobals of China Mobile's MM in-app billing SDK (closed vendor jar, not on any registry):
// the SDK's global settings and its log.
package com.aspire.vending.util;

import android.util.Log;

public class SdkGlobals {

	public static String appId;
	public static String productId;

	private static boolean debug = false;

	public static void setDebug(Boolean debugMode) {
		debug = debugMode != null && debugMode;
	}

	/**
	 * level 1: debug, logged only in debug mode; 2 and above: error.
	 */
	public static void log(int level, String tag, String msg) {
		log(level, tag, msg, null);
	}

	public static void log(int level, String tag, String msg, Throwable tr) {
		if (level >= 2) {
			Log.e(tag, msg, tr);
		} else if (debug) {
			Log.d(tag, msg, tr);
		}
	}
}
