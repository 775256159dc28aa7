/*
 * Loads one scene's map from a ".scns" asset into a singleton. loadMapData reads the stream in a
 * fixed order: a name, an int, tile image names, a draw-position matrix, ground tile ids, object
 * pieces, NPC pieces, id and name pairs, and finally the map matrix. It then calls InitData, which
 * gives GroundInfo the ground tile ids and the low byte of each map cell. The background colour
 * comes from SceneModel. mapLoadFinish drops the bulk parse arrays but keeps the images and draw
 * positions, while Release drops everything, including the singleton. sceneShowType and the
 * SceneModel map type drive the city, fight and dungeon checks.
 */
package elnofen.data.map.control;

import android.graphics.Bitmap;
import android.graphics.Color;

import cn.ralnevan.g13000203.NetGameActivity;

import elnofen.data.Data;
import elnofen.model.SceneModel;
import elnofen.tool.Tool;

import java.io.DataInputStream;
import java.io.InputStream;

public class MapData {

	public static final byte MAP_TYPE_NONE = 0; // 无
	public static final byte MAP_TYPE_FUBEN = 1;
	public static final byte MAP_TYPE_BANGPAI = 2;
	public static final byte MAP_TYPE_QIECUO = 3;
	public static final byte MAP_TYPE_JINGJICHANG = 4;
	public static final byte MAP_TYPE_TOWER = 10;
	public static final byte MAP_TYPE_HERO = 11;
	private static MapData instance = null;
	public static final String[] newRoleMapID = {"1-2", "1-4", "1-6", "1-8"};
	Bitmap[] image = null;
	public final byte tileW = 24; // 基本块宽
	public final byte tileH = 24; // 基本块高
	/**
	 * Integer division, so a partial tile at the view's edge is not counted.
	 */
	public final short hTilesCount = (short) (Data.VIEW_WIDTH / tileW); // 横向块数量
	public final short vTilesCount = (short) (Data.VIEW_HEIGHT / tileH); // 纵向块数量

	public String mapID; // 区域ID
	public String sceneID; // 场景ID

	public String mapName;
	public int mapTilesH; // 横向总遮罩块数量
	public int mapTilesV; // 纵向总遮罩块数量
	public short[][] nDrawPos; // 绘图块
	public short[][][] objItem; // 物件数据
	public short[][][][] npcItem; // npc数据
	public String objItemName[]; // 大地物名称
	public int nMapData[][]; // 地图数据
	public int antionIndex = -1;
	public byte sceneShowType = 1;
	// 结构方法
	public MapData() {
		
	}

	// 取得MapData单例对象
	public static MapData getInstance() {
		if (instance == null) {
			instance = new MapData();
		}
		return instance;
	}

	// 初始化数据
	public void InitData(Bitmap[] image, short[][] nDrawPos, final int nMapData[][], final short[] nTileData, final short[][][] objItem, short[][][][] npcItem, String[] objName, int[] Obj_Id, int[] Npc_Id) {		
		// 取得总遮罩块数量
		mapTilesH = (short) nMapData[0].length;
		// With mapTilesH taken from row 0's length, a 50-row by 80-column matrix gives getMapWidth
		// 1920 and getMapHeight 1200; an empty matrix throws.
		mapTilesV = (short) nMapData.length;
		
		GroundInfo.getGroundInfo().setTileData(nTileData);// 初始化大地表TILE块信息
		// 取得地表层数据信息
		short[][] nData = null;
		nData = new short[nMapData.length][nMapData[0].length];
		for (int y = 0; y < nData.length; y++) {
			for (int x = 0; x < nData[y].length; x++) {
				// Only the low 8 bits of each cell reach GroundInfo, e.g. 0x1234 becomes 0x34
				// (52).
				nData[y][x] = (short) (nMapData[y][x] & 0x00ff);
			}
		}
		GroundInfo.getGroundInfo().setMapData(nData);
	}

	// 释放地图数据
	public void Release() {
		if(image!=null){
			for (int i = 0; i < image.length; i++) {
				image[i] = null;
			}
			image = null;
		}
		nDrawPos = null;
		objItem = null;
		npcItem = null;
		nMapData = null;
		mapName = null;

		instance = null;
	}

	// 取得某个OBJ的IMAGE ID
	public int getImageIndex(int obj) {
		int returnValue = -1;
		// Returns column 0 of the object's draw-position row; the -1 above is always overwritten,
		// and an out-of-range obj throws.
		returnValue = (int) nDrawPos[obj][0];
		return returnValue;
	}

	// 取得地图的高宽度
	public int getMapHeight() {
		return mapTilesV * tileH;
	}

