/*
 * Purchase observer that forwards the billing-support result to the Platform singleton and
 * otherwise only logs. Purchase-state changes, purchase-request outcomes and restore-transaction
 * results are written to the log with no further action, and construction simply passes the
 * activity and handler to the superclass.
 */
package com.ralnevan.android.iab;

import android.app.Activity;
import android.os.Handler;

import com.ralnevan.android.Platform;
import com.ralnevan.android.utils.MLog;

public class RalnevanPurchaseObserver extends PurchaseObserver {

    private static final String TAG = "RalnevanPurchaseObserver";

    public RalnevanPurchaseObserver(Activity activity, Handler handler) {
        super(activity, handler);
    }

    @Override
    public void onBillingSupported(boolean supported) {
        MLog.i(TAG, "onBillingSupported:" + ((supported) ? "true" : "false"));
        // The flag is passed through unchanged, so the Platform singleton learns whether billing
        // is available.
        Platform.getInstance().onBillingSupported(supported);
    }

    @Override
    public void onPurchaseStateChange(Consts.PurchaseState purchaseState, String itemId,
            int quantity, long purchaseTime, String developerPayload) {
        MLog.i(TAG, "onPurchaseStateChange() itemId: " + itemId + " " + purchaseState);
    }

    @Override
    public void onRequestPurchaseResponse(BillingService.RequestPurchase request, Consts.ResponseCode responseCode) {
        MLog.i(TAG, request.mProductId + ": " + responseCode);
        // Three outcomes are told apart: RESULT_OK and user cancel are logged as information,
        // while every other response code is logged as an error.
        if (responseCode == Consts.ResponseCode.RESULT_OK) {
            MLog.i(TAG, "purchase was successfully sent to server:" + request.mProductId);
        } else if (responseCode == Consts.ResponseCode.RESULT_USER_CANCELED) {
            MLog.i(TAG, "user canceled purchase:" + request.mProductId);
        } else {
            MLog.e(TAG, "purchase failed:" + request.mProductId);
        }
    }

    @Override
    public void onRestoreTransactionsResponse(BillingService.RestoreTransactions request,
            Consts.ResponseCode responseCode) {
        // Any code other than RESULT_OK counts as a failure and is logged together with the code.
        if (responseCode == Consts.ResponseCode.RESULT_OK) {
            MLog.w(TAG, "completed RestoreTransactions request");
        } else {
            MLog.w(TAG, "RestoreTransactions error: " + responseCode);
        }
    }
}
