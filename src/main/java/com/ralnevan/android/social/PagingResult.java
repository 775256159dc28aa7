/*
 * Maps the paging block of a list answer to and from JSON, using the Field enum for the keys
 * start, count and total. createFromJson accepts a null block and leaves every value at 0, while
 * setFromJson requires a non-null object. A missing or non-numeric key also reads as 0, because
 * optInt falls back to 0.
 */
package com.ralnevan.android.social;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Paging of a list answer: where the returned page starts, how many results it holds and how many
 * results there are in all.
 */
public class PagingResult {
    /**
     * All three default to zero, which is also how an answer without paging reads.
     */
    private int start = 0;
    private int count = 0;
    private int total = 0;

    public enum Field {
        START("start"),
        COUNT("count"),
        TOTAL("total");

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

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    /**
     * An answer without "paging_result" hands null in here; that gives a result of zeros.
     */
    public static PagingResult createFromJson(JSONObject jsonObj) {
        PagingResult retObj = new PagingResult();
        // setFromJson would dereference null, so this check is what turns a missing block into
        // zeros.
        if (jsonObj != null) {
            retObj.setFromJson(jsonObj);
        }
        return retObj;
    }

    public void setFromJson(JSONObject jsonObj) {
        // optInt also converts numeric strings and truncates doubles; for example, "20" or 20.7
        // both give 20.
        this.setStart(jsonObj.optInt(Field.START.getKey()));
        this.setCount(jsonObj.optInt(Field.COUNT.getKey()));
        this.setTotal(jsonObj.optInt(Field.TOTAL.getKey()));
    }

    public JSONObject toJson() {
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put(Field.START.getKey(), this.getStart());
            jsonObj.put(Field.COUNT.getKey(), this.getCount());
            jsonObj.put(Field.TOTAL.getKey(), this.getTotal());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonObj;
    }
}
