// Stand-in for com.aspire.vending.unsubscribe.UnsubscribeRequest of China Mobile's MM in-app billing SDK (closed vendor jar, not on any registry):
// an unsubscribe request as Purchase.unsubscribe builds it.
package com.aspire.vending.unsubscribe;

import android.app.Activity;

import com.aspire.vending.net.BaseRequest;

import mm.vending.OnPurchaseListener;

public class UnsubscribeRequest extends BaseRequest {

	private final OnPurchaseListener listener;

	public UnsubscribeRequest(Activity activity, String appId, OnPurchaseListener listener) {
		setActivity(activity);
		setAppId(appId);
		this.listener = listener;
	}

	public OnPurchaseListener getListener() {
		return listener;
	}
}
