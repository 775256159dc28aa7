package com.sydelix.account.parsers;

import com.sydelix.account.model.RegisterResponse;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * _api_reg (注册) 的响应解析. An answer without token or user_id is no login and throws JSONException.
 */
public class RegisterParser implements Parser<RegisterResponse> {

	@Override
	public RegisterResponse parse(final JSONObject json) throws JSONException {
		RegisterResponse obj = new RegisterResponse();
		obj.setToken(json.getString("token"));
		obj.setUserId(json.getString("user_id"));
		if (json.has("user_name")) {
			obj.setUsername(json.getString("user_name"));
		}
		return obj;
	}
}
