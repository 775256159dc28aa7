// Stand-in for com.aspire.vending.ui.PayPopup of China Mobile's MM in-app billing SDK (closed vendor jar, not on any registry):
// the payment confirmation dialog.
package com.aspire.vending.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A plain dialog: order tip, licence image, the input fields PayConfirmListener looks up by id
 * (0 check code, 1 payment password, 3 SMS code), and confirm, cancel and new-code buttons.
 */
public class PayPopup {

	private static final int ID_VERIFY_CODE = 0;
	private static final int ID_PAY_PASSWORD = 1;
	private static final int ID_SMS_CODE = 3;

	private final Activity activity;
	private final OrderInfo orderInfo;
	private Dialog dialog;
	private Button confirmButton;
	private Button cancelButton;
	private Button refreshButton;

	public PayPopup(Activity activity, OrderInfo orderInfo) {
		this.activity = activity;
		this.orderInfo = orderInfo;
	}

	public Dialog create() {
		dialog = new Dialog(activity);
		dialog.setTitle("确认支付");
		LinearLayout layout = new LinearLayout(activity);
		layout.setOrientation(LinearLayout.VERTICAL);

		TextView tip = new TextView(activity);
		tip.setText(orderInfo.getOrderTip());
		layout.addView(tip);
		if (orderInfo.getLicenseImage() != null) {
			ImageView image = new ImageView(activity);
			image.setImageBitmap(orderInfo.getLicenseImage());
			layout.addView(image);
		}
		if (orderInfo.getNeedCheck()) {
			layout.addView(createField(ID_VERIFY_CODE, "验证码", InputType.TYPE_CLASS_TEXT));
			refreshButton = new Button(activity);
			refreshButton.setText("换一个");
			layout.addView(refreshButton);
		}
		if (orderInfo.isPasswordPay()) {
			layout.addView(createField(ID_PAY_PASSWORD, "支付密码",
					InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD));
		} else if (!orderInfo.isGprsPay()) {
			layout.addView(createField(ID_SMS_CODE, "短信验证码", InputType.TYPE_CLASS_NUMBER));
		}
		confirmButton = new Button(activity);
		confirmButton.setText("确认");
		layout.addView(confirmButton);
		cancelButton = new Button(activity);
		cancelButton.setText("取消");
		layout.addView(cancelButton);

		dialog.setContentView(layout);
		return dialog;
	}

	private EditText createField(int id, String hint, int inputType) {
		EditText field = new EditText(activity);
		field.setId(id);
		field.setHint(hint);
		field.setInputType(inputType);
		return field;
	}

	public void setConfirmListener(View.OnClickListener listener) {
		confirmButton.setOnClickListener(listener);
	}

	public void setCancelListener(View.OnClickListener listener) {
		cancelButton.setOnClickListener(listener);
	}

	public void setRefreshListener(View.OnClickListener listener) {
		if (refreshButton != null) {
			refreshButton.setOnClickListener(listener);
		}
	}

	public void setActionListener(DialogInterface.OnCancelListener listener) {
		dialog.setOnCancelListener(listener);
	}

	public String getVerifyCode() {
		return fieldText(ID_VERIFY_CODE);
	}

	public String getPayPassword() {
		return fieldText(ID_PAY_PASSWORD);
	}

	public String getSmsCode() {
		return fieldText(ID_SMS_CODE);
	}

	private String fieldText(int id) {
		EditText field = (EditText) dialog.findViewById(id);
		return field == null ? "" : field.getText().toString();
	}
}
