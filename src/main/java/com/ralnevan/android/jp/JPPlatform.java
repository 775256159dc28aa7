/*
 * The JP regional platform. Construction binds a billing service and purchase observer to the
 * activity. On the Google market only, it also starts an asynchronous billing check, whose answer
 * arrives in onBillingSupported. purchaseItem answers with an OK dialog until that answer has
 * arrived and is positive. stop unbinds and marks the platform not ready, after which restart
 * rebuilds everything from the current activity. Portal and profile requests show a yes/no dialog,
 * and both buttons end in the caller's onDismiss.
 */
package com.ralnevan.android.jp;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;

import com.ralnevan.android.ActivityStorage;
import com.ralnevan.android.ConfirmDialogController;
import com.ralnevan.android.Ralnevan;
import com.ralnevan.android.Platform;
import com.ralnevan.android.PurchaseController;
import com.ralnevan.android.ServerConfig;
import com.ralnevan.android.iab.RalnevanBillingService;
import com.ralnevan.android.iab.RalnevanPurchaseObserver;
import com.ralnevan.android.iab.ResponseHandler;
import com.ralnevan.android.lang.SDKException;
import com.ralnevan.android.social.common.Service;
import com.ralnevan.android.utils.MLog;

/**
 * The platform class of the JP region, implementing Platform.Regional: Google in-app billing,
 * the portal app (launched when installed, offered for download otherwise) and user profiles.
 */
public class JPPlatform implements Platform.Regional {

    static final String PORTAL_DOWNLOAD_URL = "/_ralnevan_portal_dl?_from=nativesdk";
    /**
     * An ACTION_VIEW intent on this custom-scheme URI is what the package query uses to decide
     * whether the portal app is installed.
     */
    static final String PORTAL_URL_DASHBOARD = "ralnevan-jp:///dashboard";
    private static final String TAG = "JPPlatform";

    /**
     * True between initializeInAppBilling and stop; restart reads it to avoid building a second
     * billing service while one is live.
     */
    private boolean mIsReady;

    private Handler mPurchaseHandler;
    private RalnevanBillingService mBillingService;
    private RalnevanPurchaseObserver mPurchaseObserver;

    /**
     * Set only by onBillingSupported. The first records that an answer to the billing check has
     * arrived, the second what the answer was; purchaseItem reads both.
     */
    private boolean mCheckBillingSupported;
    private boolean mBillingSupported;

    /**
     * Initializes the Google Play billing service with the given activity.
     *
     * @param activity
     *            the activity the billing service is bound with
     */
    public JPPlatform(Activity activity) {
        MLog.v(TAG, "constructor of JPPlatform called");
        initializeInAppBilling(activity);
    }

    @Override
    public void restart() {
        // Only a stopped platform is rebuilt; calling restart while ready keeps the existing
        // service and observer.
        if (!mIsReady) {
            initializeInAppBilling(ActivityStorage.getInstance().getCurrent());
        }
    }

    @Override
    public void stop() {
        mIsReady = false;
        // Reverses initializeInAppBilling: the observer leaves ResponseHandler and the billing
        // service is unbound; restart creates new ones.
        ResponseHandler.unregister(mPurchaseObserver);
        mBillingService.unbind();
    }

    private void initializeInAppBilling(Activity context) {
        // new Handler() takes the looper of the calling thread, so initialization must run on a
        // thread that has one, such as the UI thread.
        mPurchaseHandler = new Handler();
        mPurchaseObserver = new RalnevanPurchaseObserver(context, mPurchaseHandler);
        mBillingService = new RalnevanBillingService();
        mBillingService.setContext(context);
        ResponseHandler.register(mPurchaseObserver);
        // Ready is set before the billing check starts, so a check that fails to start still
        // leaves the platform ready.
        mIsReady = true;
        mBillingSupported = false;// initialize the value

        // check Google Play billing only when the market is Google's
        if (Platform.getInstance().getMarketCode() == Ralnevan.MarketCode.GOOGLE_ANDROID_MARKET) {
            // the result comes back through onBillingSupported(boolean)
            if (!mBillingService.checkBillingSupported()) {
                // Only logged: the check flag is not set, so purchaseItem keeps showing the
                // retry-later dialog.
                MLog.e(TAG, "Cannot start checkBillingSupported.");
            }
        }
    }

    @Override
    public void onBillingSupported(boolean isSupported) {
        mBillingSupported = isSupported;

        if (mBillingSupported) {
            MLog.i(TAG, "Google in-app billing is supported.");
        } else {
            MLog.w(TAG,
                    "Google in-app billing is not supported in this terminal.");
        }

        mCheckBillingSupported = true;
    }

