/*
 * Builds the two-byte body of request 1309: the career type first, then the filter type, each as
 * one raw byte.
 */
package elnofen.network.command.request;

import elnofen.network.command.RequestCommand;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

public class RequestSceneMagicList extends RequestCommand{
	
	byte careerType;//职业类型
	/**
	 * Written exactly as given; nothing here restricts it to the listed values.
	 */
	byte filterType;// 筛选条件1：学习新魔法  2：查看已学魔法   3：查看准备使用的魔法   5：问神
	
	public RequestSceneMagicList(byte careerType,byte filterType){
		this.requestCommandID = 1309;
		this.careerType = careerType;
		this.filterType = filterType;
	}
	
	@Override
	public byte[] CreatBodyPack() throws Exception {
		byte[] body = null;
		DataOutputStream dataOut = null;
		ByteArrayOutputStream byteOut = null;
		try {
			byteOut = new ByteArrayOutputStream();
			dataOut = new DataOutputStream(byteOut);
			// The order matters, because swapping these writes would make the receiver read the
			// filter as the career. For career 2 and filter 1 the body is the bytes 02 01.
			dataOut.writeByte(this.careerType);
			dataOut.writeByte(this.filterType);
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
