/*
 * Leaves the current faction. Id 2314 is set after super(), so it replaces any base value, and
 * every CreatBodyPack call returns null because there is no payload.
 */
package elnofen.network.command.request;

import elnofen.network.command.RequestCommand;

/**
 * 退出帮会
 * Request 2314 has no body.
 * No reply is registered for this request, so 2314 is a free id picked from the 23xx faction range;
 * the answer comes back as 60004 ResponseCommon.
 */
public class RequestFactionMemberLeave extends RequestCommand {
	public RequestFactionMemberLeave() {
		super();
		this.requestCommandID = 2314;
	}

	/**
	 * No body; only the header is sent.
	 */
	public byte[] CreatBodyPack() throws Exception {
		return null;
	}
}
