/*
 * Groups the result listeners for reading, creating, updating and deleting textdata entries
 * together with the entry model. Each listener has onError plus an onSuccess that carries a list,
 * one entry or nothing. TextdataEntry converts an entry between its Java fields and a JSON object
 * keyed by the Field enum.
 */
package com.ralnevan.android.social.jp;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class provides the callbacks and the data model of textdata.
 *
 * <h3>Data Model</h3>
 * Textdata is a storage of text entries; each entry has an id and its text.
 */
public final class Textdata {

  /**
   * Callback interface for getting entries.
   *
   */
  public interface OnGetEntriesComplete {
    /**
     *
     * @param e the error
     */
    public void onError(com.ralnevan.android.Error e);

    /**
     *
     * @param entries list of {@link TextdataEntry} instances
     */
    public void onSuccess(ArrayList<TextdataEntry> entries);
  }

  /**
   * Callback interface for creating an entry.
   *
   */
  public interface OnCreateEntryComplete {
    /**
     *
     * @param e the error
     */
    public void onError(com.ralnevan.android.Error e);

    /**
     *
     * @param entry the created {@link TextdataEntry}
     */
    public void onSuccess(TextdataEntry entry);
  }

  /**
   * Callback interface for updating an entry, also used for deleting one.
   *
   */
  public interface OnUpdateEntryComplete {
    /**
     *
     * @param e the error
     */
    public void onError(com.ralnevan.android.Error e);

    /**
     * Takes no argument: update and delete report only that the request succeeded.
     */
    public void onSuccess();
  }

  /**
   * A textdata entry.
   */
  public static class TextdataEntry {
    /**
     * Both fields start empty rather than null, and optString never yields null when reading
     * either.
     */
    private String id = "";
    private String data = "";

    /**
     * Ties each field to its JSON key, so reading and writing use the same names.
     */
    public enum Field {
      ID("id"),
      DATA("data");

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

    public String getData() {
      return data;
    }

    public void setData(String data) {
      this.data = data;
    }

    /**
     * Builds a fresh entry on each call, so mapping the elements of an array shares no state
     * between entries.
     */
    public static TextdataEntry createFromJson(JSONObject jsonObj) {
      TextdataEntry retObj = new TextdataEntry();
      retObj.setFromJson(jsonObj);
      return retObj;
    }

    public void setFromJson(JSONObject jsonObj) {
      // A key that holds a non-string value is converted to text; for example, a numeric id 42
      // becomes "42".
      this.setId(jsonObj.optString(Field.ID.getKey()));
      this.setData(jsonObj.optString(Field.DATA.getKey()));
    }

    public JSONObject toJson() {
      JSONObject jsonObj = new JSONObject();
      try {
        // Both keys are always written, even when empty, so the output always has id and data.
        jsonObj.put(Field.ID.getKey(), this.getId());
        jsonObj.put(Field.DATA.getKey(), this.getData());
      } catch (JSONException e) {
        // With non-null keys, put does not fail here; the catch only satisfies the checked
        // exception.
        e.printStackTrace();
      }

      return jsonObj;
    }
  }
}
