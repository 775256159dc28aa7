/*
 * Groups the two callback interfaces of the debit steps with the Transaction model that they
 * deliver. The model is read from and written to JSON objects whose keys come from the Field enum,
 * so the same key names serve both directions.
 */
package com.ralnevan.android.bank;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class provides the callbacks and the data model of coin debit transactions.
 */
public final class Debit {

    /**
     * Callback interface for the transaction steps that show a dialog (create and continue); the
     * user can cancel the dialog.
     */
    public interface OnProcessTransactionWithDialogComplete {
        /**
         * @param e the error
         */
        public void onError(com.ralnevan.android.Error e);

        /**
         * the user cancelled the dialog
         */
        public void onCancel();

        /**
         * @param transaction the processed {@link Transaction}
         */
        public void onSuccess(Transaction transaction);
    }

    /**
     * Callback interface for the transaction steps without a dialog (cancel, get, open, close).
     */
    public interface OnProcessTransactionComplete {
        /**
         * @param e the error
         */
        public void onError(com.ralnevan.android.Error e);

        /**
         * @param transaction the processed {@link Transaction}
         */
        public void onSuccess(Transaction transaction);
    }

    /**
     * A debit transaction: its id, its state and the comment it was created with.
     */
    public static class Transaction {
        private String id = "";
        private String state = "";
        private String comment = "";

        /**
         * Each constant holds the JSON key of one property; setFromJson and toJson both look keys
         * up here, so a key changed here changes parsing and output together.
         */
        public enum Field {
            ID("id"),
            STATE("state"),
            COMMENT("comment");

            private String mKey;

            private Field(final String key) {
                mKey = key;
            }
            public String getKey() {
                return mKey;
            }
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getState() {
            return state;
        }

        public void setState(String state) {
            this.state = state;
        }

        public String getComment() {
            return comment;
        }

        public void setComment(String comment) {
            this.comment = comment;
        }

        /**
         * Builds a fresh transaction and fills it through setFromJson, so both ways of reading
         * JSON follow the same rules.
         */
        public static Transaction createFromJson(JSONObject jsonObj) {
            Transaction retObj = new Transaction();
            retObj.setFromJson(jsonObj);
            return retObj;
        }

        /**
         * Overwrites all three properties, and a key absent from the object sets that property to
         * the empty string rather than keeping its old value, so {"id":"t1"} leaves state and
         * comment empty.
         */
        public void setFromJson(JSONObject jsonObj) {
            this.setId(jsonObj.optString(Field.ID.getKey()));
            this.setState(jsonObj.optString(Field.STATE.getKey()));
            this.setComment(jsonObj.optString(Field.COMMENT.getKey()));
        }

        public JSONObject toJson() {
            JSONObject jsonObj = new JSONObject();
            try {
                jsonObj.put(Field.ID.getKey(), this.getId());
                jsonObj.put(Field.STATE.getKey(), this.getState());
                jsonObj.put(Field.COMMENT.getKey(), this.getComment());
            } catch (JSONException e) {
                // A failure is only printed; the object is still returned, holding the keys put
                // before it.
                e.printStackTrace();
            }

            return jsonObj;
        }
    }
}
