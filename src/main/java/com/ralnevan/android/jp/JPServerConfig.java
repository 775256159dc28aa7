/*
 * Supplies the JP server settings. The server mode is a plain field. Each host and URL is fetched
 * once from native code, through a JSON request naming a NativeFunctions method, and then cached
 * in its field for the life of the object.
 */
package com.ralnevan.android.jp;

import com.ralnevan.android.JNIProxy;
import com.ralnevan.android.Ralnevan;
import com.ralnevan.android.ServerConfig;
import com.ralnevan.android.utils.MLog;

import org.json.JSONException;
import org.json.JSONObject;

public class JPServerConfig extends ServerConfig {
  private static final String TAG = "JPServerConfig";

  /**
   * Stays SANDBOX until setServerMode is called; the cached URLs below are not reset when the mode
   * changes.
   */
  private Ralnevan.ServerMode mServerMode = Ralnevan.ServerMode.SANDBOX;
  private String mWebHost = null;
  private String mWebUrl = null;
  private String mSslUrl = null;
  private String mIabApiUrl = null;

  public void setServerMode(Ralnevan.ServerMode serverMode) {
    mServerMode = serverMode;
  }

  @Override
  public Ralnevan.ServerMode getServerMode() {
    return mServerMode;
  }

  /**
   * The method goes as the enum's ordinal; a JSONException is only printed, and the request is
   * still sent.
   */
  private String getConfigFromLib(JNIProxy.NativeFunctions func) {
    MLog.d(TAG, "##############JPServerConfig::getConfigFromLib##############");
    JSONObject json = new JSONObject();
    try {
      json.put("method", func.ordinal());
    } catch (JSONException e) {
      e.printStackTrace();
    }

    return JNIProxy.callNative(json.toString());
  }

  @Override
  public String getWebHost() {
    MLog.d(TAG, "##############JPServerConfig::getWebHost##############");
    // A null reply from callNative is not cached, so the next call asks native code again; the
    // same holds for the other getters.
    if (mWebHost == null) {
      mWebHost = getConfigFromLib(JNIProxy.NativeFunctions.GET_WEB_HOST);
    }
    return mWebHost;
  }

  @Override
  public String getWebUrl() {
    MLog.d(TAG, "##############JPServerConfig::getWebUrl##############");
    if (mWebUrl == null) {
      mWebUrl = getConfigFromLib(JNIProxy.NativeFunctions.GET_WEB_URL);
    }
    return mWebUrl;
  }

  @Override
  public String getSslWebUrl() {
    if (mSslUrl == null) {
      mSslUrl = getConfigFromLib(JNIProxy.NativeFunctions.GET_SSL_WEB_URL);
    }
    return mSslUrl;
  }

  @Override
  public String getIabApiUrl() {
    if (mIabApiUrl == null) {
      mIabApiUrl = getConfigFromLib(JNIProxy.NativeFunctions.GET_IAB_API_URL);
    }
    return mIabApiUrl;
  }

  @Override
  public com.ralnevan.android.Ralnevan.Region getRegion() {
    return com.ralnevan.android.Ralnevan.Region.JP;
  }

}
