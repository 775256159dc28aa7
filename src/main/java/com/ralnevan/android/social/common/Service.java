package com.ralnevan.android.social.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;

import com.ralnevan.android.ActivityStorage;
import com.ralnevan.android.JNIProxy;
import com.ralnevan.android.Ralnevan;
import com.ralnevan.android.ServerConfig;
import com.ralnevan.android.cn.widget.CNBalanceButton;
import com.ralnevan.android.jp.widget.JPBalanceButton;
import com.ralnevan.android.lang.SDKException;
import com.ralnevan.android.social.BalanceButton;
import com.ralnevan.android.utils.CallbackRegistry;
import com.ralnevan.android.utils.MLog;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * This class provides functions to open platform dialogs and to get the balance button.
 */
public final class Service {
  private static final String TAG = "Service";
  private static final String NAMESPACE = "Social.Common.Service";

  /**
   * Callback interface.
   *
   */
  public interface OnComplete {
    /**
     *
     * @param e the error
     */
    public void onError(com.ralnevan.android.Error e);

    public void onSuccess();
    
  }
  
  /**
   * Callback interface.
   *
   */
  public interface OnDialogComplete {
    public void onDismiss();
  }

  /**
   * Callback interface.
   *
   */
  public interface OnFriendPickerComplete {
    /**
     *
     * @param userIds array of user_id.
     */
    public void onPicked(ArrayList<String> userIds);
    public void onInviteSent(ArrayList<String> userIds);
    public void onDismiss();
  }

  /**
   * Ordinals of these constants are sent as "document_type", so new constants must be appended at
   * the end.
   */
  public enum DocumentType {
    LEGAL,
    AGREEMENT,
    CONTACT
  }

  /**
   * Open user profile
   *
   * @param userId
   *          user id of the user whose profile is opened, null is treated as an empty string
   * @param callback
   *          the callback interface
   *
   */
  public static void openUserProfile(String userId, OnDialogComplete callback) {
    int callbackID = CallbackRegistry.getInstance().push(callback);
    if(userId == null) userId = "";
    try {
      JSONObject json = new JSONObject();
      json.put("request_id", Integer.toString(callbackID));
      json.put("namespace", NAMESPACE);
      json.put("method", JNIProxy.SocialAPIs.COMMON_SERVICE_OPEN_USER_PROFILE.ordinal());
      json.put("user_id", userId);
      MLog.v(TAG, "sending social api request:" + json.toString());
      JNIProxy.sendSocialAPIRequest(json.toString());
    } catch (Exception e) {
      MLog.e(TAG, "json serialize error:", e);
    }
  }

  /**
   * Open the friend picker.
   *
   * @param limit  max. number of friends to be selected in the picker.
   * @param callback
   *          the callback interface
   *
   */
  public static void openFriendPicker(int limit, OnFriendPickerComplete callback) {
    int callbackID = CallbackRegistry.getInstance().push(callback);
    try {
      JSONObject json = new JSONObject();
      json.put("request_id", Integer.toString(callbackID));
      json.put("namespace", NAMESPACE);
      json.put("method", JNIProxy.SocialAPIs.COMMON_SERVICE_OPEN_FRIEND_PICKER.ordinal());
      // The limit is sent unchecked, so zero or negative values reach the native side as is.
      json.put("max_friends", limit);
      MLog.v(TAG, "sending social api request:" + json.toString());
      JNIProxy.sendSocialAPIRequest(json.toString());
    } catch (Exception e) {
      MLog.e(TAG, "json serialize error:", e);
    }
  }

  /**
   * Show Bank UI.
   *
   * @param callback
   *          the callback interface
   *
   */
  public static void showBankUi(OnDialogComplete callback) {
    int callbackID = CallbackRegistry.getInstance().push(callback);
    try {
      JSONObject json = new JSONObject();
      json.put("request_id", Integer.toString(callbackID));
      json.put("namespace", NAMESPACE);
      json.put("method", JNIProxy.SocialAPIs.COMMON_SERVICE_SHOW_BANK_UI.ordinal());
      MLog.v(TAG, "sending social api request:" + json.toString());
      JNIProxy.sendSocialAPIRequest(json.toString());
    } catch (Exception e) {
      MLog.e(TAG, "json serialize error:", e);
    }
  }

  /**
   * Get Balance Button object for the current region.
   * The rectangle to which the Balance Button is drawn must be specified.
   *
   *  @param rect
   *          the rectangle to which the Balance Button is drawn, null is treated as an empty rectangle
   * @return a {@link BalanceButton} instance, or null if the region cannot be determined
   *
   */
  public static BalanceButton getBalanceButton(Rect rect) {
    if(rect == null) rect = new Rect();
    Ralnevan.Region region;
    try {
      // Failure to read the region is logged and reported as a null return.
      region = ServerConfig.getInstance().getRegion();
    } catch (SDKException e) {
      MLog.e(TAG, "getBalanceButton error:", e);
      return null;
    }
    BalanceButton ret = null;
    // The button is bound to whatever activity ActivityStorage holds at call time.
    Context context = ActivityStorage.getInstance().getCurrent();
    // Only JP and CN build a button. Any other region leaves ret null, and the initialize call
    // below then throws NullPointerException.
    switch(region) {
      case JP:
        ret = new JPBalanceButton(context);
        break;
      case CN:
        ret = new CNBalanceButton(context);
        break;
      default:
        break;
    }
    ret.initialize(rect);
    return ret;
  }

  /**
   * This builds a button the same way as getBalanceButton but returns only its image. It has the
   * same null return on region failure and the same NullPointerException for other regions.
   */
  public static Bitmap getBalanceImage(Rect rect) {
    if(rect == null) rect = new Rect();
    Ralnevan.Region region;
    try {
      region = ServerConfig.getInstance().getRegion();
    } catch (SDKException e) {
      MLog.e(TAG, "getBalanceButton error:", e);
      return null;
    }
    BalanceButton ret = null;
    Context context = ActivityStorage.getInstance().getCurrent();
    switch(region) {
      case JP:
        ret = new JPBalanceButton(context);
        break;
      case CN:
        ret = new CNBalanceButton(context);
        break;
      default:
        break;
    }
    ret.initialize(rect);
    return ret.getImage();
  }

  /**
   * Launches portal app.
   *
   * @param callback
   *          the callback interface
   *
   */
  public static void launchPortalApp(OnDialogComplete callback) {
    // This uses OnDialogComplete, so the only completion signal is onDismiss.
    int callbackID = CallbackRegistry.getInstance().push(callback);
    try {
      JSONObject json = new JSONObject();
      json.put("request_id", Integer.toString(callbackID));
      json.put("namespace", NAMESPACE);
      json.put("method", JNIProxy.SocialAPIs.COMMON_SERVICE_LAUNCH_PORTAL_APP.ordinal());
      MLog.v(TAG, "sending social api request:" + json.toString());
      JNIProxy.sendSocialAPIRequest(json.toString());
    } catch (Exception e) {
      MLog.e(TAG, "json serialize error:", e);
    }
  }
}
