// Stand-in for com.aspire.vending.ui.CheckCodeRequest of China Mobile's MM in-app billing SDK (closed vendor jar, not on any registry):
// the confirmed order (codes the user typed plus the order data) that PayConfirmListener builds.
package com.aspire.vending.ui;

public class CheckCodeRequest {

	private String appId;
	private String dynamicMark;
	private String verifyCode;
	private String orderTip;
	private String deviceId;
	private String imsi;
	private Boolean phone;
	private String payPassword;
	private String smsCode;
	private int orderCount;
	private String sessionId;
	private String productId;
	private String questionKey;
	private String uniqueId;
	private boolean passwordPay;
	private Boolean needCheck;

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public void setDynamicMark(String dynamicMark) {
		this.dynamicMark = dynamicMark;
	}

	public void setVerifyCode(String verifyCode) {
		this.verifyCode = verifyCode;
	}

	public void setOrderTip(String orderTip) {
		this.orderTip = orderTip;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public void setImsi(String imsi) {
		this.imsi = imsi;
	}

	public void setPhone(Boolean phone) {
		this.phone = phone;
	}

	public void setPayPassword(String payPassword) {
		this.payPassword = payPassword;
	}

	public void setSmsCode(String smsCode) {
		this.smsCode = smsCode;
	}

	public void setOrderCount(int orderCount) {
		this.orderCount = orderCount;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}

	public void setQuestionKey(String questionKey) {
		this.questionKey = questionKey;
	}

	public void setUniqueId(String uniqueId) {
		this.uniqueId = uniqueId;
	}

	public void setPasswordPay(boolean passwordPay) {
		this.passwordPay = passwordPay;
	}

	public void setNeedCheck(Boolean needCheck) {
		this.needCheck = needCheck;
	}
}
