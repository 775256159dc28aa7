/*
 * Carries an integer code and a text description and converts them to and from a JSON object with
 * the keys code and description, so createFromJson of toJson gives back an equal error.
 */
package com.ralnevan.android;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An error reported to SDK callbacks and exchanged with native code as {"code", "description"}.
 */
public class Error {
    private static final String KEY_CODE = "code";
    private static final String KEY_DESCRIPTION = "description";

    private int code = 0;
    private String description = "";

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public static Error createFromJson(JSONObject jsonObj) {
        Error retObj = new Error();
        // Missing keys fall back to 0 and the empty string, so an empty object yields code 0 with
        // no description.
        retObj.setCode(jsonObj.optInt(KEY_CODE));
        retObj.setDescription(jsonObj.optString(KEY_DESCRIPTION));
        return retObj;
    }

    public JSONObject toJson() {
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put(KEY_CODE, this.getCode());
            jsonObj.put(KEY_DESCRIPTION, this.getDescription());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObj;
    }
}
