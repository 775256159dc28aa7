/*
 * Packs request 1703: a handle type byte followed by a shop ID, an item code and a count. The
 * constructor arguments replace the -1 and null defaults before CreatBodyPack encodes the values
 * in field order.
 */
package elnofen.network.command.request;

import elnofen.network.command.RequestCommand;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

public class RequestItemHandle extends RequestCommand{
	/**
	 * 交易类型
	 */
	byte handleType = -1;
	/**
	 * 交易ID
	 */
	String shopID = null;
	/**
	 * 物品ID
	 */
	String itemCode = null;
	/**
	 * 购买数量
	 */
	byte itemNum = -1;

	public RequestItemHandle(byte handleType, String shopIDLature,
			String itemCodeLature, byte itemNumLature) {
		this.requestCommandID=1703;
		this.handleType = handleType;
		shopID = shopIDLature;
		itemCode = itemCodeLature;
		itemNum = itemNumLature;
	}

	@Override
	public byte[] CreatBodyPack() throws Exception {
		byte[] body = null;
	    DataOutputStream outData =null;
	    ByteArrayOutputStream byteArrayOutputStream = null;
		try {
			byteArrayOutputStream = new ByteArrayOutputStream();
			outData = new DataOutputStream(byteArrayOutputStream);
			outData.writeByte(handleType);
			// Both strings go through writeUTF, so each must encode to at most 65535 bytes. A
			// longer or null value throws inside the try, and the method then returns null after
			// printing the trace.
			outData.writeUTF(shopID);
			outData.writeUTF(itemCode);
			outData.writeByte(itemNum);
			
			body = byteArrayOutputStream.toByteArray();
		} catch (Exception e) {
			e.printStackTrace();
		}finally {
			if (outData != null)
				outData.close();
			if (byteArrayOutputStream != null)		
				byteArrayOutputStream.close();
		}
		return body;

	}
}
