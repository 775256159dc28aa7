/*
 * Builds the body of request 1310, which is the magic ID string written as one length-prefixed UTF
 * field.
 */
package elnofen.network.command.request;

import elnofen.network.command.RequestCommand;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

public class RequestSceneLearnMagic extends RequestCommand{
	
	/**
	 * Must be non-null when CreatBodyPack runs, because writeUTF cannot encode null.
	 */
	String magicID;

	public RequestSceneLearnMagic(String magicID){
		this.requestCommandID = 1310;
		this.magicID = magicID;
	}
	
	@Override
	public byte[] CreatBodyPack() throws Exception {
		byte[] body = null;
		DataOutputStream dataOut = null;
		ByteArrayOutputStream byteOut = null;
		try {
			byteOut = new ByteArrayOutputStream();
			dataOut = new DataOutputStream(byteOut);
			dataOut.writeUTF(this.magicID);
			body = byteOut.toByteArray();
		} catch (Exception e) {
			e.printStackTrace();
		} finally{
			if (dataOut != null) {
				dataOut.close();
			}
			if (byteOut != null) {
				byteOut.close();
			}
		}
		// Null when writing failed. In that case the stack trace is printed and the exception does
		// not reach the caller.
		return body;
	}

}
