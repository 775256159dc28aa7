/*
 * Submits a payment: the constructor stores five strings and CreatBodyPack writes them one after
 * another, each with its own length prefix, as the request body.
 */
package elnofen.network.command.request;

import elnofen.network.command.RequestCommand;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

/**
 * 充值
 * Request 3102: UTF strChannel, UTF deviceSubType, UTF smsCode, UTF smsInfo, UTF operId.
 * No reply is registered for this request, so 3102 is a free id picked from the 31xx pay range; the
 * answer comes back as 60004 ResponseCommon.
 */
public class RequestPayHandle extends RequestCommand {
	/**
	 * 充值渠道
	 */
	String strChannel = null;
	String deviceSubType = null;
	String smsCode = null;
	String smsInfo = null;
	String operId = null;

	public RequestPayHandle(String strChannel, String deviceSubType, String smsCode, String smsInfo, String operId) {
		this.requestCommandID = 3102;
		this.strChannel = strChannel;
		this.deviceSubType = deviceSubType;
		this.smsCode = smsCode;
		this.smsInfo = smsInfo;
		this.operId = operId;
	}

	@Override
	public byte[] CreatBodyPack() throws Exception {
		byte[] body = null;
		ByteArrayOutputStream byteOut = null;
		DataOutputStream dataOut = null;
		try {
			byteOut = new ByteArrayOutputStream();
			dataOut = new DataOutputStream(byteOut);
			// Each string is written as a two-byte length and then its modified UTF-8 bytes, so an
			// empty string still costs two bytes and five empty values give a ten-byte body.
			dataOut.writeUTF(strChannel);
			dataOut.writeUTF(deviceSubType);
			dataOut.writeUTF(smsCode);
			dataOut.writeUTF(smsInfo);
			dataOut.writeUTF(operId);
			// A null in any field makes writeUTF throw before this line; the exception is printed
			// and the method returns null instead of a partial body.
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
