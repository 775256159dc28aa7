package com.sydelix.account.model;

/**
 * _api_online (在线通知) 的响应. The call carries no data back: a 200 answer holding a JSON object is the result.
 */
public class OnlineUserResponse implements BaseType {

}
