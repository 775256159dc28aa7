/*
 * Holds one world-map teleport point, filled from a binary stream in the order the fields are
 * declared.
 */
package elnofen.network.command.response.body;

import java.io.DataInputStream;

/**
 * 
 * 世界地图传送点数据
 * 
 */
public class WorldMapBody {

	// 传送点名称
	public String		wm_PointName		= null;

	// 传送点状态
	public byte			wm_PointStatus		= 0;

	// 传送点小地图坐标X
	public short		wm_CurrX			= 0;

	// 传送点小地图坐标Y
	public short		wm_CurrY			= 0;

	// 传送点地图ID
	public String		wm_PointMapId		= null;

	// 传送点场景ID
	public String		wm_PointSceneId		= null;

	// 传送点X
	public short		wm_PointX			= 0;

	// 传送点Y
	public short		wm_PointY			= 0;

	/**
	 * The read order must match the sender's. If a read fails, the fields read before it keep
	 * their new values and the rest keep their old ones; the error is only printed.
	 */
	public void DealMapData(DataInputStream dis) {
		try {
			// 名称
			wm_PointName = dis.readUTF();
			// 状态
			wm_PointStatus = dis.readByte();
			// 小地图X
			wm_CurrX = dis.readShort();
			// 小地图Y
			wm_CurrY = dis.readShort();
			// 传送点地图ID
			wm_PointMapId = dis.readUTF();
			// 场景ID
			wm_PointSceneId = dis.readUTF();
			// 传送点X
			wm_PointX = dis.readShort();
			// 传送点Y
			wm_PointY = dis.readShort();
			
		} catch (Exception e) {			
			e.printStackTrace();
		}

	}
}
