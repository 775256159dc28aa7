package com.sydelix.account.parsers;

import com.sydelix.account.model.BaseType;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Turns one JSON answer of the account API into its model. A JSONException means the answer is
 * not the expected one; RalnevanHttpClient reports it as a RalnevanException.
 */
public interface Parser<T extends BaseType> {

	public T parse(JSONObject json) throws JSONException;
}
