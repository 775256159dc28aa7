// Stand-in for Consts of Google's in-app billing v2 helper classes (the "Dungeons" sample the SDK bundled; not on any registry, and the Market billing service they talk to is shut down).
package com.ralnevan.android.iab;

public class Consts {

    /** Answers of the Market billing service to a request. */
    public enum ResponseCode {
        /**
         * Only three codes; the sample's enum also has service-unavailable, item-unavailable,
         * developer-error and error codes.
         */
        RESULT_OK,
        RESULT_USER_CANCELED,
        RESULT_BILLING_UNAVAILABLE
    }

    /** The state of a purchase in the signed order data: 0 purchased, 1 canceled, 2 refunded. */
    public enum PurchaseState {
        PURCHASED,
        CANCELED,
        REFUNDED;

        /** An unknown number counts as canceled. */
        public static PurchaseState valueOf(int index) {
            PurchaseState[] values = PurchaseState.values();
            if (index < 0 || index >= values.length) {
                return CANCELED;
            }
            return values[index];
        }
    }
}
