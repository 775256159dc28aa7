/*
 * Builds the body of request 2011 from a type, a status, an equipment code, a consumable code and
 * the equipment's genId. CreatBodyPack writes two single bytes, two length-prefixed strings and a
 * four-byte int, in that order.
 */
package elnofen.network.command.request;

import elnofen.network.command.RequestCommand;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

public class RequestItemInlayHandler extends RequestCommand {
	byte type;
	/**
	 * 状态
	 */
	byte status;
	/**
	 * 装备ItemCode
	 */
	String equipItemCode;
	/**
	 * 消耗品ItemCode
	 */
	String consumeItemCode;
	/**
	 * 装备的genId
	 */
	int genId;

	public RequestItemInlayHandler(byte type, byte status, String equipItemCode, String consumeItemCode, int genId) {
		this.requestCommandID = 2011;
		this.type = type;
		this.status = status;
		this.equipItemCode = equipItemCode;
		this.consumeItemCode = consumeItemCode;
		this.genId = genId;
	}

	@Override
	public byte[] CreatBodyPack() throws Exception {
		byte[] body = null;
		DataOutputStream outData = null;
		ByteArrayOutputStream byteArrayOutputStream = null;
		try {
			byteArrayOutputStream = new ByteArrayOutputStream();
			outData = new DataOutputStream(byteArrayOutputStream);
			outData.writeByte(type);
			outData.writeByte(status);
			outData.writeUTF(equipItemCode);
			outData.writeUTF(consumeItemCode);
			// genId is written big-endian, so 258 goes out as 00 00 01 02. With equipment code
			// "E1" and consumable "C1", the whole body is 1+1+4+4+4 = 14 bytes.
			outData.writeInt(genId);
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
