// Stand-in for com.aspire.vending.net.LicenseQuery of China Mobile's MM in-app billing SDK (closed vendor jar, not on any registry):
// the licence query to the MM server. The stand-in reaches no server and always refuses.
package com.aspire.vending.net;

import com.aspire.vending.data.CacheManager;
import com.aspire.vending.data.DataStore;
import com.aspire.vending.data.LicenseQueryRequest;
import com.aspire.vending.data.LicenseResponse;

import mm.vending.OnPurchaseListener.StatusCode;

/**
 * Every query is refused with AUTH_NOT_DOWNLOAD (the app is not the MM store's licensed build),
 * with no response. Only a test may set another answer with setTestAnswer; the app never calls it.
 */
public class LicenseQuery {

	private static StatusCode testCode = null;
	private static String testOrderId = null;

	private LicenseResponse response;
	private StatusCode statusCode;

	/**
	 * For tests only: answer the following queries with this code and a response carrying this
	 * order id, as a paid order (e.g. BILL_SUCCEED) would be answered. A null code restores the
	 * refusal.
	 */
	public static void setTestAnswer(StatusCode code, String orderId) {
		testCode = code;
		testOrderId = orderId;
	}

	public void setCacheManager(CacheManager cacheManager) {
	}

	public void setDataStore(DataStore dataStore) {
	}

	public Boolean execute(LicenseQueryRequest request, String sessionId) {
		if (testCode != null) {
			statusCode = testCode;
			response = new LicenseResponse(testOrderId);
			return true;
		}
		statusCode = StatusCode.AUTH_NOT_DOWNLOAD;
		response = null;
		return false;
	}

	public LicenseResponse getResponse() {
		return response;
	}

	public StatusCode getStatusCode() {
		return statusCode;
	}
}
