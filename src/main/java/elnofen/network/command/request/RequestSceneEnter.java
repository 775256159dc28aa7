/*
 * Builds the body of request 1301 from the scene position data given to the constructor.
 * CreatBodyPack writes the fields in a fixed big-endian order, and the receiver must read them
 * back in that same order.
 */
package elnofen.network.command.request;

import elnofen.network.command.RequestCommand;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

public class RequestSceneEnter extends RequestCommand{
	
	byte type = -1; // 0：登陆游戏时的玩家进入场景 1：正常交互传送点传送进入场景 2：死亡复活后进入奥兹城
	int money = 0;
	String curMapID = null;
	String curScenceID = null;
	short curScenceX = -1;
	short curScenceY = -1;
	byte curAspect = -1;
	boolean loadImage = false;

	public RequestSceneEnter(String curMapID,String curScenceID, 
			short curScenceX,short curScenceY, byte curAspect,
			boolean loadImage, byte type, int money){
		this.requestCommandID = 1301;
		this.curMapID = curMapID;
		this.curScenceID = curScenceID;
		this.curScenceX = curScenceX;
		this.curScenceY = curScenceY;
		this.curAspect = curAspect;
		this.loadImage = loadImage;
		this.type = type; 
		this.money = money;
	}
	
	@Override
	public byte[] CreatBodyPack() throws Exception {
		byte[] body = null;
		DataOutputStream dataOut = null;
		ByteArrayOutputStream byteOut = null;
		try {
			byteOut = new ByteArrayOutputStream();
			dataOut = new DataOutputStream(byteOut);
			// Wire order is the type byte, money as a 4-byte int, the map and scene IDs as
			// length-prefixed UTF, X and Y as 2-byte shorts, the aspect byte, then loadImage as
			// one byte. With IDs "m1" and "s2" the body is 1+4+4+4+2+2+1+1 = 19 bytes.
			dataOut.writeByte(type);
			dataOut.writeInt(money);
			// writeUTF throws NullPointerException on a null ID. The catch below swallows it, so
			// the method returns null.
			dataOut.writeUTF(this.curMapID);
			dataOut.writeUTF(this.curScenceID);
			dataOut.writeShort(this.curScenceX);
			dataOut.writeShort(this.curScenceY);
			dataOut.writeByte(this.curAspect);
			dataOut.writeBoolean(loadImage);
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
