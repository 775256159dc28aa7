/*
 * Request command 1321 carries no body, so CreatBodyPack returns null rather than an array.
 */
package elnofen.network.command.request;

import elnofen.network.command.RequestCommand;

public class RequestSystemNotice extends RequestCommand {
	public RequestSystemNotice() {
		super();
		this.requestCommandID = 1321;
	}

	public byte[] CreatBodyPack() throws Exception {
		return null;
	}
}
