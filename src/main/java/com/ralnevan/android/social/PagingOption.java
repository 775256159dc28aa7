/*
 * Holds the paging values of a request, defaulting to start 1 and count 10. It serialises them
 * into a small JSON object whose keys come from the Field enum.
 */
package com.ralnevan.android.social;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Paging of a list request: the 1-based index of the first result and the number of results.
 */
public class PagingOption {
    /**
     * The setters check no bounds, so zero or negative values are sent as given.
     */
    private int start = 1;
    private int count = 10;

    /**
     * Ties each property to its JSON key, so the writer and anyone reading the keys use the same
     * names.
     */
    public enum Field {
        START("start"),
        COUNT("count");

        private String mKey;

        private Field(final String key) {
            mKey = key;
        }
        public String getKey() {
            return mKey;
        }
    }

    public int getStart() {
        return start;
    }

    public void setStart(int start) {
        this.start = start;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public JSONObject toJsonObject() {
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put(Field.START.getKey(), this.getStart());
            jsonObj.put(Field.COUNT.getKey(), this.getCount());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonObj;
    }
}
