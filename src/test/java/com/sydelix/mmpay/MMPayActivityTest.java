/*
 * Drives MMPayActivity through the billing SDK it wraps and checks that each refusal ends without
 * a payment. setUp registers the app's R class with Ralnevan before any pay activity is built.
 * pay() launches the activity with one fixed order. The two tests differ only in the SIM values
 * set on the TelephonyManager shadow. GameHost serves only to wait, polling a condition or idling
 * for a number of milliseconds.
 */
package com.sydelix.mmpay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.telephony.TelephonyManager;

import cn.ralnevan.g13000203.R;

import com.ralnevan.android.Ralnevan;

import host.GameHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** MMPayActivity's handling of the billing stand-in's answers: nothing is ever paid. */
@RunWith(RobolectricTestRunner.class)
public class MMPayActivityTest {
	/**
	 * Used here only for its waitFor and idle timing helpers.
	 */
	private final GameHost looper = new GameHost();

	@Before
	public void setUp() {
		Activity game = Robolectric.buildActivity(Activity.class).setup().get();
		Ralnevan.registerRalnevanResource(game, R.class.getName());
	}

	/**
	 * Builds the activity with order number 1, amount 10, an order id and a random id. setup()
	 * then takes it through create, start and resume.
	 */
	private ActivityController<MMPayActivity> pay() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MMPayActivity.class);
		intent.putExtra("onum", "1");
		intent.putExtra("amount", "10");
		intent.putExtra("orderid", "10000001-1");
		intent.putExtra("payrandid", "42");
		return Robolectric.buildActivity(MMPayActivity.class, intent).setup();
	}

	private static TelephonyManager telephony() {
		return (TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
	}

	@Test
	public void refusedLicenceShowsItsMessageAndEndsUnpaid() {
		// With operator and subscriber set, the SDK gets past its SIM check, so the refusal comes
		// from the licence check.
		shadowOf(telephony()).setSimOperator("46000");
		shadowOf(telephony()).setSubscriberId("460001234567890");
		MMPayActivity activity = pay().get();

		// Waits up to 10 s for the result alert, recognised by the start of its message.
		assertTrue(looper.waitFor(10000, () -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()).startsWith("\u8ba2\u8d2d\u7ed3\u679c")));
		AlertDialog result = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(String.valueOf(shadowOf(result).getMessage()).contains("mm.10086.cn"));
		// Confirming the alert finishes the activity; idle lets the finish run.
		result.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		looper.idle(200);
		assertTrue(activity.isFinishing());
		// The caller sees RESULT_CANCELED, meaning no payment.
		assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
	}

	@Test
	public void withoutAChinaMobileSimNothingIsOrdered() {
		// No SIM values are set here, so the emulated phone reports no operator.
		MMPayActivity activity = pay().get();
		looper.idle(1000);

		assertEquals("\u521d\u59cb\u5316\uff1a\u975e\u79fb\u52a8\u7528\u6237\uff0c\u4e0d\u80fd\u4f7f\u7528\u8be5\u4e1a\u52a1",
				ShadowToast.getTextOfLatestToast());
		// no order went out: no result, only the SDK's waiting dialog
		assertFalse(activity.isFinishing());
		// Any dialog other than a progress dialog would mean an order result had been shown.
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			assertTrue(dialog instanceof ProgressDialog);
		}
	}
}
