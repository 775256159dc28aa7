package com.sydelix.account.parsers;

import com.sydelix.account.model.OnlineUserResponse;

import org.json.JSONObject;

/**
 * _api_online (在线通知) 的响应解析. RalnevanHttpClient has already refused an answer that is not a JSON object.
 */
public class OnlineUserParser implements Parser<OnlineUserResponse> {

	@Override
	public OnlineUserResponse parse(final JSONObject json) {
		return new OnlineUserResponse();
	}
}
