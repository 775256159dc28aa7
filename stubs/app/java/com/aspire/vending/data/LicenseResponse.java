// Stand-in for com.aspire.vending.data.LicenseResponse of China Mobile's MM in-app billing SDK (closed vendor jar, not on any registry):
// the answer of a licence query as PurchaseThread reads it.
package com.aspire.vending.data;

/**
 * Only a test's paid answer (LicenseQuery.setTestAnswer) creates one: it carries the order id and
 * asks for no confirmation, so no payment dialog, dynamic question or licence image follows.
 */
public class LicenseResponse {

	private final String orderId;

	public LicenseResponse(String orderId) {
		this.orderId = orderId;
	}

	public String getOrderId() {
		return orderId;
	}

	public boolean isConfirmRequired() {
		return false;
	}

	public String getDynamicQuestion() {
		return null;
	}

	public String getQuestionKey() {
		return null;
	}

	public Boolean isGprsPay() {
		return false;
	}

	public String getLicenseData() {
		return null;
	}

	public String getOrderTip() {
		return null;
	}

	public String getLicensedFlag() {
		return "0";
	}
}
