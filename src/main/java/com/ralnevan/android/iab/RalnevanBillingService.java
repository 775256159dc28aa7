/*
 * Billing service subclass that stops itself when started with a null intent, hands every
 * purchase-state notification to the shared PurchaseController, and looks up the sent request
 * before delegating response-code handling to the superclass.
 */
package com.ralnevan.android.iab;

import android.content.Intent;

import com.ralnevan.android.PurchaseController;
import com.ralnevan.android.utils.MLog;

public class RalnevanBillingService extends BillingService {

    private static final String TAG = "RalnevanBillingService";
    
    @Override
    protected void checkResponseCode(long requestId, Consts.ResponseCode responseCode) {
        BillingRequest request = getSentRequest(requestId);

        super.checkResponseCode(requestId, responseCode);
        if (request != null) {
            if (responseCode != Consts.ResponseCode.RESULT_OK) {
                String message = "failed:" + responseCode.toString();
                if (responseCode == Consts.ResponseCode.RESULT_USER_CANCELED) {
                }
            }
        }
    }
    
    @Override
    public void onStart(Intent intent, int startId) {
        MLog.i(TAG, "Received start id " + startId + ": " + intent);
        // A restarted service can be handed a null intent carrying no command; in that case the
        // service stops itself instead of passing null on to the superclass.
        if (intent == null) {
            MLog.w(TAG, "Stopping self service as null intent was received.");
            stopSelf();
        } else {
            super.onStart(intent, startId);
        }
    }

    @Override
    protected void purchaseStateChanged(int startId, String signedData, String signature) {
        // The raw data is stored before it is processed, so it is already recorded when
        // purchaseStateChanged runs; the superclass handler is not called here.
        PurchaseController controller = PurchaseController.getInstance();
        controller.storeOrphanedData(signedData, signature, this);
        controller.purchaseStateChanged(signedData, signature);
    }

}
