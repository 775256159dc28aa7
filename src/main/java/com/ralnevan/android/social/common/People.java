package com.ralnevan.android.social.common;

import com.ralnevan.android.JNIProxy;
import com.ralnevan.android.social.PagingOption;
import com.ralnevan.android.social.PagingResult;
import com.ralnevan.android.social.User;
import com.ralnevan.android.utils.CallbackRegistry;
import com.ralnevan.android.utils.MLog;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * This class provides functions to handle user data.
 *
 * <h3>Data Model</h3>
 * User is a basic structure to keep user information.
 * We will simply refer to any user model as {@link com.ralnevan.android.social.User}.
 */
public class People {
  private static final String TAG = "People";
  private static final String NAMESPACE = "Social.Common.People";

  /**
   * Callback interface for {@link #getCurrentUser(com.ralnevan.android.social.User.Field[], OnGetUserComplete)}.
   *
   */
  public interface OnGetUserComplete {
    /**
     *
     * @param e the error
     */
    public void onError(com.ralnevan.android.Error e);

    /**
     *
     * @param user a {@link User} instance
     */
    public void onSuccess(User user);
  }

  /**
   * Get your own user object.
   *
   * @param fields
   *          array of fields to be returned in the user model
   *          object, can be null; See {@link com.ralnevan.android.social.User.Field} for avaiable fields
   * @param callback
   *          the callback interface
   *
   */
  public static void getCurrentUser(User.Field[] fields, OnGetUserComplete callback) {
    // The callback id is pushed first and sent as a decimal string in "request_id". The native
    // side is expected to answer through that id.
    int callbackID = CallbackRegistry.getInstance().push(callback);
    try {
      JSONObject json = new JSONObject();
      json.put("request_id", Integer.toString(callbackID));
      json.put("namespace", NAMESPACE);
      json.put("method", JNIProxy.SocialAPIs.COMMON_PEOPLE_GET_CURRENT_USER.ordinal());
      // Null fields are passed straight to User.fieldsToJsonArray, which decides what null means.
      json.put("fields", User.fieldsToJsonArray(fields));
      MLog.v(TAG, "sending social api request:" + json.toString());
      JNIProxy.sendSocialAPIRequest(json.toString());
    } catch (Exception e) {
      android.util.Log.e(TAG, "json serialize error:", e);
    }
  }

  /**
   * Get a user object by user id.
   *
   * @param userId
   *          a string with user id, null is treated as an empty string
   * @param fields
   *          array of fields to be returned in the user model object,
   *          can be null; See {@link com.ralnevan.android.social.User.Field} for avaiable fields
   * @param callback
   *          the callback interface
   *
   */
  public static void getUser(String userId, User.Field[] fields, OnGetUserComplete callback) {
    int callbackID = CallbackRegistry.getInstance().push(callback);
    // A null id is sent as an empty string, so the request always carries a "user_id" key.
    if(userId == null) userId = "";
    try {
      JSONObject json = new JSONObject();
      json.put("request_id", Integer.toString(callbackID));
      json.put("namespace", NAMESPACE);
      json.put("method", JNIProxy.SocialAPIs.COMMON_PEOPLE_GET_USER.ordinal());
      json.put("user_id", userId);
      json.put("fields", User.fieldsToJsonArray(fields));
      MLog.v(TAG, "sending social api request:" + json.toString());
      JNIProxy.sendSocialAPIRequest(json.toString());
    } catch (Exception e) {
      android.util.Log.e(TAG, "json serialize error:", e);
    }
  }

  /**
   * Callback interface for {@link #getUsers(ArrayList, com.ralnevan.android.social.User.Field[], OnGetUsersComplete)},
   *  {@link #getFriends(String, com.ralnevan.android.social.User.Field[], PagingOption, OnGetUsersComplete)},
   *  {@link #getFriendsWithGame(String, com.ralnevan.android.social.User.Field[], PagingOption, OnGetUsersComplete)}.
   *
   */
  public interface OnGetUsersComplete {
    /**
     *
     * @param e the error
     */
    public void onError(com.ralnevan.android.Error e);

    /**
     *
     * @param friends list of {@link com.ralnevan.android.social.User} instances
     * @param pagingResult - see {@link com.ralnevan.android.social.PagingResult}
     */
    public void onSuccess(ArrayList<User> friends, PagingResult pagingResult);
  }


