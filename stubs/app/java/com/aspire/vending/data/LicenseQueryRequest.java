// Stand-in for com.aspire.vending.data.LicenseQueryRequest of China Mobile's MM in-app billing SDK (closed vendor jar, not on any registry):
// the fields PurchaseThread sets on a licence query.
package com.aspire.vending.data;

public class LicenseQueryRequest {

	private String merchantId;
	private String merchantKey;
	private String productId;
	private String extData;
	private String orderCount;
	private String clientFlag;
	private String deviceId;
	private String imsi;
	private Boolean autoRenew;
	private String sessionKey;

	public void setMerchantId(String merchantId) {
		this.merchantId = merchantId;
	}

	public void setMerchantKey(String merchantKey) {
		this.merchantKey = merchantKey;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}

	public void setExtData(String extData) {
		this.extData = extData;
	}

	public void setOrderCount(String orderCount) {
		this.orderCount = orderCount;
	}

	public void setClientFlag(String clientFlag) {
		this.clientFlag = clientFlag;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public void setImsi(String imsi) {
		this.imsi = imsi;
	}

	public void setAutoRenew(Boolean autoRenew) {
		this.autoRenew = autoRenew;
	}

	public void setSessionKey(String sessionKey) {
		this.sessionKey = sessionKey;
	}
}
