/*
 * Requests the pay channel list: the constructor only sets command id 3101, and the body method
 * adds nothing.
 */
package elnofen.network.command.request;

import elnofen.network.command.RequestCommand;

/**
 * 取得充值渠道列表
 * Request 3101 (reply 63101 ResponsePayList) has no body.
 */
public class RequestPayList extends RequestCommand {
	public RequestPayList() {
		super();
		this.requestCommandID = 3101;
	}

	/**
	 * No body; only the header is sent.
	 */
	public byte[] CreatBodyPack() throws Exception {
		return null;
	}
}
