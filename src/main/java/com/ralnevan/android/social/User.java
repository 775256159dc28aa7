/*
 * Holds one social user's profile in mutable fields and converts it to and from org.json objects.
 * The nested Field enum is the only place the JSON key names are defined. setFromJson, toJson,
 * toJsonForUnity and fieldsToJsonArray all read their keys from it, so the keys that are read and
 * the keys that are written always match. createFromJson makes a fresh instance and fills it
 * through setFromJson, and fieldsToJsonArray turns a chosen set of fields into an array of key
 * names.
 */
package com.ralnevan.android.social;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class User {
    /**
     * Every field starts as "", 0 or false, so a new User never returns null from its getters. The
     * setters store whatever they are given, including null.
     */
    private String id = "";
    private String displayName = "";
    private String nickname = "";
    private String aboutMe = "";
    private int age = 0;
    private String birthday = "";
    private String gender = "";
    private boolean hasApp = false;
    private String thumbnailUrl = "";
    private String jobType = "";
    private String bloodType = "";
    private boolean ageRestricted = false;
    private boolean verified = false;

    /**
     * Maps each profile attribute to the JSON key used both when parsing and when serialising.
     */
    public enum Field {
        ID("id"),
        DISPLAY_NAME("displayName"),
        NICKNAME("nickname"),
        ABOUT_ME("aboutMe"),
        AGE("age"),
        BIRTHDAY("birthday"),
        GENDER("gender"),
        HAS_APP("hasApp"),
        THUMBNAIL_URL("thumbnailUrl"),
        JOB_TYPE("jobType"),
        BLOOD_TYPE("bloodType"),
        AGE_RESTRICTED("ageRestricted"),
        /**
         * The JSON key is "isVerified" while the Java field is verified, so code that reads this
         * JSON elsewhere must use "isVerified".
         */
        IS_VERIFIED("isVerified");

        private String mKey;

        private Field(final String key) {
            mKey = key;
        }
        public String getKey() {
            return mKey;
        }
    }

    /**
     * Returns a JSONArray of key strings in the order of the given array. For example {AGE,
     * GENDER} gives ["age","gender"]. Only null selects the default set; an empty array gives an
     * empty JSONArray. A null element in the array throws at getKey.
     */
    public static JSONArray fieldsToJsonArray(Field[] fields) {
        JSONArray jsonArray = new JSONArray();
        if (fields == null) {
            // The default set is id, displayName, hasApp and thumbnailUrl, in that order.
            fields = new Field[]{
                Field.ID,
                Field.DISPLAY_NAME,
                Field.HAS_APP,
                Field.THUMBNAIL_URL};
        }
        for (Field field : fields) {
            jsonArray.put(field.getKey());
        }
        return jsonArray ;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAboutMe() {
        return aboutMe;
    }

    public void setAboutMe(String aboutMe) {
        this.aboutMe = aboutMe;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public boolean isHasApp() {
        return hasApp;
    }

    public void setHasApp(boolean hasApp) {
        this.hasApp = hasApp;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public String getJobType() {
        return jobType;
    }

    public void setJobType(String jobType) {
        this.jobType = jobType;
    }

    public String getBloodType() {
        return bloodType;
    }

    public void setBloodType(String bloodType) {
        this.bloodType = bloodType;
    }

    public boolean isAgeRestricted() {
        return ageRestricted;
    }

    public void setAgeRestricted(boolean ageRestricted) {
        this.ageRestricted = ageRestricted;
    }

    public boolean isVerified() {
        return verified;
    }

    /**
     * Named after the "isVerified" key rather than the field verified.
     */
    public void setIsVerified(boolean isVerified) {
        this.verified = isVerified;
    }

    /**
     * Builds a new User whose every field comes from jsonObj through setFromJson.
     */
    public static User createFromJson(JSONObject jsonObj) {
        User retObj = new User();
        retObj.setFromJson(jsonObj);
        return retObj;
    }

    /**
     * Overwrites all thirteen fields, so it resets rather than merges: a missing key becomes "", 0
     * or false through the opt* defaults. For example {"id":"42","age":"30"} gives id "42", age 30
     * (optInt converts numeric strings) and nickname "". A null jsonObj throws
     * NullPointerException.
     */
    public void setFromJson(JSONObject jsonObj) {
        this.setId(jsonObj.optString(Field.ID.getKey()));
        this.setDisplayName(jsonObj.optString(Field.DISPLAY_NAME.getKey()));
        this.setNickname(jsonObj.optString(Field.NICKNAME.getKey()));
        this.setAboutMe(jsonObj.optString(Field.ABOUT_ME.getKey()));
        this.setAge(jsonObj.optInt(Field.AGE.getKey()));
        this.setBirthday(jsonObj.optString(Field.BIRTHDAY.getKey()));
        this.setGender(jsonObj.optString(Field.GENDER.getKey()));
        this.setHasApp(jsonObj.optBoolean(Field.HAS_APP.getKey()));
        this.setThumbnailUrl(jsonObj.optString(Field.THUMBNAIL_URL.getKey()));
        this.setJobType(jsonObj.optString(Field.JOB_TYPE.getKey()));
        this.setBloodType(jsonObj.optString(Field.BLOOD_TYPE.getKey()));
        this.setAgeRestricted(jsonObj.optBoolean(Field.AGE_RESTRICTED.getKey()));
        this.setIsVerified(jsonObj.optBoolean(Field.IS_VERIFIED.getKey()));
    }

    /**
     * Writes all thirteen keys, with age as a number and the flags as booleans. A JSONException is
     * printed and the object built so far is returned, so callers always get an object back.
     */
    public JSONObject toJson() {
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put(Field.ID.getKey(), this.getId());
            jsonObj.put(Field.DISPLAY_NAME.getKey(), this.getDisplayName());
            jsonObj.put(Field.NICKNAME.getKey(), this.getNickname());
            jsonObj.put(Field.ABOUT_ME.getKey(), this.getAboutMe());
            jsonObj.put(Field.AGE.getKey(), this.getAge());
            jsonObj.put(Field.BIRTHDAY.getKey(), this.getBirthday());
            jsonObj.put(Field.GENDER.getKey(), this.getGender());
            jsonObj.put(Field.HAS_APP.getKey(), this.isHasApp());
            jsonObj.put(Field.THUMBNAIL_URL.getKey(), this.getThumbnailUrl());
            jsonObj.put(Field.JOB_TYPE.getKey(), this.getJobType());
            jsonObj.put(Field.BLOOD_TYPE.getKey(), this.getBloodType());
            jsonObj.put(Field.AGE_RESTRICTED.getKey(), this.isAgeRestricted());
            jsonObj.put(Field.IS_VERIFIED.getKey(), this.isVerified());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonObj;
    }

    /**
     * Produces the same keys, values and order as toJson, so a change to one does not reach the
     * other.
     */
    public JSONObject toJsonForUnity() {
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put(Field.ID.getKey(), this.getId());
            jsonObj.put(Field.DISPLAY_NAME.getKey(), this.getDisplayName());
            jsonObj.put(Field.NICKNAME.getKey(), this.getNickname());
            jsonObj.put(Field.ABOUT_ME.getKey(), this.getAboutMe());
            jsonObj.put(Field.AGE.getKey(), this.getAge());
            jsonObj.put(Field.BIRTHDAY.getKey(), this.getBirthday());
            jsonObj.put(Field.GENDER.getKey(), this.getGender());
            jsonObj.put(Field.HAS_APP.getKey(), this.isHasApp());
            jsonObj.put(Field.THUMBNAIL_URL.getKey(), this.getThumbnailUrl());
            jsonObj.put(Field.JOB_TYPE.getKey(), this.getJobType());
            jsonObj.put(Field.BLOOD_TYPE.getKey(), this.getBloodType());
            jsonObj.put(Field.AGE_RESTRICTED.getKey(), this.isAgeRestricted());
            jsonObj.put(Field.IS_VERIFIED.getKey(), this.isVerified());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonObj;
    }

}
