/*
 * Moves an item: the constructor sets id 1709 with the item code and two position bytes, and
 * CreatBodyPack writes the code first and the two bytes after it.
 */
package elnofen.network.command.request;

import elnofen.network.command.RequestCommand;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

/**
 * 移动物品
 * Request 1709 (reply 61709 ResponseItemMoveResp): UTF itemCode, byte sourceLine, byte targetGrid.
 */
public class RequestItemBagMoveRes extends RequestCommand {
	/**
	 * 物品ItemCode
	 */
	String itemCode = null;
	/**
	 * 原背包页
	 */
	byte sourceLine = -1;
	/**
	 * 目标背包页
	 */
	byte targetGrid = -1;

	public RequestItemBagMoveRes(String itemCode, byte sourceLine, byte targetGrid) {
		this.requestCommandID = 1709;
		this.itemCode = itemCode;
		this.sourceLine = sourceLine;
		this.targetGrid = targetGrid;
	}

	@Override
	public byte[] CreatBodyPack() throws Exception {
		byte[] body = null;
		ByteArrayOutputStream byteOut = null;
		DataOutputStream dataOut = null;
		try {
			byteOut = new ByteArrayOutputStream();
			dataOut = new DataOutputStream(byteOut);
			dataOut.writeUTF(itemCode);
			dataOut.writeByte(sourceLine);
			// itemCode "X9" with sourceLine 0 and targetGrid 5 gives 00 02 58 39 00 05; the two
			// bytes always follow the string's length and text.
			dataOut.writeByte(targetGrid);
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
