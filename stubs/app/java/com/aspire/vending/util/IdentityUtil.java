// Stand-in for com.aspire.vending.util.IdentityUtil of China Mobile's MM in-app billing SDK (closed vendor jar, not on any registry):
// identifies the subscriber an order is billed to.
package com.aspire.vending.util;

import android.app.Activity;
import android.content.Context;
import android.telephony.TelephonyManager;

import mm.vending.OnPurchaseListener.StatusCode;

public class IdentityUtil {

	/** Reported when the subscriber could not be identified. */
	public static StatusCode missingIdCode = StatusCode.SUBSCRIBER_IDENTIFY_TIMEOUT;

	/**
	 * The SIM's subscriber id (IMSI), or null when it cannot be read.
	 */
	public static String getUniqueId(Activity activity) {
		try {
			TelephonyManager tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
			return tm == null ? null : tm.getSubscriberId();
		} catch (SecurityException e) {
			return null;
		}
	}
}
