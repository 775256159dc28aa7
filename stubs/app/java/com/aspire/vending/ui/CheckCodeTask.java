// Stand-in for com.aspire.vending.ui.CheckCodeTask of China Mobile's MM in-app billing SDK (closed vendor jar, not on any registry):
// sends the confirmed order to the MM billing server.
package com.aspire.vending.ui;

import android.app.Activity;
import android.os.Message;

import mm.vending.OnPurchaseListener.StatusCode;

/**
 * The message carries the OrderInfo. The stand-in reaches no billing server, which does not accept
 * an app that is not the MM store's licensed build: the order ends unpaid with BILL_INVALID_APP.
 */
public class CheckCodeTask implements Runnable {

	private final Message message;

	public CheckCodeTask(CheckCodeRequest request, Message message, Activity activity) {
		this.message = message;
	}

	@Override
	public void run() {
		OrderInfo orderInfo = (OrderInfo) message.obj;
		orderInfo.getListener().onBillingFinish(StatusCode.BILL_INVALID_APP, null);
	}
}
