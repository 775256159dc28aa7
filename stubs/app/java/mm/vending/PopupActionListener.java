// Stand-in for mm.vending.PopupActionListener of China Mobile's MM in-app billing SDK (closed
// vendor jar): the payment dialog closed with the back key, which ends the order unpaid.
package mm.vending;

import android.content.DialogInterface;

import com.aspire.vending.ui.OrderInfo;
import com.aspire.vending.ui.PayPopup;

import mm.vending.OnPurchaseListener.StatusCode;

class PopupActionListener implements DialogInterface.OnCancelListener {

	private final OrderInfo orderInfo;

	PopupActionListener(Purchase purchase, PayPopup popup, OrderInfo orderInfo) {
		this.orderInfo = orderInfo;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		orderInfo.getListener().onBillingFinish(StatusCode.BILL_CANCEL_FAIL, null);
	}
}
