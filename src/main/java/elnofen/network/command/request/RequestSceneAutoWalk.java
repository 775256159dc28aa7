/*
 * Builds request 1305 from a type byte and a destId string, written as one byte followed by the
 * string with its two-byte length prefix.
 */
package elnofen.network.command.request;

import elnofen.network.command.RequestCommand;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

public class RequestSceneAutoWalk extends RequestCommand {
	
	byte type;
	
	String destId;
	
	public RequestSceneAutoWalk(byte type,String destId){
		this.type = type;
		this.destId = destId;
		// Setting the command ID after the fields has no effect on the body, which CreatBodyPack
		// builds only when it is called.
		this.requestCommandID = 1305;
	}
	
	public byte[] CreatBodyPack() throws Exception {

		byte[] body = null;
		DataOutputStream dataOut = null;
		ByteArrayOutputStream byteOut = null;

		try {
			byteOut = new ByteArrayOutputStream();
			dataOut = new DataOutputStream(byteOut);
			// 写入数据

			dataOut.writeByte(type);
			dataOut.writeUTF(destId);

			body = byteOut.toByteArray();
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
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
