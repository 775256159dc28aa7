/*
 * Fetches the coin balance asynchronously. requestBalance pushes a callback into CallbackRegistry.
 * It then sends native code a JSON request with that id as request_id, plus the namespace and the
 * ordinal of BANK_JP_BALANCE_GET_BALANCE. The callback later writes the returned amount into the
 * button text. Balance converts to and from JSON through the single key in its Field enum.
 */
package com.ralnevan.android.jp.widget;

import android.content.Context;

import com.ralnevan.android.JNIProxy;
import com.ralnevan.android.social.BalanceButton;
import com.ralnevan.android.utils.CallbackRegistry;
import com.ralnevan.android.utils.MLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The JP balance button: asks native code for the user's coin balance
 * (BANK_JP_BALANCE_GET_BALANCE) and shows it next to the coin.
 */
public class JPBalanceButton extends BalanceButton {
    private static final String TAG = "JPBalanceButton";
    private static final String NAMESPACE = "Bank.JP.Balance";

    /**
     * Callback interface for getting the balance.
     */
    public interface OnGetBalanceComplete {
        /**
         * @param e the error
         */
        public void onError(com.ralnevan.android.Error e);

        /**
         * @param balance the user's {@link Balance}
         */
        public void onSuccess(Balance balance);
    }

    /**
     * The user's coin balance.
     */
    public static class Balance {
        private int balance = 0;

        /**
         * Keeps the JSON key in one place, so setFromJson and toJson always read and write the
         * same name, "balance".
         */
        public enum Field {
            BALANCE("balance");

            private String mKey;

            private Field(final String key) {
                mKey = key;
            }
            public String getKey() {
                return mKey;
            }
        }

        public int getBalance() {
            return balance;
        }

        public void setBalance(int balance) {
            this.balance = balance;
        }

        public static Balance createFromJson(JSONObject jsonObj) {
            Balance retObj = new Balance();
            retObj.setFromJson(jsonObj);
            return retObj;
        }

        public void setFromJson(JSONObject jsonObj) {
            // optInt yields 0 for a missing or non-numeric value, so a reply without a balance
            // shows 0.
            this.setBalance(jsonObj.optInt(Field.BALANCE.getKey()));
        }

        /**
         * Writes the balance under the same key, so createFromJson(b.toJson()) gives back the same
         * amount.
         */
        public JSONObject toJson() {
            JSONObject jsonObj = new JSONObject();
            try {
                jsonObj.put(Field.BALANCE.getKey(), this.getBalance());
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return jsonObj;
        }
    }

    public JPBalanceButton(Context context) {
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
            public void onError(com.ralnevan.android.Error e) {
                // Failures only log the error code; the button keeps whatever text it had.
                MLog.w(TAG, "getBalance error:" + e.getCode());
            }
        });
        try {
            JSONObject json = new JSONObject();
            json.put("request_id", Integer.toString(callbackID));
            json.put("namespace", NAMESPACE);
            // Native code receives the ordinal, so the order of the SocialAPIs constants must stay
            // in step with it.
            json.put("method", JNIProxy.SocialAPIs.BANK_JP_BALANCE_GET_BALANCE.ordinal());
            MLog.v(TAG, "sending social api request:" + json.toString());
            JNIProxy.sendSocialAPIRequest(json.toString());
        } catch (Exception e) {
            MLog.e(TAG, "json serialize error:", e);
        }
    }
}
