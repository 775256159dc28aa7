// Stand-in for PurchaseObserver of Google's in-app billing v2 helper classes (the "Dungeons" sample the SDK bundled; not on any registry, and the Market billing service they talk to is shut down).
package com.ralnevan.android.iab;

import android.app.Activity;
import android.os.Handler;

/**
 * Receives the billing answers; register it with ResponseHandler.register.
 */
public abstract class PurchaseObserver {

    protected final Activity mActivity;
    protected final Handler mHandler;

    public PurchaseObserver(Activity activity, Handler handler) {
        mActivity = activity;
        mHandler = handler;
    }

    public abstract void onBillingSupported(boolean supported);

    public abstract void onPurchaseStateChange(Consts.PurchaseState purchaseState, String itemId,
            int quantity, long purchaseTime, String developerPayload);

    public abstract void onRequestPurchaseResponse(BillingService.RequestPurchase request,
            Consts.ResponseCode responseCode);

    public abstract void onRestoreTransactionsResponse(BillingService.RestoreTransactions request,
            Consts.ResponseCode responseCode);
}
