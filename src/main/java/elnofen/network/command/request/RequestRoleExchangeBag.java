/*
 * Request 1220 with no payload: the constructor sets the command ID and CreatBodyPack returns
 * null.
 */
package elnofen.network.command.request;

import elnofen.network.command.RequestCommand;

public class RequestRoleExchangeBag extends RequestCommand {

	public RequestRoleExchangeBag() {
		super();
		this.requestCommandID = 1220;

	}

	public byte[] CreatBodyPack() throws Exception {
		return null;
	}

}
