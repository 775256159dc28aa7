/*
 * Request 1225 with no payload: the constructor sets the command ID and CreatBodyPack returns
 * null.
 */
package elnofen.network.command.request;

import elnofen.network.command.RequestCommand;

public class RequestRoleGetPlayersReq extends RequestCommand {
	
	public RequestRoleGetPlayersReq(){
		super();
		this.requestCommandID = 1225;
	}
	
	public byte[] CreatBodyPack()throws Exception{
		return null;
	}

}
