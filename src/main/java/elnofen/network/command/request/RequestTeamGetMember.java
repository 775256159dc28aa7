/*
 * Request command 2201 carries no body, and CreatBodyPack returns null rather than an empty array.
 */
package elnofen.network.command.request;

import elnofen.network.command.RequestCommand;

/**
 * 组队系统1：获取组队成员
 */
public class RequestTeamGetMember extends RequestCommand {
	public RequestTeamGetMember() {
		super();
		this.requestCommandID = 2201;
	}

	public byte[] CreatBodyPack() throws Exception {
		return null;
	}
}
