/*
 * Raises the faction's level. The constructor only assigns id 2319 after super(), and
 * CreatBodyPack returns null on every call, as the request has no payload.
 */
package elnofen.network.command.request;

import elnofen.network.command.RequestCommand;

/**
 * 帮会升级
 * Request 2319 has no body.
 * No reply is registered for this request, so 2319 is a free id picked from the 23xx faction range;
 * the answer comes back as 60004 ResponseCommon.
 */
public class RequestFactionPromoteLevel extends RequestCommand {
	public RequestFactionPromoteLevel() {
		super();
		this.requestCommandID = 2319;
	}

	/**
	 * No body; only the header is sent.
	 */
	public byte[] CreatBodyPack() throws Exception {
		return null;
	}
}
