/*
 * Serializes command 1109 from a user type byte, the strings strPhone, strUA and strVersion, and
 * the ints appID, refID and rinf. CreatBodyPack writes them back to back in declaration order with
 * no separators, so the writeUTF length prefixes are what delimit the strings.
 */
package elnofen.network.command.request;

import elnofen.network.command.RequestCommand;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

public class RequestUserEasyRegister extends RequestCommand {
	byte userType = -1;
	String strPhone = null;
	String strUA = null;
	String strVersion = null;
	int appID = 0;
	int refID =0;
	int rinf =0;
	
	public RequestUserEasyRegister(final byte userType,final String strPhone,final String strUA,final String strVersion,final int appID,final int refID,final int rinf) {
		requestCommandID = 1109;
		this.userType = userType;
		this.strPhone = strPhone;
		this.strUA = strUA;
		this.strVersion =strVersion;
		this.appID =appID;
		this.refID =refID;
		this.rinf =rinf;
	}

	@Override
	public byte[] CreatBodyPack() throws Exception {
		byte[] body = null;
		ByteArrayOutputStream byteOut = null;
		DataOutputStream dataOut = null;
		try {
			byteOut = new ByteArrayOutputStream();
			dataOut = new DataOutputStream(byteOut);
			// Any null among the three strings makes writeUTF throw, so the whole body comes back
			// null rather than partial.
			dataOut.writeByte(userType);
			dataOut.writeUTF(strPhone);
			dataOut.writeUTF(strUA);
			dataOut.writeUTF(strVersion);
			// The three ints add a fixed 12 bytes after the variable-length strings, so the body
			// is 1 + string sections + 12 bytes long.
			dataOut.writeInt(appID);
			dataOut.writeInt(refID);
			dataOut.writeInt(rinf);
			body = byteOut.toByteArray();
		} catch (Exception e) {
			e.printStackTrace();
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
