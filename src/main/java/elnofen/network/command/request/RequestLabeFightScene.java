package elnofen.network.command.request;

import elnofen.network.command.RequestCommand;

/**
 * Command 1323 carries no body; CreatBodyPack returns null.
 */
public class RequestLabeFightScene extends RequestCommand
{
	public RequestLabeFightScene()
	{
		super();
		requestCommandID=1323;
	}
	
	public byte[] CreatBodyPack() throws Exception {
		return null;
	}

}
