// Stand-in for com.aspire.vending.net.BaseRequest of China Mobile's MM in-app billing SDK (closed vendor jar, not on any registry):
// the fields common to every request (init, order, unsubscribe).
package com.aspire.vending.net;

import android.app.Activity;

public class BaseRequest {

	private String appId;
	private String appKey;
	private Activity activity;
	private Boolean phone;
	private String deviceId;
	private String imsi;
	private String uniqueId;
	private String productId;

	public String getAppId() {
		return appId;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public String getAppKey() {
		return appKey;
	}

	public void setAppKey(String appKey) {
		this.appKey = appKey;
	}

	public Activity getActivity() {
		return activity;
	}

	public void setActivity(Activity activity) {
		this.activity = activity;
	}

	public void setPhone(Boolean phone) {
		this.phone = phone;
	}

	public String getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public String getImsi() {
		return imsi;
	}

	public void setImsi(String imsi) {
		this.imsi = imsi;
	}

	public String getUniqueId() {
		return uniqueId;
	}

	public void setUniqueId(String uniqueId) {
		this.uniqueId = uniqueId;
	}

	public String getProductId() {
		return productId;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}
}
