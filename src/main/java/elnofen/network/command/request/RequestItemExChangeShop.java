/*
 * Asks for one page of an exchange shop's goods: the constructor keeps the four values and
 * CreatBodyPack writes them in a fixed order as the request body.
 */
package elnofen.network.command.request;

import elnofen.network.command.RequestCommand;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

/**
 * 兑换商店列表
 * Request 1715 (reply 61715 ResponseItemExChangeShop): UTF shopID, byte shopType, byte shopPage,
 * byte shopNum.
 */
public class RequestItemExChangeShop extends RequestCommand {
	/**
	 * 商店ID
	 */
	String shopID = null;
	/**
	 * 商店分类
	 */
	byte shopType = -1;
	/**
	 * 页码
	 */
	byte shopPage = -1;
	/**
	 * 每页数量
	 */
	byte shopNum = -1;

	public RequestItemExChangeShop(String shopID, byte shopType, byte shopPage, byte shopNum) {
		this.requestCommandID = 1715;
		this.shopID = shopID;
		this.shopType = shopType;
		this.shopPage = shopPage;
		this.shopNum = shopNum;
	}

	@Override
	public byte[] CreatBodyPack() throws Exception {
		byte[] body = null;
		ByteArrayOutputStream byteOut = null;
		DataOutputStream dataOut = null;
		try {
			byteOut = new ByteArrayOutputStream();
			dataOut = new DataOutputStream(byteOut);
			// The fields go out in this order with no separators, so swapping two writes changes
			// the layout; shop "S1" with type 1, page 0 and 10 per page makes 2+2+3 = 7 bytes.
			dataOut.writeUTF(shopID);
			dataOut.writeByte(shopType);
			dataOut.writeByte(shopPage);
			dataOut.writeByte(shopNum);
			// body is taken only after every write has succeeded; any exception leaves it null,
			// and null is what the method returns.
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
