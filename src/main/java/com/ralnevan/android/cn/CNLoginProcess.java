/*
 * Wraps one web view and its client for the login flow: loadUrl applies a LoadUrlOption to the
 * client before loading, the client turns page commands into calls on LoginController, and load
 * errors and timeouts go to native code as a LOGIN_DIALOG_ON_ERROR message. The dialog showing the
 * web view is created on the first visible load, reused afterwards, and hidden before each login
 * result is forwarded. onDestroy releases the dialog, the client and the web view, after which the
 * object cannot be used again.
 */
package com.ralnevan.android.cn;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.webkit.WebView;

import com.ralnevan.android.ActivityStorage;
import com.ralnevan.android.JNIProxy;
import com.ralnevan.android.LoadUrlOption;
import com.ralnevan.android.LoginController;
import com.ralnevan.android.cn.widget.CNUIWebView;
import com.ralnevan.android.cn.widget.CNWebViewClient;
import com.ralnevan.android.lang.SDKException;
import com.ralnevan.android.utils.MLog;

import org.json.JSONObject;

/**
 * The web view in which CNLoginController runs the login pages (/_sdk_auth, /_sdk_chk2, /_lg,
 * /_logout). It works unseen; a page loaded with showWebView is shown in a dialog on the current
 * activity until the page answers with a login command. The ngcore:// commands of the pages go
 * to the LoginController.
 */
public class CNLoginProcess {

	private static final String TAG = "CNLoginProcess";

	private WebView mWebView;
	private CNLoginWebViewClient mWebViewClient;
	private Dialog mDialog = null;

	public class CNLoginWebViewClient extends CNWebViewClient {

		public CNLoginWebViewClient(WebView webView) throws SDKException {
			super(webView);
		}

		@Override
		protected void handleSessionResponse(String url) throws SDKException {
			// Result commands close the visible dialog before LoginController reacts, so a screen
			// it opens is not covered by the login page; the outgoing and launching commands below
			// leave the dialog as it is.
			hideWebView();
			LoginController.getInstance().handleSessionResponse(url);
		}

		@Override
		protected void handleTokenUpdateResponse(String url) throws SDKException {
			hideWebView();
			LoginController.getInstance().handleTokenUpdateResponse(url);
		}

		@Override
		protected void handleSsoLoginResponse(String url) throws SDKException {
			hideWebView();
			LoginController.getInstance().handleSsoLoginResponse(url);
		}

		@Override
		protected void handleLoginCancelResponse(String url) throws SDKException {
			hideWebView();
			LoginController.getInstance().handleLoginCancelResponse(url);
		}

		@Override
		protected void handleOutgoingResponse(String url) throws SDKException {
			LoginController.getInstance().handleOutgoingResponse(url);
		}

		@Override
		protected void handleLaunchingResponse(String url) throws SDKException {
			LoginController.getInstance().handleLaunchingResponse(url);
		}

		@Override
		protected void handleInAppBillingResponse(String url) throws SDKException {
			MLog.w(TAG, "Cannot handle in-app billing command:" + url);
		}

		@Override
		protected void handleUsersPickedResponse(String url) throws SDKException {
			MLog.w(TAG, "Cannot handle users picked command:" + url);
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			com.ralnevan.android.Error error = new com.ralnevan.android.Error();
			error.setCode(errorCode);
			error.setDescription(description);
			onError(error);
		}

		/**
		 * Sends the error to native code as JSON such as {"method": n, "error": {"code": 500,
		 * "description": ...}}, where n is the ordinal of LOGIN_DIALOG_ON_ERROR. Reordering that
		 * enum therefore changes the number native code receives. A serialization failure is only
		 * logged.
		 */
		public void onError(com.ralnevan.android.Error error) {
			try {
				JSONObject json = new JSONObject();
				json.put("method", JNIProxy.NativeFunctions.LOGIN_DIALOG_ON_ERROR.ordinal());
				json.put("error", error.toJson());
				JNIProxy.callNative(json.toString());
			} catch (Exception e) {
				MLog.e(TAG, "json serialize error:", e);
			}
		}
	}

	public CNLoginProcess(Context context) throws SDKException {
		mWebView = new CNUIWebView(context);
		mWebViewClient = new CNLoginWebViewClient(mWebView);
		mWebView.setWebViewClient(mWebViewClient);
	}

	public void loadUrl(String url, LoadUrlOption option) {
		// With a null option the client keeps its current settings; otherwise the timeout is armed
		// and the dialog is shown before loading, and progress and command waiting are set for
		// this load.
		if (option != null) {
			if (option.checkTimeout) {
				setTimeout(CNWebViewClient.CONNECTION_TIMEOUT);
			}
			if (option.showWebView) {
				showWebView();
			}
			mWebViewClient.toggleProgressDialog(option.showProgress);
			mWebViewClient.setWaitingForNgCommand(option.waitingForNgCommand);
		}
		mWebViewClient.loadUrl(url);
	}

	private void setTimeout(int timeout) {
		mWebViewClient.setTimeout(timeout);
		mWebViewClient.setTimeoutHandler(new CNWebViewClient.TimeoutHandler() {
			@Override
			public void onTimeout() {
				// The url stays empty if the web view has been destroyed; a timeout is reported
				// like a load error, with code 500.
				String url = "";
				if (mWebView != null) {
					url = mWebView.getUrl();
				}
				MLog.e(TAG, "WebView is timeout!:" + url);
				com.ralnevan.android.Error error = new com.ralnevan.android.Error();
				error.setCode(500);
				error.setDescription("Error.  Request timeout.");
				if (mWebViewClient != null) {
					mWebViewClient.onError(error);
				}
			}
		});
	}

	private void showWebView() {
		// The dialog is created once, on the activity that is current at the first visible load,
		// and later loads reuse it even if the current activity has changed since.
		if (mDialog == null) {
			mDialog = new Dialog(ActivityStorage.getInstance().getCurrent());
			mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			mDialog.setContentView(mWebView);
		}
		mDialog.show();
	}

	private void hideWebView() {
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}
	}

	public void onPause() {
		if (mWebViewClient != null) {
			mWebViewClient.onPause();
		}
	}

	public void onDestroy() {
		// The dialog is dismissed before the web view inside it is destroyed; the fields are then
		// cleared, so loadUrl must not be called after this.
		hideWebView();
		mDialog = null;
		if (mWebViewClient != null) {
			mWebViewClient.onDestroy();
			mWebViewClient = null;
		}
		if (mWebView != null) {
			mWebView.destroy();
			mWebView = null;
		}
	}
}
