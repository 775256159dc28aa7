package com.sydelix.account.parsers;

import com.sydelix.account.model.SsoLoginResponse;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * _api_sso_lg (SSO登录) 的响应解析. An answer without token or user_id is no login and throws JSONException.
 */
public class SsoLoginParser implements Parser<SsoLoginResponse> {

	@Override
	public SsoLoginResponse parse(final JSONObject json) throws JSONException {
		SsoLoginResponse obj = new SsoLoginResponse();
		obj.setToken(json.getString("token"));
		obj.setUserId(json.getString("user_id"));
		if (json.has("user_name")) {
			obj.setUsername(json.getString("user_name"));
		}
		return obj;
	}
}
