/*
 * Serializes request 1701 from a store ID string and an item type byte. The constructor sets the
 * command ID, and CreatBodyPack writes the length-prefixed string and then the byte.
 */
package elnofen.network.command.request;

import elnofen.network.command.RequestCommand;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

public class RequestItemGetNpcStore extends RequestCommand{
	
	String strStoreID=null;
	byte itemType=0;
	
	

	public RequestItemGetNpcStore(String strStoreID,byte itemType) {
		this.requestCommandID=1701;
		this.strStoreID=strStoreID;
		this.itemType=itemType;
	}

	
    @Override
    public byte[] CreatBodyPack() throws Exception {
        byte[] body = null;
        DataOutputStream outData = null;
        ByteArrayOutputStream byteArrayOutputStream = null;
        try {
            byteArrayOutputStream = new ByteArrayOutputStream();
            outData = new DataOutputStream(byteArrayOutputStream);
            // A store ID of "S01" takes 2+3 bytes, so with the type byte the body is 6 bytes. A
            // null store ID makes writeUTF throw; the exception is caught below and the method
            // returns null.
            outData.writeUTF(strStoreID);
            outData.writeByte(itemType);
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
