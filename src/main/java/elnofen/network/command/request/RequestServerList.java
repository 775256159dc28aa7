/*
 * Builds the body of request 1104: one UTF string holding the user name given to the constructor.
 */
package elnofen.network.command.request;

import elnofen.network.command.RequestCommand;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

/**
 * <p>
 * Title:请求服务器列表
 * </p>
 */
public class RequestServerList extends RequestCommand {
	String strUserName = null;

	public RequestServerList(String strUserName) {
		this.requestCommandID = 1104;
		this.strUserName = strUserName;
	}

	@Override
	public byte[] CreatBodyPack() throws Exception {
		byte[] body = null;
		DataOutputStream dataOut = null;
		ByteArrayOutputStream byteOut = null;
		try {
			byteOut = new ByteArrayOutputStream();
			dataOut = new DataOutputStream(byteOut);
			// A 2-byte length comes before the name's modified UTF-8 bytes. A null name makes
			// writeUTF throw, so the catch prints the trace and the method returns null.
			dataOut.writeUTF(this.strUserName);
			body = byteOut.toByteArray();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Closing the DataOutputStream also closes the ByteArrayOutputStream it wraps. The
			// second close has no further effect, and body was already copied before either close.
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
