/*
 * Implements the Chinese-region Platform.Regional hooks: it sets up in-app billing, tracks whether
 * billing support has been checked and confirmed, and routes purchases, portal launches and
 * profile views through confirm dialogs. Construction or restart() calls initializeInAppBilling,
 * which registers a purchase observer with ResponseHandler and, on the Google market only, starts
 * a support check whose answer arrives later through onBillingSupported. purchaseItem reads the
 * two flags that callback sets, so a purchase made before it fires only gets a wait dialog. stop()
 * undoes the registration, unbinds the billing service and removes every LBS location listener;
 * restart() rebuilds only after stop has cleared mIsReady.
 */
package com.ralnevan.android.cn;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Handler;

import com.ralnevan.android.ActivityStorage;
import com.ralnevan.android.ConfirmDialogController;
import com.ralnevan.android.Ralnevan;
import com.ralnevan.android.Platform;
import com.ralnevan.android.PurchaseController;
import com.ralnevan.android.iab.RalnevanBillingService;
import com.ralnevan.android.iab.RalnevanPurchaseObserver;
import com.ralnevan.android.iab.ResponseHandler;
import com.ralnevan.android.lang.SDKException;
import com.ralnevan.android.social.cn.LBS;
import com.ralnevan.android.social.common.Service;
import com.ralnevan.android.utils.MLog;

import java.util.ArrayList;

/**
 * 中文圈游戏的平台类，实现Platform.Regional接口。
 *
 *
 */
public class CNPlatform implements Platform.Regional {

    static final String PORTAL_DOWNLOAD_URL = "/_ralnevan_portal_dl?_from=nativesdk";
    static final String PORTAL_URL_DASHBOARD = "ralnevan-cn:///dashboard";
    private static final String TAG = "CNPlatform";

    /**
     * True between initializeInAppBilling and stop(); restart() reads it so a running instance is
     * not set up a second time.
     */
    private boolean mIsReady;

    private Handler mPurchaseHandler;
    private RalnevanBillingService mBillingService;
    private RalnevanPurchaseObserver mPurchaseObserver;

    /**
     * Becomes true only once onBillingSupported has delivered a result; until then purchaseItem
     * shows the wait dialog instead of buying.
     */
    private boolean mCheckBillingSupported;
    /**
     * Result of the latest support check; it is reset to false at each initialization, so an
     * earlier answer is not reused before the new check reports.
     */
    private boolean mBillingSupported;

    /**
     * 平台类构造方法，初始化GooglePlay计费服务接口功能
     *
     * @param activity
     *            初始化GooglePlay计费服务接口时，使用的Activity
     */
    public CNPlatform(Activity activity) {
        MLog.v(TAG, "constructor of CNPlatform called");
        initializeInAppBilling(activity);
    }

    @Override
    public void restart() {
        // Rebuilds only after stop(). The constructor's activity is not kept, so the activity
        // current in ActivityStorage becomes the billing context.
        if (!mIsReady) {
            initializeInAppBilling(ActivityStorage.getInstance().getCurrent());
        }
    }

    @Override
    public void stop() {
        // Cleared first so that a later restart() rebuilds the observer, handler and service
        // released below.
        mIsReady = false;
        ResponseHandler.unregister(mPurchaseObserver);
        mBillingService.unbind();
        ArrayList<LocationListener> locationListeners = LBS
                .getLocationListeners();
        // Each listener is removed from the LocationManager of the activity that is current at
        // stop time; an empty list skips the lookup entirely.
        if (locationListeners.size() != 0) {
            for (int i = 0; i < locationListeners.size(); i++) {
                LocationManager locationManager = (LocationManager) ActivityStorage
                        .getInstance().getCurrent()
                        .getSystemService(Context.LOCATION_SERVICE);
                locationManager.removeUpdates(locationListeners.get(i));
            }
        }
    }

    private void initializeInAppBilling(Activity context) {
        // new Handler() binds to the looper of the calling thread, so this must run on a thread
        // that has one, normally the UI thread; the observer is given this handler.
        mPurchaseHandler = new Handler();
        mPurchaseObserver = new RalnevanPurchaseObserver(context, mPurchaseHandler);
        mBillingService = new RalnevanBillingService();
        mBillingService.setContext(context);
        // Each initialization registers a fresh observer, and stop() unregisters it again.
        ResponseHandler.register(mPurchaseObserver);
        mIsReady = true;
        // The flag is cleared before the check starts; the check runs only when the market code is
        // the Google market, and a failure to start it is just logged.
        mBillingSupported = false;// initialize the value

        // 如果商店是Google的，检测GooglePlay计费服务是否可用
        if (Platform.getInstance().getMarketCode() == Ralnevan.MarketCode.GOOGLE_ANDROID_MARKET) {
            // 检测计费服务是否可用，检测结果通过onBillingSupported(boolean)方法返回
            if (!mBillingService.checkBillingSupported()) {
                // 检测计费服务时候出错
                MLog.e(TAG, "Cannot start checkBillingSupported.");
            }
        }
    }

    @Override
    public void onBillingSupported(boolean isSupported) {
        // Both flags are written here. Because purchaseItem tests mCheckBillingSupported first, a
        // false result leads to the cannot-purchase dialog rather than the wait dialog.
        mBillingSupported = isSupported;

        if (mBillingSupported) {
            MLog.i(TAG, "Google in-app billing is supported.");
        } else {
            MLog.w(TAG,
                    "Google in-app billing is not supported in this terminal.");
        }

        // 计费服务检测已完成
        mCheckBillingSupported = true;
    }

