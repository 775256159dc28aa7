/*
 * Builds the body of request 1304 from a type byte and a string of resource IDs, written in that
 * order.
 */
package elnofen.network.command.request;

import elnofen.network.command.RequestCommand;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

public class RequestSceneLoadRes extends RequestCommand{
	
	/**
	 * The -1 default is always replaced, because the only constructor assigns this field.
	 */
	byte type = -1;//1为此包为首次加载客户端场景相关数据资源,2为客户端首次进入奥兹城请求骑神数据，3为神界传送阵停靠点界面需要列表
	String resIDs = null;
	
	public RequestSceneLoadRes(byte type,String resIDs){
		this.requestCommandID = 1304;
		this.type = type;
		this.resIDs = resIDs;
	}
	
	@Override
	public byte[] CreatBodyPack() throws Exception {
		byte[] body = null;
		DataOutputStream dataOut = null;
		ByteArrayOutputStream byteOut = null;
		try {
			byteOut = new ByteArrayOutputStream();
			dataOut = new DataOutputStream(byteOut);
			dataOut.writeByte(this.type);
			// The whole ID string goes out as one UTF field, so its encoded size is capped at
			// 65535 bytes. Any splitting of the IDs inside it is left to the receiver.
			dataOut.writeUTF(this.resIDs);
			body = byteOut.toByteArray();
		} catch (Exception e) {
			e.printStackTrace();
		} finally{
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
