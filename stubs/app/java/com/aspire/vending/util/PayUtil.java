// Stand-in for com.aspire.vending.util.PayUtil of China Mobile's MM in-app billing SDK (closed vendor jar, not on any registry):
// device type, client flag and the delivery of every result to the OnPurchaseListener.
package com.aspire.vending.util;

import android.app.Activity;

import com.aspire.vending.net.BaseRequest;
import com.aspire.vending.unsubscribe.UnsubscribeRequest;

import java.util.HashMap;

import mm.vending.OnPurchaseListener;
import mm.vending.OnPurchaseListener.StatusCode;
import mm.vending.OrderRequest;

public class PayUtil {

	/**
	 * The stand-in treats every device as a phone; the China Mobile SIM check then decides.
	 */
	public static boolean isPhone() {
		return true;
	}

	/**
	 * 0: no MM store client on the device.
	 */
	public static int getClientFlag(Activity activity) {
		return 0;
	}

	/**
	 * Calls the listener callback that belongs to the request: onUnsubscribeFinish for an
	 * unsubscribe, onQueryFinish for a licence-only order, onBillingFinish for an order and
	 * onInitFinish for anything else (init).
	 */
	public static void notifyResult(StatusCode code, HashMap result, BaseRequest request, OnPurchaseListener listener) {
		SdkGlobals.log(1, "PayUtil", "result " + code);
		if (listener == null) {
			return;
		}
		if (request instanceof UnsubscribeRequest) {
			listener.onUnsubscribeFinish(code);
		} else if (request instanceof OrderRequest) {
			if (((OrderRequest) request).isLicenseOnly()) {
				listener.onQueryFinish(code, result);
			} else {
				listener.onBillingFinish(code, result);
			}
		} else {
			listener.onInitFinish(code);
		}
	}
}
