// Stand-in for com.aspire.vending.util.EnvUtil of China Mobile's MM in-app billing SDK (closed vendor jar, not on any registry):
// the environment checks (network, China Mobile SIM) and the client SDK configuration.
package com.aspire.vending.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

public class EnvUtil {

	/** China Mobile's operator codes (MCC 460, MNC 00/02/07/08). */
	private static final String[] CMCC_OPERATORS = { "46000", "46002", "46007", "46008" };

	private static int timeout;
	private static int maxRetries;

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/** Whether the SIM is a China Mobile one. */
	public static boolean isCmccNetwork(Context context) {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		String operator = tm == null ? null : tm.getSimOperator();
		if (operator == null) {
			return false;
		}
		for (String cmcc : CMCC_OPERATORS) {
			if (cmcc.equals(operator)) {
				return true;
			}
		}
		return false;
	}

	public static void setTimeout(int timeoutMillis, int retries) {
		timeout = timeoutMillis;
		maxRetries = retries;
	}

	/** Configuration name handed to MMClientSDK_ForPhone.initialMMSDK. */
	public static String getPhoneConfig() {
		return "phone";
	}

	/** Configuration name handed to MMClientSDK_ForPad.initialMMSDK. */
	public static String getPadConfig() {
		return "pad";
	}
}
