// Stand-in for com.ccit.wlan.phone.MMClientSDK_ForPhone, the security-certificate client bundled
// with China Mobile's MM in-app billing SDK (closed vendor jar, not on any registry).
package com.ccit.wlan.phone;

import android.content.Context;
import android.telephony.TelephonyManager;

/**
 * initialMMSDK keeps the context and answers 0 (set up); the identifiers come from the phone's
 * TelephonyManager. The stand-in's certificate is the SIM identity: checkSecCert answers 0 only
 * while the subscriber id can be read, otherwise 1 (Purchase then runs InitTask, which cannot
 * reach the certificate server).
 */
public class MMClientSDK_ForPhone {

	private static Context sContext;

	public static int initialMMSDK(Context context, String config) {
		sContext = context.getApplicationContext();
		return 0;
	}

	public static String getIMSI() {
		try {
			return telephony().getSubscriberId();
		} catch (SecurityException e) {
			return null;
		}
	}

	public static String getDeviceID() {
		try {
			return telephony().getDeviceId();
		} catch (SecurityException e) {
			return null;
		}
	}

	public static int checkSecCert() {
		return (sContext != null && getIMSI() != null) ? 0 : 1;
	}

	private static TelephonyManager telephony() {
		return (TelephonyManager) sContext.getSystemService(Context.TELEPHONY_SERVICE);
	}
}
