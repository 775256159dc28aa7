package elnofen.network.command.request;

import elnofen.network.command.RequestCommand;

/**
 * Command 1777 sends no body, and CreatBodyPack returns null.
 */
public class RequestMailIsHave extends RequestCommand
{
	public RequestMailIsHave()
	{
		super();
		requestCommandID=1777;
	}
	
	public byte[] CreatBodyPack() throws Exception {
		return null;
	}
}
