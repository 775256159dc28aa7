/*
 * Serializes request 2002 as three consecutive length-prefixed strings: the equipment code, the
 * material ID and the luck ID. The constructor sets the command ID and the fields, and
 * CreatBodyPack writes them in that order.
 */
package elnofen.network.command.request;

import elnofen.network.command.RequestCommand;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

public class RequestItemStrengthen extends RequestCommand{
	/**
	 * 需要强化的装备
	 */
	String itemCode;
	/**
	 * 强化操作需要的材料
	 */
	String strongID;
	/**
	 * 幸运层数
	 */
	String luckID;
	public RequestItemStrengthen(String strItemCode,String strStrongID,String strLuckID){
		this.requestCommandID=2002;
		itemCode=strItemCode;
		strongID=strStrongID;
		luckID=strLuckID;
	}
	
    @Override
    public byte[] CreatBodyPack() throws Exception {
        byte[] body = null;
        DataOutputStream outData = null;
        ByteArrayOutputStream byteArrayOutputStream = null;
        try {
            byteArrayOutputStream = new ByteArrayOutputStream();
            outData = new DataOutputStream(byteArrayOutputStream);
            outData.writeUTF(itemCode);
            outData.writeUTF(strongID);
            // luckID is sent as a string, not as a number, so a value such as "3" costs three
            // bytes: two for the length and one for the character.
            outData.writeUTF(luckID);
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
