/*
 * Owns the single CN web dialog and answers the commands it forwards through
 * WebDialogController.getInstance(). loadUrl replaces any showing dialog with a new one on the
 * current activity, sets SDK cookies and starts loading; show and dismiss act on that same
 * instance. The launch and outgoing handlers read a url and an optional colon-separated packages
 * list from the command URL and match them against the apps that can view the url. They then
 * either report the result back to the page as JavaScript or start the matching app. Billing
 * commands start a purchase, and closing the purchase dialog closes this one.
 */
package com.ralnevan.android.cn;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;

import com.ralnevan.android.ActivityStorage;
import com.ralnevan.android.LoadUrlOption;
import com.ralnevan.android.LoginController;
import com.ralnevan.android.Platform;
import com.ralnevan.android.WebDialogController;
import com.ralnevan.android.lang.SDKException;
import com.ralnevan.android.social.common.Service;
import com.ralnevan.android.utils.MLog;
import com.ralnevan.android.utils.UrlUtils;

import java.util.ArrayList;
import java.util.List;

public class CNWebDialogController extends WebDialogController {

	static final int CONNECTION_TIMEOUT = 10000; // timeout value.

	private static final String TAG = "CNWebDialogController";

	private CNWebDialog mWebDialog;

	/**
	 * Drawable for the close button, set by registerResources; it must be registered before
	 * loadUrl to apply to the next dialog.
	 */
	int mCloseButtonResourceId = 0;

	public CNWebDialogController() throws SDKException {
		MLog.v("CNWebDialogController", "constructor of CNWebDialogController called");
	}

	@Override
	public void loadUrl(String url, LoadUrlOption option) throws SDKException {
		if (option == null) {
			option = new LoadUrlOption();
		}

		// Only a showing dialog is dismissed; a dialog that was built but not shown is simply
		// replaced.
		if (mWebDialog != null && mWebDialog.isShowing()) {
			mWebDialog.dismiss();
		}
    mWebDialog = new CNWebDialog(ActivityStorage.getInstance().getCurrent());
		mWebDialog.setCloseButton(mCloseButtonResourceId);

    // set cookie
    LoginController.getInstance().setSDKCookies();

		// The cookies are set just above so that this first request carries them.
		mWebDialog.loadUrl(url, option);
		MLog.v(TAG, "loading url:" + url);
	}

	@Override
	public synchronized void show() throws SDKException {
		// Does nothing until loadUrl has created a dialog, or while it is already on screen.
		if (mWebDialog == null || mWebDialog.isShowing()) {
			return;
		}

    // set cookie
    LoginController.getInstance().setSDKCookies();

		mWebDialog.showDialog();
	}

	@Override
	public synchronized void dismiss() {
		if (mWebDialog != null && mWebDialog.isShowing()) {
			mWebDialog.dismiss();
			// The reference is cleared only after a real dismissal, so a hidden dialog stays
			// available to show().
			mWebDialog = null;
		}
	}

	@Override
	public void registerResources(int close_button) {
		mCloseButtonResourceId = close_button;
	}

	@Override
  public void handleLaunchingResponse(String url) {
		Bundle urlBundle = UrlUtils.parseUrl(url);
		MLog.d(TAG, "urlBundle=" + urlBundle);

		if (!urlBundle.containsKey("url")) {
			return;
		}
		String outUrl = urlBundle.getString("url");
		Uri uri = Uri.parse(outUrl);
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);

		// check install list
		List<ResolveInfo> installAppList = ActivityStorage.getInstance().getCurrent().getPackageManager().queryIntentActivities(intent, 0);
		MLog.d(TAG, "installAppList" + installAppList);
		List<String> packageNameList = new ArrayList<String>();
		for (ResolveInfo resolveInfo : installAppList) {
			packageNameList.add(resolveInfo.activityInfo.packageName);
		}

		String[] packages = null;
		if (urlBundle.containsKey("packages")) {
			String packagesString = urlBundle.getString("packages");
			if (packagesString != null && packagesString.length() > 0) {
				packages = packagesString.split(":");
			}
		}

		// canlaunch is the 1-based position of the first listed package that can open the url, or
		// 0 if none. With packages a:b:c and only b installed it becomes 2; with no packages list
		// it is 1 when any app can open the url.
		int canlaunch = 0;
		if (packages != null) {
			for (int i = 0; i < packages.length; i++) {
				MLog.d(TAG, "packageName=" + packages[i]);
				if (packageNameList.contains(packages[i])) {
					canlaunch = i + 1;
					break;
				}
			}
		} else {
			if (packageNameList.size() > 0) {
				canlaunch = 1;
			}
		}

