// Stand-in for com.ccit.wlan.MMClientSDK_ForPad, the tablet security-certificate client bundled
// with China Mobile's MM in-app billing SDK (closed vendor jar, not on any registry).
package com.ccit.wlan;

import android.content.Context;
import android.telephony.TelephonyManager;

/**
 * initialMMSDK keeps the context and answers 0 (set up); the identifiers come from the device's
 * TelephonyManager. Purchase refuses tablets (ENV_NOTSUPPORT_PAD) before it comes here.
 */
public class MMClientSDK_ForPad {

	private static Context sContext;

	public static int initialMMSDK(Context context, String config) {
		sContext = context.getApplicationContext();
		return 0;
	}

	public static String getIMSI_PAD() {
		try {
			return telephony().getSubscriberId();
		} catch (SecurityException e) {
			return null;
		}
	}

	public static String getDeviceID_PAD() {
		try {
			return telephony().getDeviceId();
		} catch (SecurityException e) {
			return null;
		}
	}

	private static TelephonyManager telephony() {
		return (TelephonyManager) sContext.getSystemService(Context.TELEPHONY_SERVICE);
	}
}
