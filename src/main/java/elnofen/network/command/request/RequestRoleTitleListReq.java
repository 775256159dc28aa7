package elnofen.network.command.request;

import elnofen.network.command.RequestCommand;

/**
 * Request 1216 with no payload: the constructor sets the command ID and CreatBodyPack returns
 * null.
 */
public class RequestRoleTitleListReq extends RequestCommand {

	public RequestRoleTitleListReq() {
		super();
		this.requestCommandID = 1216;
	}

	public byte[] CreatBodyPack() throws Exception {
		return null;
	}

}
