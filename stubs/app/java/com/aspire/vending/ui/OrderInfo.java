// Stand-in for com.aspire.vending.ui.OrderInfo of China Mobile's MM in-app billing SDK (closed vendor jar, not on any registry):
// the order data the payment dialog shows and PayConfirmListener sends.
package com.aspire.vending.ui;

import android.graphics.Bitmap;

import com.aspire.vending.config.SdkConfig;

import mm.vending.OnPurchaseListener;

public class OrderInfo {

	/** Set when the user's answer to the dynamic question was wrong and the dialog shows again. */
	public boolean answerWrong = false;

	private Boolean needCheck = false;
	private boolean passwordPay = false;
	private Boolean gprsPay = false;
	private Boolean phone;
	private boolean licensed;
	private String productId;
	private int orderCount;
	private OnPurchaseListener listener;
	private SdkConfig sdkConfig;
	private Bitmap licenseImage;
	private String orderTip;
	private String questionKey;
	private String sessionId;
	private String uniqueId;

	public Boolean getNeedCheck() {
		return needCheck;
	}

	public boolean isPasswordPay() {
		return passwordPay;
	}

	public Boolean isGprsPay() {
		return gprsPay;
	}

	public void setGprsPay(Boolean gprsPay) {
		this.gprsPay = gprsPay;
	}

	public void setPhone(Boolean phone) {
		this.phone = phone;
	}

	public void setLicensed(boolean licensed) {
		this.licensed = licensed;
	}

	public String getProductId() {
		return productId;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}

	public int getOrderCount() {
		return orderCount;
	}

	public void setOrderCount(int orderCount) {
		this.orderCount = orderCount;
	}

	public OnPurchaseListener getListener() {
		return listener;
	}

	public void setListener(OnPurchaseListener listener) {
		this.listener = listener;
	}

	public SdkConfig getSdkConfig() {
		return sdkConfig;
	}

	public void setSdkConfig(SdkConfig sdkConfig) {
		this.sdkConfig = sdkConfig;
	}

	public Bitmap getLicenseImage() {
		return licenseImage;
	}

	public void setLicenseImage(Bitmap licenseImage) {
		this.licenseImage = licenseImage;
	}

	public String getOrderTip() {
		return orderTip;
	}

	public void setOrderTip(String orderTip) {
		this.orderTip = orderTip;
	}

	public String getQuestionKey() {
		return questionKey;
	}

	public void setQuestionKey(String questionKey) {
		this.questionKey = questionKey;
	}

	public String getSessionId() {
		return sessionId;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	public String getUniqueId() {
		return uniqueId;
	}
}
