/*
 * Request 1221 with no payload: the constructor sets the command ID and CreatBodyPack returns
 * null.
 */
package elnofen.network.command.request;

import elnofen.network.command.RequestCommand;

public class RequestRoleReceiveRewards extends RequestCommand {

	public RequestRoleReceiveRewards() {
		super();
		this.requestCommandID = 1221;
	}

	public byte[] CreatBodyPack() throws Exception {
		return null;
	}

}
