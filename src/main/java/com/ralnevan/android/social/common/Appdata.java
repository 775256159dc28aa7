package com.ralnevan.android.social.common;

import com.ralnevan.android.JNIProxy;
import com.ralnevan.android.utils.CallbackRegistry;
import com.ralnevan.android.utils.MLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * This class provides functions to manipulate appdata.
 * It provides functions to get, update and delete appdata.
 *
 * <h3>Data Model</h3>
 * Appdata is a key-values storage to keep miscellaneous data defined by each app.
 * The data is stored as a key-value pair and its combination is totally defined by each app. 
 */
public final class Appdata {
  private static final String TAG = "Appdata";
  private static final String NAMESPACE = "Social.Common.Appdata";

  /**
   * Callback interface for {@link #getEntries(ArrayList, OnGetEntriesComplete)}.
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
     * @param entries application-specified values 
     */
    public void onSuccess(HashMap<String, String> entries);
  }

  /**
   * Callback interface for {@link #updateEntries(HashMap, OnUpdateEntriesComplete)}.
   *
   */
  public interface OnUpdateEntriesComplete {
    /**
     *
     * @param e the error
     */
    public void onError(com.ralnevan.android.Error e);

    /**
     *
     * @param failedKeys the failed appdata keys
     */
    public void onSuccess(ArrayList<String> failedKeys);
  }

  /**
   * Callback interface for {@link #deleteEntries(ArrayList, OnDeleteEntriesComplete)}.
   *
   */
  public interface OnDeleteEntriesComplete {
    /**
     *
     * @param e the error
     */
    public void onError(com.ralnevan.android.Error e);

    /**
     *
     * @param failedKeys the failed appdata keys
     */
    public void onSuccess(ArrayList<String> failedKeys);
  }

  /**
   * Get the appdata.
   *
   * @param keys
   *          array of keys specified by App. null is OK (it is treated as an empty list)
   * @param callback
   *          the callback interface
   */
  public static void getEntries(ArrayList<String> keys, OnGetEntriesComplete callback) {
    // The callback is registered before the null check, so even an empty key list produces a
    // request and an asynchronous reply.
    int callbackID = CallbackRegistry.getInstance().push(callback);
    // A null key list becomes an empty list, so the request still carries "keys" as an empty array
    // rather than omitting it.
    if(keys == null) keys = new ArrayList<String>();
    try {
      JSONObject json = new JSONObject();
      JSONArray entries = new JSONArray();
      Iterator<String> ite = keys.iterator();
      while(ite.hasNext()) entries.put(ite.next());
      json.put("request_id", Integer.toString(callbackID));
      json.put("namespace", NAMESPACE);
      json.put("method", JNIProxy.SocialAPIs.COMMON_APPDATA_GET_ENTRIES.ordinal());
      json.put("keys", entries);
      MLog.v(TAG, "sending social api request:" + json.toString());
      JNIProxy.sendSocialAPIRequest(json.toString());
    } catch (Exception e) {
      // Only the log line follows a serialization failure. The callback pushed above is not
      // notified.
      android.util.Log.e(TAG, "json serialize error:", e);
    }
  }

  /**
   * Update up the appdata.
   *
   * @param entries
   *          key/value pairs specified by App. null is OK (the operation is not executed and it
   *          will return null as a result in that case)
   * @param callback
   *          the callback interface
   */
  public static void updateEntries(HashMap<String, String> entries, OnUpdateEntriesComplete callback) {
    // Null or empty input answers synchronously with onSuccess(null) and sends nothing, and no
    // callback id is registered. A null callback here throws NullPointerException.
    if(entries == null || entries.isEmpty()) {
      MLog.w(TAG, "Entries for update is not specified.");
      callback.onSuccess(null);
      return;
    }

    // The callback is registered only after the empty check, so the early return leaves nothing in
    // the registry.
    int callbackID = CallbackRegistry.getInstance().push(callback);
    try {
      JSONObject json = new JSONObject();
      JSONObject pairs = new JSONObject();
      Iterator<Map.Entry<String,String>> ite = entries.entrySet().iterator();
      while(ite.hasNext()) {
        Map.Entry<String, String> entry = ite.next();
        // Keys come from a HashMap, so they are unique and the JSON object keeps one value per
        // key. The iteration order is unspecified.
        pairs.put(entry.getKey(), entry.getValue());
      }
      json.put("request_id", Integer.toString(callbackID));
      json.put("namespace", NAMESPACE);
      json.put("method", JNIProxy.SocialAPIs.COMMON_APPDATA_UPDATE_ENTRIES.ordinal());
      json.put("entries", pairs);
      MLog.v(TAG, "sending social api request:" + json.toString());
      JNIProxy.sendSocialAPIRequest(json.toString());
    } catch (Exception e) {
      android.util.Log.e(TAG, "json serialize error:", e);
    }
  }

  /**
   * Delete the appdata.
   *
   * @param keys
   *          array of keys specified by App. null is OK (the operation is not executed and it
   *          will return null as a result in that case)
   * @param callback
   *          the callback interface
   */
  public static void deleteEntries(ArrayList<String> keys, OnDeleteEntriesComplete callback) {

    // This mirrors updateEntries: with no keys, onSuccess(null) fires at once and nothing is
    // registered or sent.
    if(keys == null || keys.isEmpty()) {
      MLog.w(TAG, "Keys for delete is not specified.");
      callback.onSuccess(null);
      return;      
    }
    
    int callbackID = CallbackRegistry.getInstance().push(callback);
    try {
      JSONObject json = new JSONObject();
      JSONArray entries = new JSONArray();
      Iterator<String> ite = keys.iterator();
      while(ite.hasNext()) entries.put(ite.next());
      json.put("request_id", Integer.toString(callbackID));
      json.put("namespace", NAMESPACE);
      json.put("method", JNIProxy.SocialAPIs.COMMON_APPDATA_DELETE_ENTRIES.ordinal());
      json.put("keys", entries);
      MLog.v(TAG, "sending social api request:" + json.toString());
      JNIProxy.sendSocialAPIRequest(json.toString());
    } catch (Exception e) {
      android.util.Log.e(TAG, "json serialize error:", e);
    }
  }
}