		String script = "javascript:can_launch(" + canlaunch + ");";
		LoadUrlOption option = new LoadUrlOption();
		option.showProgress = true;
		option.showWebView = false;
		option.checkTimeout = true;
		option.waitingForNgCommand = false;

		// Sends the result back by running can_launch in the page, with the dialog left hidden, a
		// progress indicator shown and the timeout set.
		mWebDialog.loadUrl(script, option);
		MLog.v(TAG, "loading url:" + script);
	}

	@Override
	public void handleOutgoingResponse(String url) {
		Bundle urlBundle = UrlUtils.parseUrl(url);
		MLog.d(TAG, "urlBundle=" + urlBundle);

		if (!urlBundle.containsKey("url")) {
			return;
		}
		Activity act = ActivityStorage.getInstance().getCurrent();
		String outUrl = urlBundle.getString("url");
		Uri uri = Uri.parse(outUrl);
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);

    String appId = Platform.getInstance().getAppId();
    // this app's own scheme: complete the login
    if (("ralnevan-cn-" + appId).equals(intent.getScheme())) {
      try {
        // Returns right after completing the login, so no activity is started for this scheme.
        LoginController.getInstance().onLoginComplete(Platform.getInstance().getUserId());
      } catch (SDKException e) {
        e.printStackTrace();
      }
      return;
    }

		if ("ralnevan-cn".equals(intent.getScheme())) {
			// Appends the app's own package name as a packageName parameter, then rebuilds the
			// intent from the new URI.
			uri = Uri.parse(outUrl + "&packageName=" + act.getComponentName().getPackageName());
			intent = new Intent(Intent.ACTION_VIEW, uri);
		}
		MLog.d(TAG, "handleNgcoreCommand out uri=" + uri);
		MLog.d(TAG, "handleNgcoreCommand out intent=" + intent);

		// check install list
		List<ResolveInfo> installAppList = act.getPackageManager().queryIntentActivities(intent, 0);
		MLog.d(TAG, "installAppList" + installAppList);
		List<String> packageNameList = new ArrayList<String>();
		for (ResolveInfo resolveInfo : installAppList) {
			packageNameList.add(resolveInfo.activityInfo.packageName);
			MLog.d(TAG, " packageNameList.add(" + resolveInfo.activityInfo.packageName);
		}

		String[] packages = null;
		if (urlBundle.containsKey("packages")) {
			String packagesString = urlBundle.getString("packages");
			if (packagesString != null && packagesString.length() > 0) {
				packages = packagesString.split(":");
			}
		}
		// Starts only the first listed package that can handle the intent, pinned with setPackage.
		// With no list, any handler is started; when no app matches, nothing starts.
		if (packages != null) {
			for (int i = 0; i < packages.length; i++) {
				MLog.d(TAG, "startActivity packageName=" + packages[i]);
				if (packageNameList.contains(packages[i])) {
					MLog.d(TAG, "startActivity packageName found");
					intent.setPackage(packages[i]);
					act.startActivity(intent);
					break;
				}
			}
		} else {
			if (packageNameList.size() > 0) {
				act.startActivity(intent);
			}
		}
	}

	@Override
  public void handleInAppBillingResponse(String url) {
		Bundle urlBundle = UrlUtils.parseUrl(url);
		MLog.d(TAG, "urlBundle=" + urlBundle);

		// check required key - order_id
		if (urlBundle.containsKey("order_id")) {
			String order_id = urlBundle.getString("order_id");
			// Only order_id is checked; the other values are null when their keys are absent from
			// the bundle.
			String product_id = urlBundle.getString("product_id");
			String type = urlBundle.getString("type");
			String unit_price = urlBundle.getString("unit_price");
			String location = urlBundle.getString("location");
			// handle iab from webview
			Platform.getInstance().purchaseItem(order_id, product_id, type, unit_price, new Service.OnDialogComplete() {

				@Override
				public void onDismiss() {
					// Closes through doDismiss so native code is notified, and only if a dialog
					// still exists when the purchase dialog ends.
					if (mWebDialog != null) {
						mWebDialog.doDismiss();
					}
				}
			});
		}
	}

	@Override
	public void onPause() {
		if (mWebDialog != null) {
			mWebDialog.onPause();
		}
	}

  public void handleUsersPickedResponse(String url) {
    MLog.d(TAG, "CNWebDialogController::handleUsersPickedResponse");
    // Dismisses the dialog directly, without sending the dismiss notice to native code.
    mWebDialog.dismiss();
  }

}
