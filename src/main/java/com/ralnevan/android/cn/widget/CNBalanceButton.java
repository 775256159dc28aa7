/*
 * Fetches the coin balance asynchronously. requestBalance pushes a callback into CallbackRegistry.
 * It then sends native code a JSON request carrying the id that push returned as request_id, plus
 * the namespace and the method number. The callback later sets the button text from the returned
 * Balance.
 */
package com.ralnevan.android.cn.widget;

import android.content.Context;

import com.ralnevan.android.JNIProxy;
import com.ralnevan.android.social.BalanceButton;
import com.ralnevan.android.utils.CallbackRegistry;
import com.ralnevan.android.utils.MLog;

import org.json.JSONObject;

/**
 * The CN balance button: asks native code for the user's coin balance
 * (BANK_CN_BALANCE_GET_BALANCE) and shows it next to the coin.
 */
public class CNBalanceButton extends BalanceButton {
    private static final String TAG = "CNBalanceButton";
    private static final String NAMESPACE = "Bank.CN.Balance";

    /**
     * Callback interface of the balance request.
     */
    public interface OnGetBalanceComplete {
        public void onSuccess(Balance balance);

        public void onError(com.ralnevan.android.Error error);
    }

    /**
     * The user's balance.
     */
    public static class Balance {
        private int balance = 0;

        public int getBalance() {
            return balance;
        }

        public void setBalance(int balance) {
            this.balance = balance;
        }

        public static Balance createFromJson(JSONObject jsonObj) {
            Balance retObj = new Balance();
            // optInt gives 0 when "balance" is absent or not a number, so a malformed reply shows
            // 0 rather than failing.
            retObj.setBalance(jsonObj.optInt("balance"));
            return retObj;
        }
    }

    public CNBalanceButton(Context context) {
        super(context);
    }

    @Override
    protected void requestBalance() {
        int callbackID = CallbackRegistry.getInstance().push(new OnGetBalanceComplete() {
            @Override
            public void onSuccess(Balance balance) {
                setBalanceText(Integer.toString(balance.getBalance()));
            }

            @Override
            public void onError(com.ralnevan.android.Error error) {
                MLog.e(TAG, "getBalance error:" + error.getCode() + ":" + error.getDescription());
            }
        });
        try {
            JSONObject json = new JSONObject();
            json.put("request_id", Integer.toString(callbackID));
            json.put("namespace", NAMESPACE);
            // The method goes as the enum's ordinal, so reordering the SocialAPIs constants
            // changes the number native code receives.
            json.put("method", JNIProxy.SocialAPIs.BANK_CN_BALANCE_GET_BALANCE.ordinal());
            MLog.v(TAG, "sending social api request:" + json.toString());
            JNIProxy.sendSocialAPIRequest(json.toString());
        } catch (Exception e) {
            MLog.e(TAG, "json serialize error:", e);
        }
    }
}
