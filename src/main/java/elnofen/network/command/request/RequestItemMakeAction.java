/*
 * Sends request 1761, whose body is a single item code. The constructor stores the code and sets
 * the ID, and CreatBodyPack writes the code as a length-prefixed modified UTF-8 string.
 */
package elnofen.network.command.request;

import elnofen.network.command.RequestCommand;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

public class RequestItemMakeAction extends RequestCommand {
	/**
	 * 物品ID
	 */
	String itemCode;
	

	public RequestItemMakeAction(String strItemCode) {
		this.requestCommandID=1761;
		itemCode=strItemCode;
	}
	

	
    @Override
    public byte[] CreatBodyPack() throws Exception {
        byte[] body = null;
        DataOutputStream outData = null;
        ByteArrayOutputStream byteArrayOutputStream = null;
        try {
            byteArrayOutputStream = new ByteArrayOutputStream();
            outData = new DataOutputStream(byteArrayOutputStream);
            // For the code "ab" the body is 00 02 61 62: a two-byte length, then one byte for each
            // ASCII character.
            outData.writeUTF(itemCode);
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
