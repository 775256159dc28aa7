/*
 * Heartbeat request with command ID 1005 and no body, which CreatBodyPack signals by returning
 * null.
 */
package elnofen.network.command.request;

import elnofen.network.command.RequestCommand;

/**
 * 系统命令：游戏心跳
 */
public class RequestSysHeartBeat extends RequestCommand {
	public RequestSysHeartBeat() {
		super();
		this.requestCommandID = 1005;
	}

	public byte[] CreatBodyPack() throws Exception {
		return null;
	}
}
