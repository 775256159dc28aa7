package elnofen.network.command.request;

import elnofen.network.command.RequestCommand;

/**
 * Command 2003 with no body; CreatBodyPack returns null.
 */
public class RequestItemStrongInit extends RequestCommand
{
	public RequestItemStrongInit()
	{
		super();
		requestCommandID=2003;
	}
	
	public byte[] CreatBodyPack() throws Exception {
		return null;
	}
}
