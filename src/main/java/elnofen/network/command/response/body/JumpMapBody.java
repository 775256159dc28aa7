/*
 * Decodes one map transition record: a source map, scene, position and facing, then the same five
 * values for the destination, then an opened flag and a description. Each value is read from a
 * DataInputStream in declaration order.
 */
package elnofen.network.command.response.body;

import java.io.DataInputStream;

public class JumpMapBody {
	public String fromMapID;
	public String fromSceneID;
	public short fromSceneX;
	public short fromSceneY;
	public byte  fromSceneAspect;
    public String toMapID;
    public String toSceneID;
    public short toSceneX;
    public short toSceneY;
    public byte  toSceneAspect;
    public byte isOpened = 0;//是否是可以使用的传送门
    public String jumpDesc = null;
	public void DealJumpMapBody(DataInputStream dinp){
		try{
			fromMapID = dinp.readUTF();
			fromSceneID = dinp.readUTF();
			fromSceneX = dinp.readShort();
			fromSceneY = dinp.readShort();
			fromSceneAspect = dinp.readByte();
			toMapID = dinp.readUTF();
			toSceneID = dinp.readUTF();
			toSceneX = dinp.readShort();
			toSceneY = dinp.readShort();
			toSceneAspect = dinp.readByte();
            
            // On a new object these two trailing values keep 0 and null if the stream fails before
            // them, because the catch only prints the error.
            isOpened =  dinp.readByte();
            jumpDesc = dinp.readUTF();
		} catch(Exception e){
			e.printStackTrace();
		}
	}
}
