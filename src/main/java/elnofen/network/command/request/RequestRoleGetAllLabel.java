/*
 * Request 1218 with no payload: the constructor sets the command ID and CreatBodyPack returns
 * null.
 */
package elnofen.network.command.request;

import elnofen.network.command.RequestCommand;

public class RequestRoleGetAllLabel extends RequestCommand {

	public RequestRoleGetAllLabel() {
		super();
		this.requestCommandID = 1218;
	}

	public byte[] CreatBodyPack() throws Exception {
		return null;
	}

}
