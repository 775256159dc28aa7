/*
 * Signs the player up for faction war. The constructor sets id 2310 after super(), so this value
 * replaces any the base constructor set, and there is no payload to build.
 */
package elnofen.network.command.request;

import elnofen.network.command.RequestCommand;

/**
 * 帮会战报名
 * Request 2310 has no body.
 * No reply is registered for this request, so 2310 is a free id picked from the 23xx faction range;
 * the answer comes back as 60004 ResponseCommon.
 */
public class RequestFactionBattleApp extends RequestCommand {
	public RequestFactionBattleApp() {
		super();
		this.requestCommandID = 2310;
	}

	/**
	 * No body; only the header is sent.
	 */
	public byte[] CreatBodyPack() throws Exception {
		return null;
	}
}