	public int getMapWidth() {
		return mapTilesH * tileW;
	}
	public boolean isMapCity(){
		// sceneShowType 0 means city and 1 means fight; it defaults to 1 and is set by
		// loadMapData.
		return sceneShowType==0;
	}
	public boolean isMapFight(){
		return sceneShowType==1;
	}
	public boolean isMapFuben(){
		// Reads the map type from SceneModel rather than from this object; 1 matches
		// MAP_TYPE_FUBEN.
		return SceneModel.getInstance().sceneBody.mapType == 1;
	}
	// 取得地图数据信息
	public void loadMapData(String curmapName, String resMapName, byte showtype) {
		String resName = null;
		final String iMapPathHead = "map/";
		final String iScnsPrefix = ".scns";
		DataInputStream dis = null;
		InputStream is = null;
		// Set before the asset is opened, so it applies even when the asset is missing or fails to
		// parse.
		sceneShowType = showtype;
		try {
			// Remains -1 unless a tile image named "build.png" is listed.
			antionIndex = -1;
			// 读取数据
			resName = iMapPathHead + resMapName + iScnsPrefix; // 资源文件名
			is = Tool.getInstance().readAssets(NetGameActivity.instance, resName);
			// 读取地图资源数据
			if (is != null) {
				dis = new DataInputStream(is);
				// 读取地图背景颜色
				String[] rgbs = SceneModel.getInstance().sceneBody.bgColor.split(",");
				if (rgbs != null && rgbs.length == 3) {
					GroundInfo.getGroundInfo().setColorType(
							Color.rgb(Integer.valueOf(rgbs[0]), Integer
									.valueOf(rgbs[1]), Integer.valueOf(rgbs[2])));
				} else {
					GroundInfo.getGroundInfo().setColorType(Color.BLACK);
				}

				if (dis != null) {
					// 读取地图名
					dis.readUTF();
					// 跳过一个int字段
					dis.readInt();
					// 读取地图绘图块数据信息
					int iTileImageCount = dis.readShort();
					// Tile image count is a short, and each name follows as a UTF string.
					String[] iPic = new String[iTileImageCount];
					image = new Bitmap[iPic.length];
					for (int i = 0; i < iPic.length; i++) {
						iPic[i] = dis.readUTF();
						// "build.png" only records its index, and names starting with 'n' or 'g'
						// are skipped; in both cases image[i] stays null.
						if(iPic[i].equals("build.png")){
							antionIndex = i;
						}
						else{
							if (iPic[i].charAt(0) == 'n' || iPic[i].charAt(0) == 'g') {
								continue;
							}
							String mapName = iMapPathHead + iPic[i];
							image[i] = Tool.getInstance().loadBitmap(mapName);
						}
					}

					// 读取绘图块信息
					short iSize = dis.readShort();
					short iSize2 = dis.readShort();
					nDrawPos = null;
					// A row-major matrix of shorts whose two dimensions precede it in the stream.
					nDrawPos = new short[iSize][iSize2];
					for (int i = 0; i < iSize; i++) {
						for (int j = 0; j < iSize2; j++) {
							nDrawPos[i][j] = dis.readShort();
						}
					}
					// 读取大地物绘图块信息
					iSize = dis.readShort();
					// Ground tile ids, passed to GroundInfo through InitData.
					short[] gimg = new short[iSize];
					for (int i = 0; i < iSize; i++) {
						gimg[i] = dis.readShort();
					}
					// 读取物件图块
					iSize = dis.readShort(); // 物件数量
					objItem = null;
					// Each object is an int id, a UTF name and a count of short arrays, each array
					// prefixed by its own length.
					objItem = new short[iSize][][];
					int[] Obj_Id = new int[iSize];
					objItemName = null;
					objItemName = new String[iSize];
					for (int i = 0; i < iSize; i++) {
						Obj_Id[i] = dis.readInt();
						objItemName[i] = dis.readUTF(); // 读取物件名称
						short len2 = dis.readShort();
						objItem[i] = new short[len2][];
						for (int j = 0; j < len2; j++) {
							short len3 = dis.readShort();
							objItem[i][j] = new short[len3];
							for (int j2 = 0; j2 < len3; j2++) {
								objItem[i][j][j2] = dis.readShort();
							}
						}
					}
					// 读取NPC图块的类型
					iSize = dis.readShort();
					npcItem = null;
					// Like objects, but nested one level deeper, with every level length-prefixed.
					npcItem = new short[iSize][][][];
					int[] Npc_Id = new int[iSize];
					String[] npcName = new String[iSize]; // NPC行为名
					for (int i = 0; i < iSize; i++) {
						Npc_Id[i] = dis.readInt();
						npcName[i] = dis.readUTF(); // 读取行为名
						short len2 = dis.readShort();
						npcItem[i] = new short[len2][][];
						for (int j = 0; j < len2; j++) {
							short len3 = dis.readShort();
							npcItem[i][j] = new short[len3][];
							for (int j2 = 0; j2 < len3; j2++) {
								short len4 = dis.readShort();
								npcItem[i][j][j2] = new short[len4];
								for (int k = 0; k < len4; k++) {
									npcItem[i][j][j2][k] = dis.readShort();
								}
							}
						}
					}
					// 读取ID与文字描述
					iSize = dis.readShort();
					byte[] objID = new byte[iSize];
					String[] objName = new String[iSize];
					for (int i = 0; i < iSize; i++) {
						// Each id is read as a short and narrowed to byte, e.g. 300 becomes 44.
						objID[i] = (byte) dis.readShort();
						objName[i] = dis.readUTF();
					}
					// 读取数据矩阵数据信息
					iSize = dis.readShort();
					iSize2 = dis.readShort();
					nMapData = null;
					// The map matrix comes last; InitData derives the map's tile dimensions from
					// it.
					nMapData = new int[iSize][iSize2];
					for (int i = 0; i < iSize; i++) {
						for (int j = 0; j < iSize2; j++) {
							nMapData[i][j] = (dis.readInt());
						}
					}
					// Must follow the matrix read, since InitData measures and masks nMapData.
					InitData(image, nDrawPos, nMapData, gimg, objItem, npcItem, npcName, Npc_Id, Obj_Id);
					dis.close();
					is.close();
				}
			}
		} catch (Exception e) {
			// A failure part way leaves the fields read so far in place.
			e.printStackTrace();
		}
	}

	// 地图数据读取完后的空间清理
	public void mapLoadFinish() {
		// nDrawPos and image are kept, so getImageIndex still works after this.
		objItemName = null;
		objItem = null;
		npcItem = null;
		nMapData = null;
	}
}
