/*
 * Request 1224 with no payload: the constructor sets the command ID and CreatBodyPack returns
 * null.
 */
package elnofen.network.command.request;

import elnofen.network.command.RequestCommand;

public class RequestRoleGetPillsReq extends RequestCommand {

	public RequestRoleGetPillsReq() {
		super();
		this.requestCommandID = 1224;
	}

	public byte[] CreatBodyPack() throws Exception {
		return null;
	}

}
