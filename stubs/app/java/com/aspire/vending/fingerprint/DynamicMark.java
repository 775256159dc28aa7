// Stand-in for com.aspire.vending.fingerprint.DynamicMark of China Mobile's MM in-app billing SDK (closed vendor jar, not on any registry):
// the app's dynamic fingerprint, the answer to a question the licence server may ask.
package com.aspire.vending.fingerprint;

import android.app.Activity;
import android.util.Base64;

/**
 * The stand-in cannot compute a fingerprint: when a question is set (enabled), getState reports
 * an error, and PayConfirmListener then ends the order with BILL_DYMARK_CREATE_ERROR.
 */
public class DynamicMark {

	/** State when no fingerprint could be made. */
	private static final int STATE_NO_MARK = -1;

	public static boolean enabled = false;

	private static String question;
	private static String questionKey;

	public static void init(String appId, String appKey, Activity activity) {
		enabled = false;
	}

	public static void setQuestion(String dynamicQuestion, String key) {
		question = dynamicQuestion;
		questionKey = key;
	}

	public static String getMark() {
		return "";
	}

	public static int getState() {
		return STATE_NO_MARK;
	}

	public static byte[] decodeBase64(String data) {
		return Base64.decode(data, Base64.DEFAULT);
	}
}
