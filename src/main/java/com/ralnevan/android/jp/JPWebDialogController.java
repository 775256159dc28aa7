/*
 * Manages a single JPWebDialog for the SDK: it creates it, shows it, dismisses it and forwards
 * pause to it. Each loadUrl replaces the dialog. show reuses the current one, or makes a new one
 * after dismiss has cleared it. A registered close-button resource is applied to every new dialog,
 * and SDK cookies are set before each load or show. It also answers three kinds of page responses.
 * Launching reports back to the page, through a javascript can_launch call, whether an app can
 * open a URL. Outgoing either completes login or opens an external app. In-app billing starts a
 * purchase and then loads a completion page.
 */
package com.ralnevan.android.jp;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;

import com.ralnevan.android.ActivityStorage;
import com.ralnevan.android.LoadUrlOption;
import com.ralnevan.android.LoginController;
import com.ralnevan.android.Platform;
import com.ralnevan.android.ServerConfig;
import com.ralnevan.android.WebDialogController;
import com.ralnevan.android.lang.SDKException;
import com.ralnevan.android.social.common.Service;
import com.ralnevan.android.utils.MLog;
import com.ralnevan.android.utils.UrlUtils;

import java.util.ArrayList;
import java.util.List;

public class JPWebDialogController extends WebDialogController {
    private static final String TAG = "JPWebDialogController";
    static final int CONNECTION_TIMEOUT = 10000;
    /**
     * Null after dismiss cleared it. If construction fails, createWebDialog leaves it holding its
     * previous value.
     */
    private JPWebDialog mWebDialog;

    /**
     * 0 means no close button has been registered.
     */
    int mCloseButtonResourceId = 0;

    public JPWebDialogController() throws SDKException {
        super();

        MLog.v(TAG, "constructor of JPWebDialogController called");
        createWebDialog();
    }

    @Override
    public void loadUrl(String url, LoadUrlOption option) throws SDKException {
        if (mWebDialog != null && mWebDialog.isShowing()) {
            mWebDialog.dismiss();
        }
        createWebDialog();
        if (option == null) {
            option = new LoadUrlOption();
        }
        LoginController.getInstance().setSDKCookies();
        mWebDialog.loadUrl(url, option);

        MLog.v(TAG, "loading url:" + url);
    }

    @Override
    public synchronized void show() throws SDKException {
        if (mWebDialog != null && mWebDialog.isShowing()) {
            mWebDialog.dismiss();
        }

        if (mWebDialog == null) {
            createWebDialog();
        }
        LoginController.getInstance().setSDKCookies();
        mWebDialog.showDialog();
    }

    @Override
    public synchronized void dismiss() {
        if (mWebDialog != null && mWebDialog.isShowing()) {
            mWebDialog.dismiss();
            mWebDialog = null;
        }
    }

    @Override
    public void registerResources(int closeButtonId) {
        mCloseButtonResourceId = closeButtonId;
        if (mWebDialog != null) {
            mWebDialog.setCloseButton(mCloseButtonResourceId);
        }
    }

    private void createWebDialog() {
        try {
            mWebDialog = new JPWebDialog(ActivityStorage.getInstance().getCurrent());
            if (mCloseButtonResourceId != 0) {
                mWebDialog.setCloseButton(mCloseButtonResourceId);
            }
        } catch (SDKException e) {
            MLog.e(TAG, "createWebDialog error:", e);
        }
    }

