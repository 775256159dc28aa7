// Stand-in for mm.vending.RefreshCodeListener of China Mobile's MM in-app billing SDK (closed
// vendor jar): the payment dialog's "new check code" button, which closes the dialog and queries
// the order again through the worker handler.
package mm.vending;

import android.app.Dialog;
import android.os.Message;
import android.view.View;

class RefreshCodeListener implements View.OnClickListener {

	private final Dialog dialog;
	private final OrderRequest request;
	private final Message message;

	RefreshCodeListener(Purchase purchase, Dialog dialog, OrderRequest request, Message message) {
		this.dialog = dialog;
		this.request = request;
		this.message = message;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
		message.obj = request;
		message.sendToTarget();
	}
}
