/*
 * Shows web content in a fixed-size dialog whose WebView is built in the constructor and driven by
 * the inner client. That client turns command URLs into native calls or passes them to the shared
 * WebDialogController. loadUrl applies the LoadUrlOption settings before loading, and showDialog
 * attaches the optional close bar and the WebView the first time the dialog appears. Timeouts,
 * load errors and ng commands are each sent to JNIProxy.callNative as JSON with a method ordinal.
 * dismiss tears the WebView and client down, while doDismiss first tells native code the dialog
 * was closed.
 */
package com.ralnevan.android.cn;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.ralnevan.android.Error;
import com.ralnevan.android.JNIProxy;
import com.ralnevan.android.LoadUrlOption;
import com.ralnevan.android.WebDialogController;
import com.ralnevan.android.cn.widget.CNUIWebView;
import com.ralnevan.android.cn.widget.CNWebViewClient;
import com.ralnevan.android.lang.SDKException;
import com.ralnevan.android.utils.MLog;
import com.ralnevan.android.utils.UrlUtils;

import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class CNWebDialog extends Dialog {

	private static final String TAG = "CNWebDialog";

	/**
	 * Width and height before scaling by screen density; the portrait pair swaps them, so the
	 * longer side follows the longer side of the screen.
	 */
	static final float[] DIMENSIONS_LANDSCAPE = { 440, 280 };
	static final float[] DIMENSIONS_PORTRAIT = { 280, 440 };

	/**
	 * Lets showDialog add the close bar and WebView to mContent only once, since adding a view
	 * that already has a parent throws.
	 */
	private boolean hasAddedWebView = false;

	private LinearLayout mContent;

	/**
	 * Stays null until setCloseButton runs; it must be set before the first showDialog to appear
	 * above the WebView.
	 */
	private LinearLayout mCloseButtonSet = null;

	private WebView mWebView;

	private boolean isPortrateLayout;

	private CNDialogWebViewClient mWebViewClient;

	public CNWebDialog(Context context) throws SDKException {
		super(context);
		// The WebView and its client exist from construction, so loadUrl can start loading before
		// the dialog is ever shown.
		createWebView();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mContent = new LinearLayout(getContext());
		mContent.setOrientation(LinearLayout.VERTICAL);

		// Must run before addContentView, because a window feature cannot be requested once
		// content has been added.
		setTitle();

		// Store the display object
		Display mDisplay = getWindow().getWindowManager().getDefaultDisplay();

		float density = getContext().getResources().getDisplayMetrics().density;
		MLog.v(TAG, "display scale=" + density);

		float[] dimensions;

    if (mDisplay.getWidth() < mDisplay.getHeight()) {
      dimensions = DIMENSIONS_PORTRAIT;
		} else {
			dimensions = DIMENSIONS_LANDSCAPE;
		}

		// Converts to pixels, rounding to nearest: at density 1.5 a portrait dialog becomes
		// (int)(280*1.5+0.5)=420 wide by (int)(440*1.5+0.5)=660 high.
		addContentView(mContent, new FrameLayout.LayoutParams((int)(dimensions[0] * density + 0.5f), (int)(dimensions[1] * density + 0.5f)));

		if (mDisplay.getWidth() < mDisplay.getHeight()) {
			isPortrateLayout = true;
		} else {
			isPortrateLayout = false;
		}
	}

	private void setTitle() {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	}

	private void createWebView() throws SDKException {
		mWebView = new CNUIWebView(getContext());
		mWebViewClient = new CNDialogWebViewClient(mWebView);
		mWebView.setWebViewClient(mWebViewClient);
	}

	public void loadUrl(String url, LoadUrlOption option) {
		// A null option skips every setting and only loads the URL, so the dialog stays hidden
		// unless it is shown elsewhere.
		if (option != null) {
			if (option.checkTimeout) {
				setTimeout(10000);
			}
			if (option.showWebView) {
				showDialog();
			}
			toggleProgressDialog(option.showProgress);
			setWaitingForNgCommand(option.waitingForNgCommand);
		}
		mWebViewClient.loadUrl(url);
	}

	public void showDialog() {
		show();
		// show() runs first so that onCreate has built mContent before any views are added to it.
		if (!hasAddedWebView) {
			if (mCloseButtonSet != null) {
				mContent.addView(mCloseButtonSet);
			}
			mContent.addView(mWebView);
			hasAddedWebView = true;
		}
	}

	protected void toggleProgressDialog(boolean toggle) {
		if (mWebViewClient != null) {
			mWebViewClient.toggleProgressDialog(toggle);
		}
	}

	protected void setWaitingForNgCommand(boolean waitingForNgCommand) {
		if (mWebViewClient != null) {
			mWebViewClient.setWaitingForNgCommand(waitingForNgCommand);
		}

	}

	/**
	 * Reports false once dismiss has cleared the client.
	 */
	protected boolean isWaitingForNgCommand() {
		return mWebViewClient != null ? mWebViewClient.isWaitingForNgCommand() : false;
	}

	public void setTimeout(int timeout) {
		if (mWebViewClient != null) {
			mWebViewClient.setTimeout(timeout);
			// Each call replaces the handler. A timeout is reported as an error with code 500
			// through the same onError path as WebView load errors, so native code receives both
			// kinds of failure the same way.
			mWebViewClient.setTimeoutHandler(new CNWebViewClient.TimeoutHandler() {
				@Override
				public void onTimeout() {
					String url = "";
					if (mWebView != null) {
						url = mWebView.getUrl();
					}
					MLog.e(TAG, "WebView is timeout!:" + url);
					Error error = new Error();
					error.setCode(500);
					error.setDescription("Error.  Request timeout.");
					if (mWebViewClient != null) {
						mWebViewClient.onError(error);
					}
				}
			});
		}
	}

	public void setCloseButton(int resource) {
		ImageButton closeButton = new ImageButton(getContext());
		closeButton.setImageResource(resource);
		closeButton.setClickable(true);
		closeButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				doDismiss();
			}
		});

		closeButton.setPadding(0, 0, 0, 0);

		/*
		 * keep the image ratio and limit its size to 45
		 */
		closeButton.setAdjustViewBounds(true);
		// These limits are raw pixels, not scaled by density like the dialog size.
		closeButton.setMaxHeight(45);
		closeButton.setMaxWidth(45);
		closeButton.setBackgroundResource(0);

		LinearLayout.LayoutParams closeParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

		mCloseButtonSet = new LinearLayout(getContext());
		mCloseButtonSet.setGravity(Gravity.RIGHT); // close button on the top right edge
		mCloseButtonSet.addView(closeButton, closeParam);
		mCloseButtonSet.setBackgroundColor(Color.rgb(32, 93, 166)); // this will change the color of top
		mCloseButtonSet.setPadding(0, 0, 0, 0);

	}

	@Override
	public void dismiss() {
		if (mWebView != null) {

			try {
				// onPause is called by reflection; if the WebView has no public onPause, the
				// exception is caught and printed and destroy still runs.
				mWebView.getClass().getMethod("onPause").invoke(mWebView);
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (SecurityException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
			}

			mWebView.destroy();
		}
		// Clearing both fields makes the null-guarded helpers above do nothing afterwards.
		mWebView = null;
		if (mWebViewClient != null) {
			mWebViewClient.onDestroy();
		}
		mWebViewClient = null;
		super.dismiss();
	}

	/**
	 * Used by the close button and by purchase completion. Unlike dismiss, it first sends
	 * WEBVIEW_DIALOG_ON_DISMISS to native code; a failure to build or send that message is only
	 * logged and the dismissal still happens.
	 */
	public void doDismiss() {
		try {
			JSONObject json = new JSONObject();
			json.put("method", JNIProxy.NativeFunctions.WEBVIEW_DIALOG_ON_DISMISS.ordinal());
			JNIProxy.callNative(json.toString());
		} catch (Exception e) {
			MLog.e(TAG, "json serialize error:", e);
		}
		dismiss();
	}


	public void onPause() {
		if (mWebViewClient != null) {
			mWebViewClient.onPause();
		}
	}

	/**
	 * Extends the shared client so that dialog commands go to native code or to the controller,
	 * while session, token, SSO and login-cancel responses are only logged as unsupported.
	 */
	public class CNDialogWebViewClient extends CNWebViewClient {

		public CNDialogWebViewClient(WebView webView) throws SDKException {
			super(webView);
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			return super.shouldOverrideUrlLoading(view, url);
		}

		@Override
		protected void handleNgcoreCommand(String url, Bundle intentBundle) throws SDKException {
			super.handleNgcoreCommand(url, intentBundle);
			// Runs after the base handling. The path minus one leading slash is the command name,
			// so a path of /close yields close, and the encoded fragment supplies the parameters.
			Uri uri = Uri.parse(url);
			String cmd = uri.getPath();
			if (cmd.indexOf("/") == 0) {
				cmd = cmd.substring(1, cmd.length());
			}
			HashMap<String, String> params = parseFragment(uri.getEncodedFragment());
			handleOnNgCommand(cmd, params);
		}

		/**
		 * Copies params into a nested JSON object, so the keys and values reach native code as
		 * strings under params, beside command. Any exception is logged and not rethrown.
		 */
		void handleOnNgCommand(String cmd, HashMap<String, String> params) {
			try {
				JSONObject json = new JSONObject();
				json.put("method", JNIProxy.NativeFunctions.WEBVIEW_DIALOG_ON_NG_COMMAND.ordinal());

				JSONObject paramMap = new JSONObject();
				Iterator ite = params.entrySet().iterator();
				while (ite.hasNext()) {
					Map.Entry<String, String> entry = (Map.Entry<String, String>) ite.next();
					paramMap.put(entry.getKey(), entry.getValue());
				}

				json.put("command", cmd);
				json.put("params", paramMap);

				JNIProxy.callNative(json.toString());

			} catch (Exception e) {
				MLog.e(TAG, "json serialize error:", e);
			}
		}

		@Override
		protected void handleSessionResponse(String url) throws SDKException {
			MLog.w(TAG, "Cannot handle session response command:" + url);
		}

		@Override
		protected void handleTokenUpdateResponse(String url) throws SDKException {
			MLog.w(TAG, "Cannot handle token update command:" + url);
		}

		@Override
		protected void handleSsoLoginResponse(String url) throws SDKException {
			MLog.w(TAG, "Cannot handle SSO login command:" + url);
		}

		@Override
		protected void handleLoginCancelResponse(String url) throws SDKException {
			MLog.w(TAG, "Cannot handle login cancel command:" + url);
		}

		@Override
		protected void handleOutgoingResponse(String url) throws SDKException {
      WebDialogController.getInstance().handleOutgoingResponse(url);
		}

		@Override
		protected void handleLaunchingResponse(String url) throws SDKException {
			WebDialogController.getInstance().handleLaunchingResponse(url);
		}

		@Override
		protected void handleInAppBillingResponse(String url) throws SDKException {
			WebDialogController.getInstance().handleInAppBillingResponse(url);
		}

		@Override
		protected void handleUsersPickedResponse(String url) throws SDKException {
		  MLog.d(TAG, "CNWebDialog::handleUsersPickedResponse");
			// The parsed bundle is only logged; the controller receives the raw URL and dismisses
			// the dialog.
			Bundle urlBundle = UrlUtils.parseUrl(url);
			MLog.v(TAG, "urlBundle=" + urlBundle);
			// The cast requires the shared controller instance to be a CNWebDialogController; any
			// other subclass throws ClassCastException here.
			CNWebDialogController cnWebDialogController = (CNWebDialogController) WebDialogController.getInstance();
			cnWebDialogController.handleUsersPickedResponse(url);
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			Error error = new Error();
			error.setCode(errorCode);
			error.setDescription(description);
			onError(error);
		}

		/**
		 * The output of Error.toJson is nested under error, beside the WEBVIEW_DIALOG_ON_ERROR
		 * ordinal; the dialog itself is not closed here.
		 */
		public void onError(Error error) {
			try {
				JSONObject json = new JSONObject();
				json.put("method", JNIProxy.NativeFunctions.WEBVIEW_DIALOG_ON_ERROR.ordinal());
				json.put("error", error.toJson());
				JNIProxy.callNative(json.toString());
			} catch (Exception e) {
				MLog.e(TAG, "json serialize error:", e);
			}
		}
	}
}