    @Override
    public void launchPortalApp(final Service.OnDialogComplete entry)
            throws SDKException {
        MLog.d(TAG, "################launchPortalApp#####################");
        final String msg = "打开梦宝谷程序";
        // The dialog opens GlobalVAR.API_SERVER_PATH itself, not the profile path that
        // openUserProfile builds.
        final String url = GlobalVAR.API_SERVER_PATH;
        showPortalLaunchingDialog(msg, url, entry);
    }

    @Override
    public void openUserProfile(String userId, final Service.OnDialogComplete entry)
            throws SDKException {
        // For a userId of 42 this yields API_SERVER followed by /_u?u=42; the id is appended
        // exactly as given.
        final String profileUrl = GlobalVAR.API_SERVER + "/_u?u=" + userId;
        final String userProfileMSG = "打开梦宝谷应用程序Profile页面?";
        showPortalLaunchingDialog(userProfileMSG, profileUrl, entry);
    }

    private void showPortalLaunchingDialog(final String msg,
                                           final String launchingUrl, final Service.OnDialogComplete entry)
            throws SDKException {
        final String title = "";
        final String okBtnTxt = "确定";
        final String cancelBtnTxt = "取消";

        // Both buttons call entry.onDismiss() before anything else, so the caller is released
        // whether or not the launch goes ahead; a failure to show the dialog propagates as
        // SDKException.
        ConfirmDialogController.getInstance().showConfirmYesNoDialog(title,
                msg, okBtnTxt, cancelBtnTxt,
                new ConfirmDialogController.YesNoOnClickListener() {
                    @Override
                    public void onClickYes() {
                        // 启动梦宝谷应用程序
                        MLog.i(TAG, "start: launching portal app...");
                        entry.onDismiss();

                        // The current activity and its application context are looked up at click
                        // time, not when the dialog was built.
                        LaunchDashBoardItem.launchDashboardURL(
                                ActivityStorage.getInstance().getCurrent(),
                                ActivityStorage.getInstance().getCurrent()
                                        .getApplicationContext(), launchingUrl,
                                false);
                    }

                    @Override
                    public void onClickNo() {
                        MLog.i(TAG, "canceled: downloading portal app.");
                        entry.onDismiss();
                    }
                });
    }

    private void showPortalDownloadDialog(final String msg,
                                          final Service.OnDialogComplete entry) throws SDKException {
        final String title = "";
        final String okBtnTxt = "确定";
        final String cancelBtnTxt = "取消";

        // Same dialog flow as showPortalLaunchingDialog, except that Yes opens the download page
        // instead of launching a URL.
        ConfirmDialogController.getInstance().showConfirmYesNoDialog(title,
                msg, okBtnTxt, cancelBtnTxt,
                new ConfirmDialogController.YesNoOnClickListener() {
                    @Override
                    public void onClickYes() {
                        // 下载梦宝谷应用程序
                        MLog.i(TAG, "starting to download portal app.");
                        entry.onDismiss();

                        downloadPortalApp();
                    }

                    @Override
                    public void onClickNo() {
                        MLog.i(TAG, "canceled: downloading portal app.");
                        entry.onDismiss();
                    }
                });
    }

    private void downloadPortalApp() {
        String mUri = "http://portal.example/_announceDownload";

        // ACTION_VIEW on the fixed address lets the system choose a browser or other viewer, which
        // is started from the current activity.
        Intent intentLaunchPortal = new Intent(Intent.ACTION_VIEW,
                Uri.parse(mUri));
        ActivityStorage.getInstance().getCurrent()
                .startActivity(intentLaunchPortal);
    }

    @Override
    public void purchaseItem(final Ralnevan.MarketCode marketCode, String orderId, String productId,
                             String type, String unitPrice,
                             final Service.OnDialogComplete entry) {
        // Three outcomes: check not finished gives the wait dialog; finished and supported hands
        // the request and the billing service to PurchaseController; finished but unsupported
        // gives the cannot-purchase dialog.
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
        String title = "";
        String btnLabelOk = "OK";
        // entry.onDismiss() runs when OK is pressed or straight away if showing the dialog throws
        // SDKException, so a non-null entry is dismissed on either path.
        try {
            ConfirmDialogController.getInstance().showConfirmOkDialog(title,
                    "无法购买，请向管理者咨询", btnLabelOk,
                    new ConfirmDialogController.ConfirmOnClickListener() {
                        @Override
                        public void onClick() {
                            MLog.i(TAG, "confirmed:无法购买，请向管理者咨询");
                            if (entry != null) {
                                MLog.w(TAG,
                                        "BillingService is not supported in this console.");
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

    private void showDialogCheckingBillingSupported(final Service.OnDialogComplete entry) {
        String title = "";
        String btnLabelOk = "OK";
        // Shown while the support check has not reported yet. The message asks the user to wait
        // and tap buy again, and entry is dismissed the same way as in
        // showDialogCannotPurchaseItem.
        try {
            ConfirmDialogController.getInstance().showConfirmOkDialog(
                    title,
                    "无法购买，请稍等后再次点击购买按钮", btnLabelOk,
                    new ConfirmDialogController.ConfirmOnClickListener() {
                        @Override
                        public void onClick() {
                            MLog.i(TAG, "confirmed:无法购买，请稍等后再次点击购买按钮");
                            if (entry != null) {
                                MLog.w(TAG,
                                        "checkBillingSupported is running.");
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
