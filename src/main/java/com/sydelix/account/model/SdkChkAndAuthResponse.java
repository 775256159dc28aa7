/*
 * Extends the sdk_chk response with the fields of an authenticated login: the raw credential_info
 * and app_info strings plus the OAuth token, secret and expiry, each held as a plain settable
 * string.
 */
package com.sydelix.account.model;

public class SdkChkAndAuthResponse extends SdkChkResponse {

	/**
	 * sdk_chk response type: 对外常量.
	 */
	public static final String TYPE_AlREADY_LOGIN = "already_login";
	public static final String TYPE_LOGGED_IN = "logged_in";

	/**
	 * credential_info 的字段名
	 */
	public static final String OAUTH_TOKEN = "oauth_token";
	/**
	 * These key names are only declared here; this class stores credential_info unparsed, through
	 * setCredentialsInfo.
	 */
	public static final String OAUTH_TOKEN_SECRET = "oauth_token_secret";
	public static final String APP_INFO = "app_info";
	public static final String OAUTH_EXPIRES_IN = "oauth_expires_in";

	private String oauthToken;
	private String token;
	private String tokenSecret;
	private String expires;
	public void setCredentialsInfo(String info) {
		mCredentialsInfo = info;
	}

	public String getCredentialsInfo() {
		return mCredentialsInfo;
	}

	public void setAppInfo(String info) {
		mAppInfo = info;
	}

	public String getAppInfo() {
		return mAppInfo;
	}

	public void setAuthToken(String oauthToken) {
		this.oauthToken = oauthToken;
	}

	public String getAuthToken() {
		return oauthToken;
	}

	public void setAuthTokenSecret(String tokenSecret) {
		this.tokenSecret = tokenSecret;
	}

	public String getAuthTokenSecret() {
		return tokenSecret;
	}
	
	public void setExpires(String expires) {
		this.expires = expires;
	}

	public String getExpires() {
		return expires;
	}

	/**
	 * Holds whatever text setCredentialsInfo last received, and is null until then.
	 */
	private String mCredentialsInfo;
	
	/**
	 * 'app_info'.
	 */
	private String mAppInfo;
	
	
}
