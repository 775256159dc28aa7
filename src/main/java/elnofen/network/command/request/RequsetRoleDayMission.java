/*
 * Defines request 1219, whose CreatBodyPack returns null instead of building a body array.
 */
package elnofen.network.command.request;

import elnofen.network.command.RequestCommand;

public class RequsetRoleDayMission extends RequestCommand {
	public RequsetRoleDayMission() {
		requestCommandID = 1219;
	}

	@Override
	public byte[] CreatBodyPack() throws Exception {
		byte[] requestBodyPacket = null;
		return requestBodyPacket;
	}

}
