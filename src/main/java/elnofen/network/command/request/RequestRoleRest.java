/*
 * Request 1212 with no payload: the constructor sets the ID and CreatBodyPack returns null.
 */
package elnofen.network.command.request;

import elnofen.network.command.RequestCommand;

public class RequestRoleRest extends RequestCommand {

	public RequestRoleRest() {
		super();
		this.requestCommandID = 1212;
	}

	public byte[] CreatBodyPack() throws Exception {
		return null;
	}
}
