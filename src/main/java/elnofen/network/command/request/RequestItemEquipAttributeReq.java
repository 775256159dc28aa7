/*
 * Asks for an equipment piece's refining attributes: the constructor sets id 1765 with the equip
 * id and two bytes, and CreatBodyPack writes the string before both bytes.
 */
package elnofen.network.command.request;

import elnofen.network.command.RequestCommand;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

/**
 * 查询装备洗炼属性
 * Request 1765 (reply 61765 ResponseItemEquipAttributeResp): UTF equipId, byte index, byte
 * colorStoneType.
 */
public class RequestItemEquipAttributeReq extends RequestCommand {
	/**
	 * 装备ItemCode
	 */
	String equipId = null;
	/**
	 * 洗炼类型
	 */
	byte index = -1;
	byte colorStoneType = -1;

	public RequestItemEquipAttributeReq(String equipId, byte index, byte colorStoneType) {
		this.requestCommandID = 1765;
		this.equipId = equipId;
		this.index = index;
		this.colorStoneType = colorStoneType;
	}

	@Override
	public byte[] CreatBodyPack() throws Exception {
		byte[] body = null;
		ByteArrayOutputStream byteOut = null;
		DataOutputStream dataOut = null;
		try {
			byteOut = new ByteArrayOutputStream();
			dataOut = new DataOutputStream(byteOut);
			dataOut.writeUTF(equipId);
			dataOut.writeByte(index);
			// equipId "e1", index 0 and colorStoneType 2 give 00 02 65 31 00 02, which is 6 bytes;
			// the two bytes keep this order after the text.
			dataOut.writeByte(colorStoneType);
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
