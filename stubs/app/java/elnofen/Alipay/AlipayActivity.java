/*
 * Stand-in for the Alipay payment screen (elnofen.Alipay.AlipayActivity) that the game's recharge
 * widget names as its payment intent target (Widget_ReCharge.gotoPayList). The payment service's
 * own screen is not part of this tree. This stand-in takes no payment: it answers unpaid by
 * finishing at once with RESULT_CANCELED.
 */
package elnofen.Alipay;

import android.app.Activity;
import android.os.Bundle;

public class AlipayActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setResult(RESULT_CANCELED);
		finish();
	}
}
