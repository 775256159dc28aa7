/*
 * Handles the confirm button of the payment popup. It first checks that each input the order
 * requires has been filled, then checks the DynamicMark state. After that it dismisses the dialog
 * and posts a CheckCodeTask to the Purchase worker handler. That task carries a CheckCodeRequest
 * built from the Purchase session fields, the OrderInfo and the values typed into the popup. A
 * validation failure shows a toast and returns with the dialog still open so the user can correct
 * it. A failed mark or a missing unique id instead ends billing through the order's listener.
 */
package mm.vending;

import android.app.Dialog;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.aspire.vending.fingerprint.DynamicMark;
import com.aspire.vending.ui.CheckCodeRequest;
import com.aspire.vending.ui.CheckCodeTask;
import com.aspire.vending.ui.OrderInfo;
import com.aspire.vending.ui.PayPopup;
import com.aspire.vending.util.IdentityUtil;

import mm.vending.OnPurchaseListener.StatusCode;

class PayConfirmListener implements View.OnClickListener {
	private final Boolean needCaptCha;
	private final Dialog verifyDialog;
	private final OrderInfo orderInfo;
	final Purchase purchase;
	private final PayPopup dialog;

	PayConfirmListener(Purchase purchase, Boolean neecChk, Dialog verifyDialog,
			OrderInfo orderInfo, PayPopup dialog) {
		this.purchase = purchase;
		this.needCaptCha = neecChk;
		this.verifyDialog = verifyDialog;
		this.orderInfo = orderInfo;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		// The captcha field is checked only when the order needs a check; its text is trimmed in
		// place, so input made only of spaces counts as empty.
		if (needCaptCha) {
			EditText verifyCode = (EditText) verifyDialog
					.findViewById(0);
			verifyCode.setText(verifyCode.getText().toString().trim());
			if (verifyCode != null
					&& verifyCode.getText().toString().length() == 0) {
				Toast.makeText(purchase.activity, "请输入验证码", Toast.LENGTH_SHORT).show();
				return;
			}
		}
		// Password pay and SMS code are exclusive. A password order needs the password field, and
		// a non-password order that is not GPRS pay needs the SMS code. A GPRS order needs
		// neither; hidden fields are skipped through isShown().
		if (orderInfo.isPasswordPay()) {
			EditText cmmPass = (EditText) verifyDialog
					.findViewById(1);
			if (cmmPass != null && cmmPass.isShown()
					&& cmmPass.getText().toString().length() == 0) {
				Toast.makeText(purchase.activity, "请输入支付密码", Toast.LENGTH_SHORT)
						.show();
				return;
			}
		} else if (!orderInfo.isGprsPay()) {
			EditText smscode = (EditText) verifyDialog
					.findViewById(3);
			if (smscode != null && smscode.isShown()
					&& smscode.getText().toString().length() == 0) {
				Toast.makeText(purchase.activity, "请收入短信验证码", Toast.LENGTH_SHORT)
						.show();
				return;
			}
		}

		// Stays empty while DynamicMark is disabled, so the request then carries an empty mark.
		String dynamicKey = "";
		if (DynamicMark.enabled) {
			dynamicKey = DynamicMark.getMark();
			int state = DynamicMark.getState();
			// State -6 returns without dismissing, leaving the user to confirm again later; any
			// other non-zero state closes the dialog and reports BILL_DYMARK_CREATE_ERROR.
			if (state == -6) {
				Toast.makeText(purchase.activity, "指纹正在获取中,请稍后再试",
						Toast.LENGTH_SHORT).show();
				return;
			} else if (state != 0) {
				verifyDialog.dismiss();
				orderInfo
						.getListener()
						.onBillingFinish(
								StatusCode.BILL_DYMARK_CREATE_ERROR,
								null);
				return;
			}

		}
		verifyDialog.dismiss();

		CheckCodeRequest request = new CheckCodeRequest();
		request.setAppId(purchase.appId);
		request.setDynamicMark(dynamicKey);
		// The verify code, password and SMS code are read from the popup, not from the dialog
		// views checked above.
		request.setVerifyCode(dialog.getVerifyCode());
		request.setOrderTip(orderInfo.getOrderTip());
		request.setDeviceId(purchase.deviceId);
		request.setImsi(purchase.imsi);
		request.setPhone(purchase.isPhone);
		request.setPayPassword(dialog.getPayPassword());
		request.setSmsCode(dialog.getSmsCode());
		request.setOrderCount(orderInfo.getOrderCount());
		request.setSessionId(orderInfo.getSessionId());
		request.setProductId(orderInfo.getProductId());
		request.setQuestionKey(orderInfo.getQuestionKey());
		request.setUniqueId(orderInfo.getUniqueId());
		request.setPasswordPay(orderInfo.isPasswordPay());
		request.setNeedCheck(orderInfo.getNeedCheck());

		// The unique id copied from orderInfo above is replaced by the one Purchase obtained at
		// construction; without it billing ends with IdentityUtil.missingIdCode and no task is
		// posted.
		if (purchase.uniqueId == null) {
			orderInfo.getListener().onBillingFinish(
					IdentityUtil.missingIdCode, null);
		} else {
			request.setUniqueId(purchase.uniqueId);
			// The task is handed a message preset with what 2001 and this orderInfo, and it runs
			// on the worker thread because it is posted to workerHandler.
			Message msg = purchase.workerHandler
					.obtainMessage(2001);
			msg.obj = orderInfo;
			CheckCodeTask p = new CheckCodeTask(
					request, msg,purchase.activity
					);
			purchase.workerHandler.post(p);
		}
	}
}
