/*
 * Disbands the faction as its owner. Id 2318 is set after super(), so it replaces any base value,
 * and CreatBodyPack always returns null, building no payload.
 */
package elnofen.network.command.request;

import elnofen.network.command.RequestCommand;

/**
 * 帮主宣布解散帮会
 * Request 2318 has no body.
 * No reply is registered for this request, so 2318 is a free id picked from the 23xx faction range;
 * the answer comes back as 60004 ResponseCommon.
 */
public class RequestFactionOwnerDismiss extends RequestCommand {
	public RequestFactionOwnerDismiss() {
		super();
		this.requestCommandID = 2318;
	}

	/**
	 * No body; only the header is sent.
	 */
	public byte[] CreatBodyPack() throws Exception {
		return null;
	}
}
