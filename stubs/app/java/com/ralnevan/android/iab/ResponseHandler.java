// Stand-in for ResponseHandler of Google's in-app billing v2 helper classes (the "Dungeons" sample the SDK bundled; not on any registry, and the Market billing service they talk to is shut down).
package com.ralnevan.android.iab;

/**
 * Passes BillingService's answers to the one registered PurchaseObserver.
 */
public class ResponseHandler {

    private static PurchaseObserver sPurchaseObserver;

    public static synchronized void register(PurchaseObserver observer) {
        sPurchaseObserver = observer;
    }

    public static synchronized void unregister(PurchaseObserver observer) {
        sPurchaseObserver = null;
    }

    static void responseCodeReceived(BillingService.RequestPurchase request, Consts.ResponseCode responseCode) {
        PurchaseObserver observer;
        synchronized (ResponseHandler.class) {
            observer = sPurchaseObserver;
        }
        if (observer != null) {
            observer.onRequestPurchaseResponse(request, responseCode);
        }
    }
}