  /**
   * Get a list of user friends.
   *
   * @param userId
   *          a string with userId to get friends of
   * @param fields
   *          array of fields to be returned for each user object in
   *          the returned list, can be null; See {@link com.ralnevan.android.social.User.Field} for avaiable fields
   * @param options
   *          a {@link PagingOption} object to control the user result, can be null
   * @param callback
   *          the callback interface
   *
   */
  public static void getFriends(String userId, User.Field[] fields, PagingOption options, OnGetUsersComplete callback) {
    // This is the same request shape as getFriendsWithGame, differing only in the method ordinal.
    // Keep the two in step when changing fields.
    int callbackID = CallbackRegistry.getInstance().push(callback);
    if(userId == null) userId = "";
    // A null PagingOption is replaced by a default one, so "options" is always present in the
    // request.
    if(options == null) options = new PagingOption();
    try {
      JSONObject json = new JSONObject();
      json.put("request_id", Integer.toString(callbackID));
      json.put("namespace", NAMESPACE);
      json.put("method", JNIProxy.SocialAPIs.COMMON_PEOPLE_GET_FRIENDS.ordinal());
      json.put("user_id", userId);
      json.put("fields", User.fieldsToJsonArray(fields));
      json.put("options", options.toJsonObject());
      MLog.v(TAG, "sending social api request:" + json.toString());
      JNIProxy.sendSocialAPIRequest(json.toString());
    } catch (Exception e) {
      android.util.Log.e(TAG, "json serialize error:", e);
    }
  }

  /**
   * Get a list of user friends using game.
   *
   * @param userId
   *          a string with userId to get friends of
   * @param fields
   *          array of fields to be returned for each user object in
   *          the returned list, can be null; See {@link com.ralnevan.android.social.User.Field} for avaiable fields
   * @param options
   *          a {@link PagingOption} object to control the user result, can be null
   * @param callback
   *          the callback interface
   *
   */
  public static void getFriendsWithGame(String userId, User.Field[] fields, PagingOption
          options, OnGetUsersComplete callback) {
    int callbackID = CallbackRegistry.getInstance().push(callback);
    if(userId == null) userId = "";
    if(options == null) options = new PagingOption();
    try {
      JSONObject json = new JSONObject();
      json.put("request_id", Integer.toString(callbackID));
      json.put("namespace", NAMESPACE);
      json.put("method", JNIProxy.SocialAPIs.COMMON_PEOPLE_GET_FRIENDS_WITH_GAME.ordinal());
      json.put("user_id", userId);
      json.put("fields", User.fieldsToJsonArray(fields));
      json.put("options", options.toJsonObject());
      MLog.v(TAG, "sending social api request:" + json.toString());
      JNIProxy.sendSocialAPIRequest(json.toString());
    } catch (Exception e) {
      android.util.Log.e(TAG, "json serialize error:", e);
    }
  }

  /**
   * Get a list of users specified by IDs.
   *
   * @param userIds
   *        the user id list of users to get, null is treated as an empty list.
   * @param fields
   *          array of fields to be returned in the user model
   *          object, can be null; See {@link com.ralnevan.android.social.User.Field} for avaiable fields
   * @param callback
   *          the callback interface
   *
   */
  public static void getUsers(ArrayList<String> userIds, User.Field[] fields, OnGetUsersComplete callback) {
    int callbackID = CallbackRegistry.getInstance().push(callback);
    // A null list becomes an empty list, and an empty "user_ids" array is still sent. Unlike
    // Appdata.deleteEntries, there is no early return here.
    if(userIds == null) userIds = new ArrayList<String>();
    try {
      JSONObject json = new JSONObject();
      JSONArray ids = new JSONArray();
      Iterator<String> ite = userIds.iterator();
      while(ite.hasNext()) ids.put(ite.next());
      json.put("request_id", Integer.toString(callbackID));
      json.put("namespace", NAMESPACE);
      json.put("method", JNIProxy.SocialAPIs.COMMON_PEOPLE_GET_USERS.ordinal());
      json.put("user_ids", ids);
      json.put("fields", User.fieldsToJsonArray(fields));
      MLog.v(TAG, "sending social api request:" + json.toString());
      JNIProxy.sendSocialAPIRequest(json.toString());
    } catch (Exception e) {
      // On failure only a log line is written. The registered callback receives neither onError
      // nor onSuccess.
      android.util.Log.e(TAG, "json serialize error:", e);
    }
  }


}
