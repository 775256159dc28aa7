/*
 * Builds the body of request 1716 from a shop ID, an item ID and a quantity. The constructor sets
 * the command ID and stores the values, and CreatBodyPack then encodes them with DataOutputStream
 * in that order, so the receiver must read them back in the same sequence.
 */
package elnofen.network.command.request;

import elnofen.network.command.RequestCommand;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

public class RequestItemExHandler extends RequestCommand {
	/**
	 * 交易ID
	 */
	String shopID;
	/**
	 * 物品ID
	 */
	int itemID;
	/**
	 * 购买数量
	 */
	byte count;
	
	public RequestItemExHandler(String shopID, int itemID, byte count){
		this.requestCommandID=1716;
		this.shopID=shopID;
		this.itemID=itemID;
		this.count=count;
	}


    @Override
    public byte[] CreatBodyPack() throws Exception {
        byte[] body = null;
        DataOutputStream outData = null;
        ByteArrayOutputStream byteArrayOutputStream = null;
        try {
            byteArrayOutputStream = new ByteArrayOutputStream();
            outData = new DataOutputStream(byteArrayOutputStream);
            // writeUTF emits a two-byte big-endian length followed by modified UTF-8 bytes, so
            // shopID "A1", itemID 5 and count 3 give a body of 2+2+4+1 = 9 bytes.
            outData.writeUTF(shopID);
            outData.writeInt(itemID);
            outData.writeByte(count);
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
