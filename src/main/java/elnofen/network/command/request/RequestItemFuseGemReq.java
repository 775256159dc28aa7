/*
 * Encodes request 1717, which carries an operation type and two item-code/count pairs. The
 * constructor stores the values and sets the command ID. CreatBodyPack writes them as type, first
 * code, first count, second code, second count, and the receiver must read them in that order.
 */
package elnofen.network.command.request;

import elnofen.network.command.RequestCommand;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

public class RequestItemFuseGemReq extends RequestCommand {
	byte type;
	/**
	 * 第一个物品ItemCode
	 */
	String itemCode1;
	/**
	 * 第一个物品个数
	 */
	byte itemNum1;
	/**
	 * 第二个物品ItemCode
	 */
	String itemCode2;
	/**
	 * 第二个物品个数
	 */
	byte itemNum2;
	
	public RequestItemFuseGemReq(byte type, String itemCode1, byte itemNum1, String itemCode2, byte itemNum2) {
		this.requestCommandID=1717;
		this.type=type;
		this.itemCode1=itemCode1;
		this.itemNum1 = itemNum1;
		this.itemCode2=itemCode2;
		this.itemNum2 = itemNum2;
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
            outData.writeUTF(itemCode1);
            // Each count is one byte, so values are limited to -128..127, and writeByte keeps only
            // the low eight bits of its argument.
            outData.writeByte(itemNum1);
            outData.writeUTF(itemCode2);
            outData.writeByte(itemNum2);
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
