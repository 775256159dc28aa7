/*
 * Serializes one cause string as the body of command 2207: the constructor stores the id and text,
 * and CreatBodyPack encodes the text with writeUTF.
 */
package elnofen.network.command.request;

import elnofen.network.command.RequestCommand;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

public class RequestTeamMemberLeave extends RequestCommand {
	String strCause =null;
	public RequestTeamMemberLeave(final String strCause){
		requestCommandID = 2207;
		this.strCause = strCause;
	}
	@Override
	public byte[] CreatBodyPack() throws Exception {
		byte[] body = null;
		ByteArrayOutputStream byteOut = null;
		DataOutputStream dataOut = null;
		try {
			byteOut = new ByteArrayOutputStream();
			dataOut = new DataOutputStream(byteOut);
			// A two-byte length goes before the bytes, so "ok" becomes 00 02 6F 6B; a null cause
			// throws here and the method returns null.
			dataOut.writeUTF(strCause);
			body = byteOut.toByteArray();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Closing dataOut also closes byteOut, and the array was already copied by
			// toByteArray.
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