    /**
     * If "url" is absent, nothing runs and the page gets no answer. The URL is resolved against
     * installed activities. The first entry in the colon-separated "packages" list that can handle
     * it gives the result: with "a:b" and only b installed, canlaunch is 2. Without a list, any
     * handler gives 1.
     */
    public void handleLaunchingResponse(String url) {
        Bundle urlBundle = UrlUtils.parseUrl(url);
        MLog.d(TAG, "urlBundle=" + urlBundle);

        if (urlBundle.containsKey("url")) {
            String outUrl = urlBundle.getString("url");

            Uri uri = Uri.parse(outUrl);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            List<ResolveInfo> installAppList = ActivityStorage.getInstance().getCurrent().getPackageManager()
                    .queryIntentActivities(intent, 0);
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

            // 0: not installed at all,
            // 1: or app no. 1 can launch,
            // 2: or app no. 2 can launch
            int canlaunch = 0;

            if (packages != null) {
                for (int i = 0; i < packages.length; ++i) {
                    MLog.d(TAG, "packageName=" + packages[i]);
                    if (packageNameList.contains(packages[i])) {
                        canlaunch = i + 1;
                        break;
                    }
                }
            } else {
                if (packageNameList.size() > 0) {
                    // "packages" does not exist in the url we just check if it
                    // is installed at all
                    canlaunch = 1;
                }
            }

            // The answer is loaded into the current dialog as a javascript: URL. It runs hidden,
            // with the progress indicator and a timeout check.
            String script = "javascript:can_launch(" + canlaunch + ");";
            LoadUrlOption option = new LoadUrlOption();
            option.showProgress = true;
            option.showWebView = false;
            option.checkTimeout = true;
            option.waitingForNgCommand = false;

            mWebDialog.loadUrl(script, option);
            MLog.v(TAG, "loading url:" + script);
        }
    }

    @Override
    public void handleOutgoingResponse(String url) {
        Bundle urlBundle = UrlUtils.parseUrl(url);
        MLog.d(TAG, "urlBundle=" + urlBundle);

        if (urlBundle.containsKey("url")) {
            Activity activity = ActivityStorage.getInstance().getCurrent();
            String outUrl = urlBundle.getString("url");
            Uri uri = Uri.parse(outUrl);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            String appId = Platform.getInstance().getAppId();
            if (intent.getScheme().equals("ralnevan-jp-" + appId)) {
                try {
                    LoginController.getInstance().onLoginComplete(Platform.getInstance().getUserId());
                } catch (SDKException e) {
                    e.printStackTrace();
                }
            } else {
                if (intent.getScheme().equals("ralnevan-jp")) {
                    uri = Uri.parse(outUrl + "&packageName=" + activity.getComponentName().getPackageName());
                    intent = new Intent(Intent.ACTION_VIEW, uri);
                }
                MLog.d(TAG, "handleNgcoreCommand out uri=" + uri);
                MLog.d(TAG, "handleNgcoreCommand out intent=" + intent);

                List<ResolveInfo> installAppList = activity.getPackageManager().queryIntentActivities(intent, 0);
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

                // Only the first listed package that resolves is launched, and setPackage keeps
                // the system from offering other apps. Without a list, any resolving activity is
                // enough and the system picks it. If nothing resolves, nothing starts.
                if (packages != null) {
                    for (int i = 0; i < packages.length; i++) {
                        MLog.d(TAG, "startActivity packageName=" + packages[i]);
                        if (packageNameList.contains(packages[i])) {
                            MLog.d(TAG, "startActivity packageName found");
                            intent.setPackage(packages[i]);
                            activity.startActivity(intent);
                            break;
                        }
                    }
                } else {
                    if (packageNameList.size() > 0) {
                        activity.startActivity(intent);
                    }
                }
            }
        }
    }

    @Override
    public void handleInAppBillingResponse(String url) {
        Bundle urlBundle = UrlUtils.parseUrl(url);
        MLog.d(TAG, "urlBundle=" + urlBundle);
        if (urlBundle.containsKey("order_id")) {
            String orderId = urlBundle.getString("order_id");
            String productId = urlBundle.getString("product_id");
            String type = urlBundle.getString("type");
            String unitPrice = urlBundle.getString("unit_price");
            urlBundle.getString("location");

            Platform.getInstance().purchaseItem(orderId, productId, type, unitPrice, new Service.OnDialogComplete() {
                @Override
                public void onDismiss() {
                    // Loads the completion page into the existing dialog directly rather than
                    // through this controller's loadUrl, so the dialog is not recreated. It is
                    // skipped when the dialog was dismissed during the purchase.
                    if (mWebDialog != null) {
                        try {
                            LoginController.getInstance().setSDKCookies();

                            String done = ServerConfig.getInstance().getWebUrl() + "/_coin_vc_done";

                            LoadUrlOption option = new LoadUrlOption();
                            option.showWebView = true;

                            mWebDialog.loadUrl(done, option);
                        } catch (SDKException e) {
                            MLog.w(TAG, "cannot show coin purchase complete page.", e);
                        }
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
}
