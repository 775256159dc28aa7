/*
 * Encodes request 1762 from an equipment code, a consumed item code and a consumable type byte.
 * CreatBodyPack writes the two strings with writeUTF and then the type byte, so here the type
 * comes last, unlike the requests that lead with a type.
 */
package elnofen.network.command.request;

import elnofen.network.command.RequestCommand;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

public class RequestItemRefresh extends RequestCommand {
	/**
	 * 装备ItemCode
	 */
	String equipItemCode;
	/**
	 * 消耗ItemCode
	 */
	String costItemCode;
	/**
	 * 消耗品类型
	 */
	byte type;
	
	public RequestItemRefresh(String equipItemCode, String costItemCode, byte type) {
		this.requestCommandID=1762;
		this.equipItemCode=equipItemCode;
		this.costItemCode=costItemCode;
		this.type=type;
	}
	
    @Override
    public byte[] CreatBodyPack() throws Exception {
        byte[] body = null;
        DataOutputStream outData = null;
        ByteArrayOutputStream byteArrayOutputStream = null;
        try {
            byteArrayOutputStream = new ByteArrayOutputStream();
            outData = new DataOutputStream(byteArrayOutputStream);
            // With equipment "E1", cost item "R9" and type 2, the body is 4+4+1 = 9 bytes and ends
            // with the byte 02.
            outData.writeUTF(equipItemCode);
            outData.writeUTF(costItemCode);
            outData.writeByte(type);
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
