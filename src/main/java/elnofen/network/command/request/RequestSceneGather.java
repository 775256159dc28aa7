/*
 * Builds the body of request 1314, which carries only the NPC ID string given to the constructor.
 */
package elnofen.network.command.request;

import elnofen.network.command.RequestCommand;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

public class RequestSceneGather extends RequestCommand{

	String npcID;
	
	public RequestSceneGather(String npcID){
		this.npcID = npcID;
		this.requestCommandID = 1314;
	}
	
	@Override
	public byte[] CreatBodyPack() throws Exception {
		byte[] body = null;
		DataOutputStream dataOut = null;
		ByteArrayOutputStream byteOut = null;
		try {
			byteOut = new ByteArrayOutputStream();
			dataOut = new DataOutputStream(byteOut);
			// writeUTF puts a 2-byte length before the modified UTF-8 bytes, so "ab" becomes 4
			// bytes. A string that encodes to more than 65535 bytes makes it throw, and body stays
			// null.
			dataOut.writeUTF(this.npcID);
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
		return body;
	}
}
