// Stand-in for mm.vending.CancelListener of China Mobile's MM in-app billing SDK (closed vendor
// jar): the payment dialog's cancel button, which ends the order unpaid.
package mm.vending;

import android.app.Dialog;
import android.view.View;

import com.aspire.vending.ui.OrderInfo;

import mm.vending.OnPurchaseListener.StatusCode;

class CancelListener implements View.OnClickListener {

	private final Dialog dialog;
	private final OrderInfo orderInfo;

	CancelListener(Purchase purchase, Dialog dialog, OrderInfo orderInfo) {
		this.dialog = dialog;
		this.orderInfo = orderInfo;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
		orderInfo.getListener().onBillingFinish(StatusCode.BILL_CANCEL_FAIL, null);
	}
}
