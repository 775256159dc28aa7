package com.ralnevan.android.social.cn;

import com.ralnevan.android.JNIProxy;
import com.ralnevan.android.utils.CallbackRegistry;
import com.ralnevan.android.utils.MLog;

import org.json.JSONObject;

/**
 * This class provides service for CN, such as opening a document dialog.
 *
 */
public final class Service {

  private static final String NAMESPACE = "Social.CN.Service";
  private static final String TAG = "CN::Service";

  public interface OnDialogComplete {
    public void onDismiss();
  }

  /**
   * Open a document dialog using CallbackRegistry.
   *
   * @param type the type of document to open.
   * @param callback a onDialogComplete object.
   */
  public static void openDocument(com.ralnevan.android.social.common.Service.DocumentType type, OnDialogComplete callback) {
    // The callback is registered before the request is built, so its id can travel as "request_id"
    // and the reply can find it. If serialization fails below, the entry stays registered and the
    // callback is never invoked.
    int callbackID = CallbackRegistry.getInstance().push(callback);
    MLog.d(TAG, "#########Service(CN).openDocument##############");
    try {
      JSONObject json = new JSONObject();
      json.put("request_id", Integer.toString(callbackID));
      json.put("namespace", NAMESPACE);
      // The method and document type are sent as enum ordinals, so reordering either enum changes
      // the wire values.
      json.put("method", JNIProxy.SocialAPIs.CN_SERVICE_OPEN_DOCUMENT.ordinal());
      json.put("document_type", type.ordinal());
      MLog.v(TAG, "sending social api request:" + json.toString());
      JNIProxy.sendSocialAPIRequest(json.toString());
    } catch (Exception e) {
      MLog.e(TAG, "json serialize error:", e);
    }
  }
}
