/*
 * Builds the body of request 1306, which holds only the NPC sequence string passed to the
 * constructor.
 */
package elnofen.network.command.request;

import elnofen.network.command.RequestCommand;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

public class RequestSceneNpcMenu extends RequestCommand{
	
	String npcSeq;
	
	public RequestSceneNpcMenu(String npcSeq){
		this.npcSeq = npcSeq;
		this.requestCommandID = 1306;
	}
	
	@Override
	public byte[] CreatBodyPack() throws Exception {
		byte[] body = null;
		DataOutputStream dataOut = null;
		ByteArrayOutputStream byteOut = null;
		try {
			byteOut = new ByteArrayOutputStream();
			dataOut = new DataOutputStream(byteOut);
			// The body is 2 + n bytes, where n is the modified UTF-8 length of npcSeq. A null
			// npcSeq makes writeUTF throw, which is caught and yields a null body.
			dataOut.writeUTF(this.npcSeq);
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
