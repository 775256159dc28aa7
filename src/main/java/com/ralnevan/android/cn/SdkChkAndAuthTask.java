/*
 * Runs the login check in the background and decides in onPostExecute, on the main thread, what
 * the answer means. The activity is taken from ActivityStorage when the task is built, and both
 * the request and every dialog or screen that follows use that same activity. A null answer, from
 * any request or I/O failure, shows a retry dialog. Otherwise the answer's type selects completing
 * the login, opening the page in view_url, or reporting through CNLoginController that login is
 * required.
 */
package com.ralnevan.android.cn;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;

import com.sydelix.account.activity.BaseActivity;
import com.sydelix.account.http.RalnevanHttpApiImpl;
import com.sydelix.account.model.SdkChkAndAuthRequest;
import com.sydelix.account.model.SdkChkAndAuthResponse;
import com.sydelix.account.model.SdkChkResponse;
import com.sydelix.account.model.Sso;
import com.sydelix.account.utils.RalnevanException;
import com.sydelix.account.utils.Utility;
import com.sydelix.account.weakaccount.WeakAccountActivity;
import com.ralnevan.android.ActivityStorage;
import com.ralnevan.android.LoginController;
import com.ralnevan.android.Ralnevan;
import com.ralnevan.android.lang.SDKException;
import com.ralnevan.android.utils.MLog;

import java.io.IOException;

/**
 * The CN login check (JNIProxy.checkLoginStatus): sends the device and the saved token to
 * /_sdk_weak_chk_and_auth and acts on the answer.
 * <ul>
 * <li>login_complete, already_login, logged_in: the token is saved, the credentials of the answer
 * go to CNLoginController, and the login completes for the user.</li>
 * <li>an answer with view_url: WeakAccountActivity shows that page (extras view_url, btn_url), where
 * the player logs in or plays as a guest.</li>
 * <li>otherwise the login is required.</li>
 * </ul>
 * When the server cannot be reached the player is asked to retry.
 */
public class SdkChkAndAuthTask extends AsyncTask<Void, Void, SdkChkAndAuthResponse> {

	private static final String TAG = "SdkChkAndAuthTask";

	// the path RalnevanHttpApiImpl.sdkChkAndAuth requests; the request is signed for this url
	private static final String SDK_CHK_AND_AUTH = "/_sdk_weak_chk_and_auth";

	/**
	 * These three constants are the title, message and button label of the retry dialog.
	 */
	private static final String CONNECTION_ALERT_DIALOG_TITLE = "\u670d\u52a1\u5668\u8fde\u63a5\u9519\u8bef";
	private static final String CONNECTION_ALERT_DIALOG_MESSAGE = "\u8bf7\u786e\u8ba4\u7f51\u7edc\u8fde\u63a5\u3002";
	private static final String RETRY = "\u91cd\u8bd5";

	private Activity mActivity;

	public SdkChkAndAuthTask() {
		// The activity is fixed here, before execute, and is not read again later.
		mActivity = ActivityStorage.getInstance().getCurrent();
	}

	@Override
	protected SdkChkAndAuthResponse doInBackground(Void... params) {
		try {
			SdkChkAndAuthRequest request = new SdkChkAndAuthRequest(mActivity,
					GlobalVAR.API_SSL_SERVER + SDK_CHK_AND_AUTH);
			return RalnevanHttpApiImpl.createHttpApi().sdkChkAndAuth(request);
		} catch (RalnevanException e) {
			MLog.e(TAG, "sdk check error:", e);
		} catch (IOException e) {
			MLog.e(TAG, "sdk check error:", e);
		}
		// Both failures are only logged and reduced to null, which onPostExecute answers with the
		// retry dialog.
		return null;
	}

	@Override
	protected void onPostExecute(SdkChkAndAuthResponse response) {
		if (response == null) {
			showRetryDialog();
			return;
		}

		CNLoginController controller;
		try {
			// If no controller is available, the answer is dropped after logging, and no dialog or
			// screen follows.
			controller = (CNLoginController) LoginController.getInstance();
		} catch (SDKException e) {
			MLog.e(TAG, "login controller error:", e);
			return;
		}

		String type = response.getSdkChkType();
		MLog.d(TAG, "sdk_chk_type:" + type);
		if (SdkChkResponse.TYPE_LOGIN_COMPLETE.equals(type)
				|| SdkChkAndAuthResponse.TYPE_AlREADY_LOGIN.equals(type)
				|| SdkChkAndAuthResponse.TYPE_LOGGED_IN.equals(type)) {
			// The token is saved before the controller hears of the login, so it is already stored
			// when onLoginComplete runs; credentials are passed on only when the answer has them.
			Utility.writeToken(new Sso(response.getToken(), response.getUserId(), response.getUsername()));
			if (response.getCredentialsInfo() != null) {
				controller.updatingCredentialsInfo(response.getCredentialsInfo(), response.getAppInfo());
			}
			controller.onLoginComplete(response.getUserId());
			Utility.toastWelcome(mActivity, response.getUsername(), response.isModified());
		} else if (!Utility.isEmpty(response.getViewURL())) {
			Intent intent = new Intent(mActivity, WeakAccountActivity.class);
			intent.putExtra(WeakAccountActivity.EXTRA_VIEW_URL, response.getViewURL());
			intent.putExtra(WeakAccountActivity.EXTRA_BTN_URL, response.getBtnURL());
			intent.putExtra(BaseActivity.IS_SHOW_PROMPT, true);
			mActivity.startActivity(intent);
		} else {
			controller.onLoginRequired();
		}
	}

	private void showRetryDialog() {
		// The dialog cannot be cancelled, so the only way out is the retry button, which calls
		// Ralnevan.checkLoginStatus again.
		new AlertDialog.Builder(mActivity)
				.setTitle(CONNECTION_ALERT_DIALOG_TITLE)
				.setMessage(CONNECTION_ALERT_DIALOG_MESSAGE)
				.setCancelable(false)
				.setPositiveButton(RETRY, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Ralnevan.checkLoginStatus();
					}
				}).show();
	}
}
