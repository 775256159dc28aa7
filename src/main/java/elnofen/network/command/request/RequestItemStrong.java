/*
 * Builds request 2003, whose body is the single strengthen-type byte passed to the constructor.
 */
package elnofen.network.command.request;

import elnofen.network.command.RequestCommand;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

public class RequestItemStrong extends RequestCommand {
	/**
	 * 强化类型
	 */
	byte type = -1;

	public RequestItemStrong(byte typeStrong) {
		this.requestCommandID=2003;
		this.type = typeStrong;
	}
	
	@Override
	public byte[] CreatBodyPack() throws Exception {
		byte[] body = null;
		DataOutputStream outData = null;
		ByteArrayOutputStream byteArrayOutputStream = null;
		try {
			byteArrayOutputStream = new ByteArrayOutputStream();
			outData = new DataOutputStream(byteArrayOutputStream);
			// The body is exactly one byte. A type of -1, which matches the field default, goes
			// out as FF.
			outData.writeByte(type);
			body = byteArrayOutputStream.toByteArray();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (outData != null)
				outData.close();
			if (byteArrayOutputStream != null)
				byteArrayOutputStream.close();
		}
		return body;
	}
	
}
