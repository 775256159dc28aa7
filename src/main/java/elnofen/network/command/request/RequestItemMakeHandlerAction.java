/*
 * Builds request 1760, whose body has the same layout as the one in RequestItemMakeAction: one
 * item code and nothing else. The two classes differ only in the command ID set in the
 * constructor.
 */
package elnofen.network.command.request;

import elnofen.network.command.RequestCommand;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

public class RequestItemMakeHandlerAction extends RequestCommand {
	/**
	 * 物品ID
	 */
	String itemCode;
	

	public RequestItemMakeHandlerAction(String strItemCode) {
		this.requestCommandID=1760;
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
            // Characters outside ASCII take two or three bytes each in modified UTF-8, so the
            // length prefix counts encoded bytes, not characters.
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
