/*
 * Requests the list of maps for automatic path-finding. Id 1413 is set after super(), and
 * CreatBodyPack builds nothing and returns null.
 */
package elnofen.network.command.request;

import elnofen.network.command.RequestCommand;

/**
 * 请求自动寻路地图列表
 * Request 1413 (reply 61413 ResponseGuidedMapList) has no body.
 */
public class RequestGuidedMapList extends RequestCommand {
	public RequestGuidedMapList() {
		super();
		this.requestCommandID = 1413;
	}

	/**
	 * No body; only the header is sent.
	 */
	public byte[] CreatBodyPack() throws Exception {
		return null;
	}
}
