package com.sydelix.account.parsers;

import com.sydelix.account.model.PasswordChangeResponse;

import org.json.JSONObject;

/**
 * _api_pschg (密码变更) 的响应解析. RalnevanHttpClient has already refused an answer that is not a JSON object.
 */
public class PasswordChangeParser implements Parser<PasswordChangeResponse> {

	@Override
	public PasswordChangeResponse parse(final JSONObject json) {
		return new PasswordChangeResponse();
	}
}
