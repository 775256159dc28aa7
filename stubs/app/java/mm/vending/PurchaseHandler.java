// Stand-in for mm.vending.PurchaseHandler of China Mobile's MM in-app billing SDK (closed vendor
// jar): the worker-thread handler Purchase posts its requests to.
package mm.vending;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.aspire.vending.ui.OrderInfo;
import com.aspire.vending.unsubscribe.UnsubscribeRequest;
import com.aspire.vending.util.PayUtil;

import mm.vending.OnPurchaseListener.StatusCode;

/**
 * 2001: an OrderInfo is shown as the payment dialog on the UI thread; an OrderRequest (refresh of
 * the check code) is queried again. 2002: an order or licence query runs PurchaseThread. 2003: an
 * unsubscribe; nothing was ever ordered through this stand-in, so it ends UNSUB_NOT_FOUND.
 */
class PurchaseHandler extends Handler {

	static final int MSG_SHOW_PAYMENT = 2001;
	static final int MSG_ORDER = 2002;
	static final int MSG_UNSUBSCRIBE = 2003;

	private final Purchase purchase;

	PurchaseHandler(Purchase purchase, Looper looper, String appId, String appKey) {
		super(looper);
		this.purchase = purchase;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case MSG_SHOW_PAYMENT:
			if (msg.obj instanceof OrderInfo) {
				final OrderInfo orderInfo = (OrderInfo) msg.obj;
				purchase.activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						purchase.showPaymentDialog(orderInfo);
					}
				});
			} else if (msg.obj instanceof OrderRequest) {
				new PurchaseThread((OrderRequest) msg.obj, obtainMessage(MSG_SHOW_PAYMENT)).run();
			}
			break;
		case MSG_ORDER:
			new PurchaseThread((OrderRequest) msg.obj, obtainMessage(MSG_SHOW_PAYMENT)).run();
			break;
		case MSG_UNSUBSCRIBE:
			UnsubscribeRequest request = (UnsubscribeRequest) msg.obj;
			PayUtil.notifyResult(StatusCode.UNSUB_NOT_FOUND, null, request, request.getListener());
			break;
		default:
			break;
		}
	}
}
