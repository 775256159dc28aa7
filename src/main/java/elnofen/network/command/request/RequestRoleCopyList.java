/*
 * Request 1322 with no payload: the constructor sets the command ID and CreatBodyPack returns
 * null.
 */
package elnofen.network.command.request;

import elnofen.network.command.RequestCommand;

public class RequestRoleCopyList extends RequestCommand {

	public RequestRoleCopyList() {
		super();
		this.requestCommandID = 1322;
	}

	public byte[] CreatBodyPack() throws Exception {
		return null;
	}

}
