/*
 * Asks for the role name. The constructor sets id 1222 after super(), and CreatBodyPack returns
 * null on every call.
 */
package elnofen.network.command.request;

import elnofen.network.command.RequestCommand;

/**
 * 取得角色名
 * Request 1222 (reply 61222 ResponseGetRoleName) has no body.
 */
public class RequestGetRoleName extends RequestCommand {
	public RequestGetRoleName() {
		super();
		this.requestCommandID = 1222;
	}

	/**
	 * No body; only the header is sent.
	 */
	public byte[] CreatBodyPack() throws Exception {
		return null;
	}
}