    @Override
    public void launchPortalApp(final Service.OnDialogComplete entry)
            throws SDKException {
        Activity activity = ActivityStorage.getInstance().getCurrent();
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse(PORTAL_URL_DASHBOARD + "?packageName=" + activity.getPackageName()));
        // queryIntentActivities lists the activities able to handle the dashboard URI. An empty
        // list means no portal app is installed, so the download dialog is offered instead.
        if (activity.getPackageManager().queryIntentActivities(intent, 0).size() > 0) {
            showPortalLaunchingDialog("ポータルアプリを起動しますか？", intent, entry);
        } else {
            String downloadUrl = ServerConfig.getInstance().getWebUrl() + PORTAL_DOWNLOAD_URL;
            showPortalDownloadDialog("ポータルアプリがインストールされていません。ダウンロードしますか？",
                    downloadUrl, entry);
        }
    }

    @Override
    public void openUserProfile(String userId, final Service.OnDialogComplete entry)
            throws SDKException {
        // userId is concatenated without encoding, so "abc" gives <web url>/_u?u=abc; the page
        // opens through the same confirm dialog as the portal.
        final String profileUrl = ServerConfig.getInstance().getWebUrl() + "/_u?u=" + userId;
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(profileUrl));
        showPortalLaunchingDialog("プロフィールページを開きますか？", intent, entry);
    }

    private void showPortalLaunchingDialog(final String msg,
                                           final Intent intent, final Service.OnDialogComplete entry)
            throws SDKException {
        final String title = "";
        final String okBtnTxt = "はい";
        final String cancelBtnTxt = "いいえ";

        ConfirmDialogController.getInstance().showConfirmYesNoDialog(title,
                msg, okBtnTxt, cancelBtnTxt,
                new ConfirmDialogController.YesNoOnClickListener() {
                    @Override
                    public void onClickYes() {
                        MLog.i(TAG, "start: launching " + intent.getData());
                        // The intent is started on whichever activity is current when Yes is
                        // tapped, not the one current when the dialog was built.
                        ActivityStorage.getInstance().getCurrent().startActivity(intent);
                        // onDismiss runs on both buttons, so the caller is told once the dialog
                        // closes, whatever the choice.
                        entry.onDismiss();
                    }

                    @Override
                    public void onClickNo() {
                        MLog.i(TAG, "canceled: launching " + intent.getData());
                        entry.onDismiss();
                    }
                });
    }

    private void showPortalDownloadDialog(final String msg, final String downloadUrl,
                                          final Service.OnDialogComplete entry) throws SDKException {
        final String title = "";
        final String okBtnTxt = "はい";
        final String cancelBtnTxt = "いいえ";

        ConfirmDialogController.getInstance().showConfirmYesNoDialog(title,
                msg, okBtnTxt, cancelBtnTxt,
                new ConfirmDialogController.YesNoOnClickListener() {
                    @Override
                    public void onClickYes() {
                        MLog.i(TAG, "starting to download portal app.");
                        // Here the caller is notified before the download page is launched, the
                        // reverse of the launching dialog.
                        entry.onDismiss();

                        downloadPortalApp(downloadUrl);
                    }

                    @Override
                    public void onClickNo() {
                        MLog.i(TAG, "canceled: downloading portal app.");
                        entry.onDismiss();
                    }
                });
    }

    private void downloadPortalApp(String downloadUrl) {
        Intent intentDownloadPortal = new Intent(Intent.ACTION_VIEW,
                Uri.parse(downloadUrl));
        ActivityStorage.getInstance().getCurrent()
                .startActivity(intentDownloadPortal);
    }

    @Override
    public void purchaseItem(final Ralnevan.MarketCode marketCode, String orderId, String productId,
                             String type, String unitPrice,
                             final Service.OnDialogComplete entry) {
        // No answer yet gives the retry-later dialog, a negative answer gives the not-supported
        // dialog, and a positive one sends a purchase request through PurchaseController with the
        // current billing service.
        if (mCheckBillingSupported) {
            if (mBillingSupported) {
                PurchaseController.getInstance().requestPurchase(mBillingService,
                        orderId, productId, type, unitPrice, entry);
            } else {
                showDialogCannotPurchaseItem(entry);
            }
        } else {
            showDialogCheckingBillingSupported(entry);
        }
    }

    private void showDialogCannotPurchaseItem(final Service.OnDialogComplete entry) {
        showPurchaseOkDialog("購入できません。管理者にお問い合わせください。",
                "BillingService is not supported in this console.", entry);
    }

    private void showDialogCheckingBillingSupported(final Service.OnDialogComplete entry) {
        showPurchaseOkDialog("購入できません。しばらくしてからもう一度購入ボタンを押してください。",
                "checkBillingSupported is running.", entry);
    }

    private void showPurchaseOkDialog(final String msg, final String logMsg,
                                      final Service.OnDialogComplete entry) {
        String title = "";
        String btnLabelOk = "OK";
        try {
            ConfirmDialogController.getInstance().showConfirmOkDialog(title,
                    msg, btnLabelOk,
                    new ConfirmDialogController.ConfirmOnClickListener() {
                        @Override
                        public void onClick() {
                            // entry may be null here; the warning is logged only when a caller is
                            // waiting.
                            if (entry != null) {
                                MLog.w(TAG, logMsg);
                                entry.onDismiss();
                            }
                        }
                    });
        } catch (SDKException e) {
            MLog.e(TAG, "showing confirm dialog error:", e);
            if (entry != null)
                entry.onDismiss();
        }
    }

}
