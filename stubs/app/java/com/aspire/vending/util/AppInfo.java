// Stand-in for com.aspire.vending.util.AppInfo of China Mobile's MM in-app billing SDK (closed vendor jar, not on any registry):
// the app data the SDK sends with its requests.
package com.aspire.vending.util;

public class AppInfo {

	public static String packageName;

	/**
	 * In the MM SDK this reads the app's MM channel data. The stand-in has none to read.
	 */
	public static void load() {
	}
}
