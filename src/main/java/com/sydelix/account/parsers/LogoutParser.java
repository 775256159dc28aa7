package com.sydelix.account.parsers;

import com.sydelix.account.model.LogoutResponse;

import org.json.JSONObject;

/**
 * _api_lgout (登出) 的响应解析. RalnevanHttpClient has already refused an answer that is not a JSON object.
 */
public class LogoutParser implements Parser<LogoutResponse> {

	@Override
	public LogoutResponse parse(final JSONObject json) {
		return new LogoutResponse();
	}
}
