/*
 * Wraps one name string as the body of request 1205. writeUTF gives it a two-byte length prefix,
 * and the result comes back as a byte array.
 */
package elnofen.network.command.request;

import elnofen.network.command.RequestCommand;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

public class RequestChangeRoleName extends RequestCommand {
	String strUserName = null;

	public RequestChangeRoleName(String strUserName) {
		this.requestCommandID = 1205;
		this.strUserName = strUserName;
	}

	@Override
	public byte[] CreatBodyPack() throws Exception {
		byte aBuff[] = null;
		DataOutputStream ds = null;
		ByteArrayOutputStream baos = null;
		try {
			baos = new ByteArrayOutputStream();
			ds = new DataOutputStream(baos);
			// A 5-character ASCII name yields a 7-byte body: the length value 5 in two bytes, then
			// the five characters.
			ds.writeUTF(this.strUserName);
			aBuff = baos.toByteArray();
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if (ds != null) {
				ds.close();
			}
			if (baos != null) {
				baos.close();
			}
		}
		return aBuff;
	}
}
