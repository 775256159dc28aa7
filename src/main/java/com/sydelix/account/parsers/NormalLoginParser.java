package com.sydelix.account.parsers;

import com.sydelix.account.model.NormalLoginResponse;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * _api_lg (账号密码登录) 的响应解析. An answer without token or user_id is no login and throws JSONException.
 */
public class NormalLoginParser implements Parser<NormalLoginResponse> {

	@Override
	public NormalLoginResponse parse(final JSONObject json) throws JSONException {
		NormalLoginResponse obj = new NormalLoginResponse();
		obj.setToken(json.getString("token"));
		obj.setUserId(json.getString("user_id"));
		if (json.has("user_name")) {
			obj.setUsername(json.getString("user_name"));
		}
		return obj;
	}
}
