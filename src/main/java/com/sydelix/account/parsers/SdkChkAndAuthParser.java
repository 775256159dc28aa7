/*
 * Turns a server JSON object into an SdkChkAndAuthResponse by copying each recognised key into the
 * matching setter. Every read is guarded by has(), so an absent key leaves that field at whatever
 * the new response object starts with. Overriding SdkChkParser.parse with the narrower return type
 * lets callers get the auth fields without casting.
 */
package com.sydelix.account.parsers;

import com.sydelix.account.model.SdkChkAndAuthResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class SdkChkAndAuthParser extends SdkChkParser {

	/**
	 * The OAuth and app-info key names are public constants, so other code can refer to the same
	 * JSON keys; the remaining keys are written inline below.
	 */
	final public static String OAUTH_TOKEN = "oauth_token";
	final public static String OAUTH_TOKEN_SECRET = "oauth_token_secret";
	final public static String OAUTH_EXPIRES_IN = "oauth_expires_in";
	final public static String APP_INFO = "app_info";
	
	@Override
	public SdkChkAndAuthResponse parse(final JSONObject json) throws JSONException {
		// A fresh response is built on every call, so no state carries over between parses.
		SdkChkAndAuthResponse obj = new SdkChkAndAuthResponse();
        if( json.has("sdk_chk_type") ){
        	obj.setSdkChkType(json.getString("sdk_chk_type"));
        }
		if (json.has("token") ) {
        	obj.setToken(json.getString("token"));
        }
        if(json.has("user_id")){
        	obj.setUserId(json.getString("user_id"));
        }
        if ( json.has("user_name") ) {
        	obj.setUsername(json.getString("user_name"));
        }
        if ( json.has("login_id") ) {
        	obj.setLoginId(json.getString("login_id"));
        }
        if ( json.has("login_pw") ) {
        	obj.setLoginPassword(json.getString("login_pw"));
        }
        if ( json.has("chg_flg") ) {
        	obj.setChangeFlag(json.getString("chg_flg"));
        }
        if ( json.has("view_url") ) {
        	obj.setViewURL(json.getString("view_url"));
        }
        if ( json.has("btn_url") ) {
        	obj.setBtnURL(json.getString("btn_url"));
        }
        if( json.has(OAUTH_TOKEN) ){
        	obj.setAuthToken(json.getString(OAUTH_TOKEN));
        }
        if( json.has(OAUTH_TOKEN_SECRET) ){
        	obj.setAuthTokenSecret(json.getString(OAUTH_TOKEN_SECRET));
        }
        if( json.has(OAUTH_EXPIRES_IN) ){
        	// The expiry is stored as the raw string, with no numeric conversion or validation
        	// here.
        	obj.setExpires(json.getString(OAUTH_EXPIRES_IN));
        }
        if( json.has(APP_INFO)){
        	obj.setAppInfo(json.getString(APP_INFO));
        }
        // This key is camelCase, unlike the snake_case keys above, and must match the server
        // exactly.
        if( json.has("credentialsInfo")){
        	obj.setCredentialsInfo(json.getString("credentialsInfo"));
        }
		return obj;
	}

	
}
