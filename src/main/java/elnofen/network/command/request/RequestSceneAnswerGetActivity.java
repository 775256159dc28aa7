package elnofen.network.command.request;

import elnofen.network.command.RequestCommand;

/**
 * Request 2501 with no payload: the constructor sets the command ID and CreatBodyPack returns
 * null.
 */
public class RequestSceneAnswerGetActivity extends RequestCommand {
	
	public RequestSceneAnswerGetActivity (){
		this.requestCommandID = 2501;
	}
	
	public byte[] CreatBodyPack() throws Exception {
		return null;
	}

}
