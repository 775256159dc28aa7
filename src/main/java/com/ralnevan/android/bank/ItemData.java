/*
 * Models one inventory item and maps it to and from a JSON object, taking every key name from the
 * Field enum so that reading and writing stay in step; createFromJson builds a new item and
 * setFromJson refills an existing one.
 */
package com.ralnevan.android.bank;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An item of the game's inventory: its id, name, price in coins, description and image.
 */
public class ItemData {
    private String id = "";
    private String name = "";
    private int price = 0;
    private String description = "";
    private String imageUrl = "";

    public enum Field {
        ID("id"),
        NAME("name"),
        PRICE("price"),
        DESCRIPTION("description"),
        IMAGE_URL("imageUrl");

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

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public static ItemData createFromJson(JSONObject jsonObj) {
        ItemData retObj = new ItemData();
        retObj.setFromJson(jsonObj);
        return retObj;
    }

    /**
     * Every property is overwritten: missing string keys become empty, and a missing or
     * non-numeric price becomes 0, while a numeric string such as "120" is read as 120.
     */
    public void setFromJson(JSONObject jsonObj) {
        this.setId(jsonObj.optString(Field.ID.getKey()));
        this.setName(jsonObj.optString(Field.NAME.getKey()));
        this.setPrice(jsonObj.optInt(Field.PRICE.getKey()));
        this.setDescription(jsonObj.optString(Field.DESCRIPTION.getKey()));
        this.setImageUrl(jsonObj.optString(Field.IMAGE_URL.getKey()));
    }

    /**
     * All five keys are written even when a value is empty, so an item read back with
     * createFromJson has the same values.
     */
    public JSONObject toJson() {
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put(Field.ID.getKey(), this.getId());
            jsonObj.put(Field.NAME.getKey(), this.getName());
            jsonObj.put(Field.PRICE.getKey(), this.getPrice());
            jsonObj.put(Field.DESCRIPTION.getKey(), this.getDescription());
            jsonObj.put(Field.IMAGE_URL.getKey(), this.getImageUrl());
        } catch (JSONException e) {
            // A failure is only printed; the returned object holds the keys put before it.
            e.printStackTrace();
        }

        return jsonObj;
    }
}
