/*
 * Asks to enter the faction-war scene. Id 2311 is assigned after super(), so it replaces any base
 * value, and CreatBodyPack returns null on every call.
 */
package elnofen.network.command.request;

import elnofen.network.command.RequestCommand;

/**
 * 帮会战进入场景
 * Request 2311 has no body.
 * No reply is registered for this request, so 2311 is a free id picked from the 23xx faction range;
 * the answer comes back as 60004 ResponseCommon or 61301 scene enter.
 */
public class RequestFactionBattleEnterScene extends RequestCommand {
	public RequestFactionBattleEnterScene() {
		super();
		this.requestCommandID = 2311;
	}

	/**
	 * No body; only the header is sent.
	 */
	public byte[] CreatBodyPack() throws Exception {
		return null;
	}
}
