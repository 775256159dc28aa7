// Stand-in for BillingService of Google's in-app billing v2 helper classes (the "Dungeons" sample the SDK bundled; not on any registry, and the Market billing service they talk to is shut down).
package com.ralnevan.android.iab;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import java.util.HashMap;

/**
 * There is no Market billing service to bind to: checkBillingSupported answers false, and a
 * purchase request is answered RESULT_BILLING_UNAVAILABLE through checkResponseCode, so the
 * registered PurchaseObserver hears onRequestPurchaseResponse with that code. Nothing is ever
 * bought, and no purchase state ever arrives.
 */
public class BillingService extends Service {

    private static long sNextRequestId = 1;

    /** Requests sent and not yet answered, by request id. */
    private final HashMap<Long, BillingRequest> mSentRequests = new HashMap<Long, BillingRequest>();

    abstract class BillingRequest {
        protected long mRequestId;

        protected void responseCodeReceived(Consts.ResponseCode responseCode) {
        }
    }

    class RequestPurchase extends BillingRequest {
        public final String mProductId;

        public RequestPurchase(String productId) {
            mProductId = productId;
        }

        @Override
        protected void responseCodeReceived(Consts.ResponseCode responseCode) {
            ResponseHandler.responseCodeReceived(this, responseCode);
        }
    }

    class RestoreTransactions extends BillingRequest {
    }

    public void setContext(Context context) {
        attachBaseContext(context);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * The Market billing service cannot be reached: false, and no onBillingSupported follows.
     */
    public boolean checkBillingSupported() {
        // The sample's BillingService binds to the Market billing service here and returns true
        // once its request is sent or queued.
        return false;
    }

    /**
     * The request cannot be sent: it is answered RESULT_BILLING_UNAVAILABLE. Returns false.
     */
    public boolean requestPurchase(String productId, String developerPayload) {
        RequestPurchase request = new RequestPurchase(productId);
        synchronized (BillingService.class) {
            request.mRequestId = sNextRequestId++;
        }
        mSentRequests.put(request.mRequestId, request);
        // The answer comes at once, on the caller's thread, so the observer hears the code before
        // requestPurchase returns; in the sample the code comes later, from a Market broadcast.
        checkResponseCode(request.mRequestId, Consts.ResponseCode.RESULT_BILLING_UNAVAILABLE);
        return false;
    }

    /** Nothing is bound. */
    public void unbind() {
    }

    protected BillingRequest getSentRequest(long requestId) {
        return mSentRequests.get(requestId);
    }

    /**
     * Hands the answer to the request it belongs to and forgets the request.
     */
    protected void checkResponseCode(long requestId, Consts.ResponseCode responseCode) {
        BillingRequest request = mSentRequests.remove(requestId);
        if (request != null) {
            request.responseCodeReceived(responseCode);
        }
    }

    /**
     * Called with the signed order data of a purchase state change. No such change arrives here;
     * RalnevanBillingService overrides this to pass the data on to PurchaseController.
     */
    protected void purchaseStateChanged(int startId, String signedData, String signature) {
    }
}
