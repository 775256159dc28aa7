package com.sydelix.account.model;

/**
 * _api_pschg (密码变更) 的响应. The call carries no data back: a 200 answer holding a JSON object is the result.
 */
public class PasswordChangeResponse implements BaseType {

}
