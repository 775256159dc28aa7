/*
 * Extends the User JSON mapping with one numeric field, read and written under the "distance" key
 * alongside the fields that User maps.
 */
package com.ralnevan.android.social;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A user found by a nearby search: the user fields plus the distance from the caller's location.
 */
public class LBSUser extends User {
    private static final String DISTANCE = "distance";

    private double distance = 0;

    public double getDistance() {
        return distance;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    public static LBSUser createFromJson(JSONObject jsonObj) {
        LBSUser retObj = new LBSUser();
        // This calls the overriding setFromJson, so both the User fields and the distance are
        // filled.
        retObj.setFromJson(jsonObj);
        return retObj;
    }

    @Override
    public void setFromJson(JSONObject jsonObj) {
        super.setFromJson(jsonObj);
        // A missing or non-numeric distance becomes 0, the same as the field's default.
        this.setDistance(jsonObj.optDouble(DISTANCE, 0));
    }

    @Override
    public JSONObject toJson() {
        JSONObject jsonObj = super.toJson();
        try {
            // put with a double throws only for NaN or infinite values; in that case the JSON is
            // returned without the distance.
            jsonObj.put(DISTANCE, this.getDistance());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonObj;
    }
}
