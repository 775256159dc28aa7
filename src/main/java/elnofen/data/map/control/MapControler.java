/*
 * Keeps one shared map controller that loads a scene, builds the player, NPCs, other players,
 * buildings and portals from the role and scene models, steps their logic each frame and draws
 * them. switchMap saves the player's stats back to RoleModel, empties the map lists and image
 * caches, loads new map data, then recreates the player, buildings, portals, NPCs and other users
 * before sizing the minimap. Each frame gameLogic steps characters, affect bodies and effects, and
 * mapMove scrolls the view around the leader. onDraw paints ground, far background, buffs, the
 * Y-sorted units interleaved with building rows, and finally the minimap. The list getters create
 * their Vectors on first use, and mapUnitList must stay sorted by Y for drawUnitFight to layer
 * units and buildings correctly.
 */
package elnofen.data.map.control;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Region;

import elnofen.data.Data;
import elnofen.data.DebugConfig;
import elnofen.data.ImageManager;
import elnofen.data.buff.BuffBase;
import elnofen.data.map.MapUnitSequenceHandler;
import elnofen.data.role.CharacterBase;
import elnofen.data.role.CharacterBox;
import elnofen.data.role.CharacterFight;
import elnofen.data.role.CharacterGather;
import elnofen.data.role.CharacterMonster;
import elnofen.data.role.CharacterMove;
import elnofen.data.role.CharacterStand;
import elnofen.data.role.CharacterUser;
import elnofen.data.role.XmlSpriteInfo;
import elnofen.data.role.XmlSpriteManager;
import elnofen.data.skill.AffectBody;
import elnofen.data.skill.EffectUnit;
import elnofen.model.RoleModel;
import elnofen.model.SceneModel;
import elnofen.model.UserModel;
import elnofen.network.command.response.body.JumpMapBody;
import elnofen.network.command.response.body.NpcBody;
import elnofen.network.command.response.body.PlayerBody;
import elnofen.network.command.response.body.SynBuffRespBody;
import elnofen.tool.Tool;
import elnofen.view.widget.Widget_GatherBar;
import elnofen.view.widget.Widget_LoadShow;
import elnofen.view.widget.Widget_Loading;
import elnofen.view.widget.Widget_Menu;
import elnofen.view.widget.Widget_PlayerTeach;

import java.util.Vector;

/**
 *地图管理器
 */
public class MapControler {
	// 角色管理器
	public Vector<CharacterBase> unitList;
	// 地图信息
	public short mapX;
	/**
	 * mapX and mapY are the top-left of the view in map pixels; resetMapXY and mapMove both clamp
	 * them to at least 0, and every unit and building gets them as its draw offset.
	 */
	public short mapY;

	/**
	 * One inner array per map row that holds buildings, in ascending row order, each holding that
	 * row's buildings in column order; createBuild fills it and leaves a slot null when the
	 * building id is past objItem.
	 */
	public BuildingInfo buildingArray[][];// 地图中的建筑物拥有者
	/**
	 * Row index matching each buildingArray entry, so buildingHout[i] is the map row of
	 * buildingArray[i]; both arrays always have the same length because createBuild adds to them
	 * under the same condition.
	 */
	public short buildingHout[];// 地图中的建筑物出现的行数
	// 角色影响体管理器
	public Vector<AffectBody> affectBodyList = null;
	// 在地图上的特效
	public Vector<EffectUnit> effectList = null;
	// 地图角色体管理器
	public Vector<MapUnitSequenceHandler> mapUnitList = null;
	// 在地图底层显示
	public Vector<BuffBase> buffBottom = null;
	// 地图中的传送门
	public Vector<TransmitterInfo> jumpMapBodyList = null;

	/**
	 * Single shared controller made by getInstance; Release sets it back to null so the next
	 * getInstance call builds a new one.
	 */
	private static MapControler instance = null;
	/**
	 * Compared with sceneBody.mapType in DealPlayerTeach, where only MAP_TYPE_FIGHT changes the
	 * teach flow.
	 */
	public final static byte MAP_TYPE_CITY = 0;// 安全区
	public final static byte MAP_TYPE_FIGHT = 1;// 战斗区
	/**
	 * False from the start of switchMap until every unit and the far background of the new map
	 * have been created.
	 */
	public boolean isInitMapFinish;

	/**
	 * Optional background tiled across the view by drawFaraway; null when the scene's bgImage is
	 * null, empty or "0", or when loading fails.
	 */
	public Bitmap farawayScene = null;
	/**
	 * Loaded once in the constructor and drawn only by onEndDraw.
	 */
	Bitmap imageEnd = null;

	/**
	 * Created on demand by getSpriteBottom, and released and nulled by each switchMap.
	 */
	public XmlSpriteInfo spriteBottom = null;// 脚下的选择框
	// 地图传送点
	public Bitmap spriteLittleChuanSong[] = null;
	public ItemGroundInfo tempItem = null;

	/**
	 * Sets the minimap frame relative to the view width before any map exists; for an 800-wide
	 * view lmx = 662, lmy = 24, lmw = 130 and lmh = 84.
	 */
	public MapControler() {
		try {
			lmx = (short) (Data.VIEW_WIDTH - 138);
			lmy = 24 + 0;
			lmw = (short) (100 + 30 + 0);
			lmh = (short) (60 + 24 + 0);
			if (imageEnd == null)
				imageEnd = Tool.getInstance().loadBitmap("role/9.png");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 添加传送门
	 */
	private void addJumpMapBody(TransmitterInfo jumpMapBody) {
		// A portal goes into both the portal list and the Y-sorted draw list, which is why
		// removeJumpMapBodyAll takes it out of both.
		getJumpMapBodyList().addElement(jumpMapBody);
		// 重排主角色列表
		insertMapUnit(jumpMapBody);
	}

	/**
	 * 角色影响体移动
	 */
	private void affectLogic() {
		// A true result from gameLogic ends the body: it is released and removed, and i steps back
		// so the element that slid into slot i is not skipped.
		for (int i = 0; i < getAffectBodyList().size(); i++) {
			if (((AffectBody) getAffectBodyList().elementAt(i)).gameLogic()) {
				((AffectBody) getAffectBodyList().elementAt(i)).Release();
				getAffectBodyList().removeElementAt(i);
				i--;
			}
		}
	}

	/**
	 * 建筑物逻辑
	 */
	private void buildGameLogic() {
		// Rows and slots are null-checked one by one, so a partly built array is still walked
		// safely from the top.
		if (buildingArray != null) {
			for (int i = 0; i < buildingArray.length; i++) {
				if (buildingArray[i] != null) {
					for (int j = 0; j < buildingArray[i].length; j++) {
						if (buildingArray[i][j] != null)
							buildingArray[i][j].gameLogic();
					}
				}
			}
		}
	}

	/**
	 * 角色移动
	 */
	private void characterGameLogic() {
		// Walking from the end means removing the current character during its own step does not
		// cause the next one to be skipped; each character then runs through checkTempRole.
		for (int i = getUnitList().size() - 1; i >= 0; i--) {
			CharacterBase temp = (CharacterBase) getUnitList().elementAt(i);
			if (temp == null)
				continue;
			temp.gameLogic();
			checkTempRole(temp);
		}
	}

	/**
	 * 检测优先选择目标索引
	 */
	private byte checkTempMonterIndex() {
		// 检测怪物优先
		for (byte i = 0; i < GameInfo.getInstance().getRoleRectList().size(); i++) {
			// Returns the index of the first monster in the role-rect list, or 0 when none is a
			// monster, so the caller's list must be non-empty before elementAt is used.
			if (GameInfo.getInstance().getRoleRectList().elementAt(i) instanceof CharacterMonster) {
				return i;
			}
		}
		return 0;
	}

	/**
	 * 检测临时选择角色
	 */
	private void checkTempRole(CharacterBase tempRole) {
		// While the gather bar or the menu is open nothing is added, removed or picked, so the
		// target list stays as it was.
		if (Widget_GatherBar.isShowWidget || Widget_Menu.getInstance().isMenu)
			return;
		if (GameInfo.getInstance().currentCharacter != null) {
			if (tempRole != GameInfo.getInstance().currentCharacter) {
				// A candidate must be visible, a gatherer only while beGather is set, and a
				// fighter neither in life state 4 nor in action state 9; failing any of these
				// drops it from the list and clears tempRole if it was that role.
				if (tempRole.isVisble()
						&& !(tempRole instanceof CharacterGather && !tempRole.beGather)
						&& !(tempRole instanceof CharacterFight
								&& (((CharacterFight) tempRole)
										.getIsLifeState() == 4 || ((CharacterFight) tempRole).checkActionState((short) 9)))) {
					// Inside the player's collide rect the role is added once, and a monster or
					// standing NPC becomes tempRole at once, replacing any earlier pick; outside
					// it, the role leaves the list and tempRole is cleared if it pointed there.
					if (GameInfo.getInstance().currentCharacter.collideRect(
							tempRole.getRoleX(), tempRole.getRoleY())) {
						if (!GameInfo.getInstance().getRoleRectList()
								.contains(tempRole)) {
							GameInfo.getInstance().getRoleRectList().addElement(
									tempRole);
							// 怪物优先
							if (tempRole instanceof CharacterMonster) {
								GameInfo.getInstance().tempRole = tempRole;
							} else if (tempRole instanceof CharacterStand) {
								GameInfo.getInstance().tempRole = tempRole;
							}
						}
					} else {
						if (GameInfo.getInstance().getRoleRectList().contains(
								tempRole)) {
							GameInfo.getInstance().getRoleRectList()
									.removeElement(tempRole);
							if (GameInfo.getInstance().tempRole == tempRole) {
								GameInfo.getInstance().tempRole = null;
							}
						}
					}
				} else {
					GameInfo.getInstance().getRoleRectList().removeElement(
							tempRole);
					if (GameInfo.getInstance().tempRole == tempRole) {
						GameInfo.getInstance().tempRole = null;
					}
				}
			}
		}

		// Fallback pick when nothing is chosen: the first monster in the list, else the entry at
		// index 0; a gatherer found there is taken only when beGather is set, otherwise tempRole
		// stays null this frame.
		if (GameInfo.getInstance().tempRole == null) {
			if (GameInfo.getInstance().getRoleRectList().size() > 0) {
				CharacterBase temp = null;
				temp = (CharacterBase) GameInfo.getInstance().getRoleRectList()
						.elementAt(checkTempMonterIndex());
				if (temp != null) {
					if (temp instanceof CharacterGather) {
						if (temp.beGather) {
							GameInfo.getInstance().tempRole = temp;
						}
					} else {
						GameInfo.getInstance().tempRole = temp;
					}
				}
			}
		}
	}

	/**
	 * 创建建筑
	 */
	private void createBuild() {
		// Scans nMapData row by row and packs each building hit as id << 16 | row << 8 | column
		// into a string, so id 2 at row 5, column 7 gives 2*65536 + 5*256 + 7 = 131335; row and
		// column must each fit in 0..255 to unpack correctly.
		Vector<BuildingInfo[]> state = null;
		try {
			state = new Vector<BuildingInfo[]>();
			Vector<String> build = new Vector<String>();
			Vector<String> buildHang = new Vector<String>();
			// 计算地图中有建筑的数据
			String binString = new String();
			for (int i = 0; i < MapData.getInstance().nMapData.length; i++) {
				boolean isBreak = true;
				for (int j = 0; j < MapData.getInstance().nMapData[i].length; j++) {
					// 如果该点存在建筑物，为建筑物的id
					int index = (MapData.getInstance().nMapData[i][j] >> 8 & 0xFF) - 1;
					if (index >= 0) {
						binString = String.valueOf(index << 16 | i << 8 | j);
						build.addElement(binString);
						// isBreak lets only the first building of a row record that row, so
						// buildHang gets one entry per row that has any building.
						if (isBreak) {
							buildHang.addElement(String.valueOf(i));
							isBreak = false;
						}
					}
				}
				// build is emptied after each row, so each room array holds exactly one row's
				// buildings from left to right.
				if (build.size() > 0) {
					BuildingInfo[] room = null;
					room = new BuildingInfo[build.size()];
					for (int j = 0; j < build.size(); j++) {
						// Unpacks the string again: 131335 gives y = 5, x = 7 and id = 2, and the
						// building is placed at pixel (x * 24, y * 24).
						int temp = Integer.parseInt((String) build.elementAt(j));
						int y = (temp >> 8) & 0xFF;
						int x = temp & 0xFF;
						int id = (temp >> 16) & 0xFF;
						if (id < MapData.getInstance().objItem.length) {
							room[j] = BuildingManager
									.getInstance()
									.getBuilding(
											x * 24,
											y * 24,
											MapData.getInstance().objItem[id],
											MapData.getInstance().objItemName[id]);
						}
					}
					state.addElement(room);
					build.removeAllElements();
				}
			}
			// Converts the recorded row strings back to shorts, one per room array in the same
			// order.
			buildingHout = new short[buildHang.size()];
			for (int i = 0; i < buildingHout.length; i++) {
				buildingHout[i] = (short) Integer.parseInt((String) buildHang
						.elementAt(i));
			}
			buildHang.removeAllElements();
			// 释放
			MapData.getInstance().nMapData = null;
			buildingArray = null;
			buildingArray = new BuildingInfo[state.size()][];
			for (int i = 0; i < buildingArray.length; i++) {
				buildingArray[i] = (BuildingInfo[]) state.elementAt(i);
			}
			state.removeAllElements();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 创建第一人称角色
	 */
	private void createCurrentCharacter() {
		// Builds the player only when currentCharacter is null; switchMap nulls it first, so each
		// switch rebuilds it from RoleModel values that saveCurrentCharacter has just written.
		try {
			if (GameInfo.getInstance().currentCharacter == null) {
				GameInfo.getInstance().currentCharacter = new CharacterUser(
						String.valueOf(RoleModel.getInstance().role_Body.role_ID),
						RoleModel.getInstance().role_Body.role_Name,
						RoleModel.getInstance().role_Body.sceneAttribute.curMapX,
						RoleModel.getInstance().role_Body.sceneAttribute.curMapY,
						RoleModel.getInstance().role_Body.sceneAttribute.curAspect,
						"user", RoleModel.getInstance().role_Body.role_AvatarID,
						RoleModel.getInstance().role_Body.roleType);	
				// roleTarg and property slots 0..31 are filled from RoleModel in the same slot
				// order saveCurrentCharacter reads them back, so a slot renumbered here must be
				// renumbered there too.
				GameInfo.getInstance().currentCharacter.roleTarg = RoleModel
						.getInstance().role_Body.battleAttribute.curTARG;
				// 设置本角色属性
				// 基本属性 力量、敏捷、体力、精力
				GameInfo.getInstance().currentCharacter.setPropData(
						0,
						RoleModel.getInstance().role_Body.baseAttribute.curSTR);
				GameInfo.getInstance().currentCharacter.setPropData(
						1,
						RoleModel.getInstance().role_Body.baseAttribute.curAGI);
				GameInfo.getInstance().currentCharacter.setPropData(
						2,
						RoleModel.getInstance().role_Body.baseAttribute.curSTA);
				GameInfo.getInstance().currentCharacter.setPropData(
						3,
						RoleModel.getInstance().role_Body.baseAttribute.curING);
				// 战斗属性
				GameInfo.getInstance().currentCharacter
						.setPropData(
								4,
								RoleModel.getInstance().role_Body.battleAttribute.curMHP);
				GameInfo.getInstance().currentCharacter
						.setPropData(
								5,
								RoleModel.getInstance().role_Body.battleAttribute.curMMP);
				GameInfo.getInstance().currentCharacter
						.setPropData(
								6,
								RoleModel.getInstance().role_Body.battleAttribute.curCHP);
				GameInfo.getInstance().currentCharacter
						.setPropData(
								7,
								RoleModel.getInstance().role_Body.battleAttribute.curCMP);
				GameInfo.getInstance().currentCharacter
						.setPropData(8,
								RoleModel.getInstance().role_Body.battleAttribute.curAP);
				GameInfo.getInstance().currentCharacter
						.setPropData(9,
								RoleModel.getInstance().role_Body.battleAttribute.curDEF);
				GameInfo.getInstance().currentCharacter
						.setPropData(10,
								RoleModel.getInstance().role_Body.battleAttribute.curDMG);
				GameInfo.getInstance().currentCharacter
						.setPropData(11,
								RoleModel.getInstance().role_Body.battleAttribute.curSDF);
				GameInfo.getInstance().currentCharacter
						.setPropData(12,
								RoleModel.getInstance().role_Body.battleAttribute.curHIT);
				GameInfo.getInstance().currentCharacter
						.setPropData(13,
								RoleModel.getInstance().role_Body.battleAttribute.curDOD);
				GameInfo.getInstance().currentCharacter
						.setPropData(14,
								RoleModel.getInstance().role_Body.battleAttribute.curSP);
				GameInfo.getInstance().currentCharacter
						.setPropData(15,
								RoleModel.getInstance().role_Body.battleAttribute.curTOU);
				GameInfo.getInstance()
						.currentCharacter
						.setPropData(
								16,
								RoleModel.getInstance().role_Body.battleAttribute.curCRIT);
				GameInfo.getInstance().currentCharacter
						.setPropData(17,
								RoleModel.getInstance().role_Body.battleAttribute.curRSS);
				GameInfo.getInstance().currentCharacter
						.setPropData(18,
								RoleModel.getInstance().role_Body.battleAttribute.curDBL);
				GameInfo.getInstance().currentCharacter
						.setPropData(19,
								RoleModel.getInstance().role_Body.battleAttribute.curDBN);
				GameInfo.getInstance().currentCharacter
						.setPropData(20,
								RoleModel.getInstance().role_Body.battleAttribute.curSTAT);
				// 附加属性
				GameInfo.getInstance().currentCharacter
						.setPropData(
								21,
								RoleModel.getInstance().role_Body.attachAttribute.curCEXP);
				GameInfo.getInstance().currentCharacter
						.setPropData(
								22,
								RoleModel.getInstance().role_Body.attachAttribute.curMEXP);
				GameInfo.getInstance().currentCharacter
						.setPropData(
								23,
								RoleModel.getInstance().role_Body.attachAttribute.curCLVL);
				GameInfo.getInstance().currentCharacter
						.setPropData(
								24,
								RoleModel.getInstance().role_Body.attachAttribute.curSMY);
				GameInfo.getInstance().currentCharacter
						.setPropData(
								25,
								RoleModel.getInstance().role_Body.attachAttribute.curGMY);
				GameInfo.getInstance().currentCharacter
						.setPropData(
								26,
								RoleModel.getInstance().role_Body.attachAttribute.curAMP);
				GameInfo.getInstance().currentCharacter
						.setPropData(
								27,
								RoleModel.getInstance().role_Body.attachAttribute.curGLORY);
				GameInfo.getInstance().currentCharacter
						.setPropData(28,
								RoleModel.getInstance().role_Body.attachAttribute.curFTG);
				GameInfo.getInstance().currentCharacter
						.setPropData(
								29,
								RoleModel.getInstance().role_Body.attachAttribute.curKAMP);
				GameInfo.getInstance().currentCharacter
						.setPropData(
								30,
								RoleModel.getInstance().role_Body.attachAttribute.curFMONEY);
				GameInfo.getInstance().currentCharacter
						.setPropData(31,
								RoleModel.getInstance().role_Body.attachAttribute.curITGL);
				// Slot 34 holds the PK value; it is also copied to curPKValue after the character
				// is added below.
				GameInfo.getInstance().currentCharacter.setPropData(
						34,
						RoleModel.getInstance().role_Body.attachAttribute.curPKValue);
				// 角色buff状态
				GameInfo.getInstance().currentCharacter.buffState = RoleModel
						.getInstance().role_Body.buffState;
				// 设置本角色头衔
				GameInfo.getInstance().currentCharacter.setRoleTitle(RoleModel
						.getInstance().role_Body.role_Title);
				// 设置本角色门派
				GameInfo.getInstance().currentCharacter
						.setRoleFaction(RoleModel.getInstance().role_Body.role_Faction);
				// Buffs enter with list codes 0, 1 and 2 for common, useful and harmful bodies,
				// the same codes saveCurrentCharacter uses to rebuild these arrays; a null array
				// adds nothing.
				if (RoleModel.getInstance().role_Body.commonBuffBodys != null) {
					for (int i = 0; i < RoleModel.getInstance().role_Body.commonBuffBodys.length; i++) {
						GameInfo.getInstance().currentCharacter
								.dealBuffEnterRole(
										RoleModel.getInstance().role_Body.commonBuffBodys[i],
										(byte) 0);
					}
				}
				if (RoleModel.getInstance().role_Body.usefulBuffBodys != null) {
					for (int i = 0; i < RoleModel.getInstance().role_Body.usefulBuffBodys.length; i++) {
						GameInfo.getInstance().currentCharacter
								.dealBuffEnterRole(
										RoleModel.getInstance().role_Body.usefulBuffBodys[i],
										(byte) 1);
					}
				}
				if (RoleModel.getInstance().role_Body.harmfulBuffBodys != null) {
					for (int i = 0; i < RoleModel.getInstance().role_Body.harmfulBuffBodys.length; i++) {
						GameInfo.getInstance().currentCharacter
								.dealBuffEnterRole(
										RoleModel.getInstance().role_Body.harmfulBuffBodys[i],
										(byte) 2);
					}
				}
			}
			// These steps run whether or not the player was just created: refresh its action,
			// attach the scene's equip effects, add it to the lists (addCharacter ignores a
			// repeated roleID) and mark it as self.
			GameInfo.getInstance().currentCharacter.updataCurrentAction();
			GameInfo.getInstance().currentCharacter
					.addEquipEffect(SceneModel.getInstance().sceneBody.effectBodys);
			addCharacter(GameInfo.getInstance().currentCharacter);
			GameInfo.getInstance().currentCharacter.curPKValue = RoleModel
					.getInstance().role_Body.attachAttribute.curPKValue;
			GameInfo.getInstance().currentCharacter.setIsSelf(true);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 创建远景
	 */
	private void createFaraway(String str) {
		// The size is reset first so drawFaraway draws nothing when no image loads; otherwise
		// map/<name>.jpg is loaded and its size stored.
		try {
			farawaySceneW = 0;
			farawaySceneH = 0;
			farawayScene = null;
			if (str != null&&str.length()>0&&!str.equalsIgnoreCase("0")) {
				farawayScene = Tool.getInstance().loadBitmap(
						"map/" + str +".jpg");
				if (farawayScene != null) {
					farawaySceneW = (short) farawayScene.getWidth();
					farawaySceneH = (short) farawayScene.getHeight();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 创建NPC
	 */
	private void createNPC() {
		try {
			// Walks the scene's NPC bodies from the last to the first; createNpc returns null for
			// an unknown type or a failure, and such entries are skipped.
			for (int i = SceneModel.getInstance().sceneBody.npcNum - 1; i >= 0; i--) {
				CharacterBase temp = createNpc(SceneModel.getInstance().sceneBody.npcBody[i]);
				if (temp != null) {
					// Boxes placed at map load are set not down before being added.
					if (temp instanceof CharacterBox) {
						((CharacterBox) temp).setIsDown(false);
					}
					addCharacter(temp);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 创建其他角色
	 */
	private void createOtherUser() {
		try {
			// Delegates each player body to the single-player overload, which skips duplicates and
			// the player's own id.
			for (int i = 0; i < SceneModel.getInstance().sceneBody.playerNum; i++) {
				createOtherUser(SceneModel.getInstance().sceneBody.playerBody[i]);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Size of farawayScene in pixels, both 0 when there is none; onDraw also shifts the ground
	 * down by farawaySceneH.
	 */
	private short farawaySceneW = 0;
	private short farawaySceneH = 0;

	/**
	 * 绘制远景
	 */
	private void drawFaraway(Canvas canvas, Paint paint) {
		try {
			// Tiles the background across the view width in steps of its width, all at y = -mapY,
			// so it follows vertical scrolling only; a 300-wide image on an 800-wide view is drawn
			// at x = 0, 300 and 600.
			if (farawaySceneW > 0) {
				for (int i = 0; i < Data.VIEW_WIDTH; i += farawaySceneW) {
					if (farawayScene != null)
						canvas.drawBitmap(farawayScene, i, -mapY, paint);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取实例
	 */
	public static MapControler getInstance() {
		// Created on the first call and again after Release has cleared it.
		if (instance == null) {
			instance = new MapControler();
		}
		return instance;
	}

	/**
	 * 地图状态初始化
	 */
	private void initLittleMap() {
		try {
			gridsize = 4;
			selfFlashControl = 0;
			disH = 0;
			disW = 0;
			double temp = 0.0d;
			double be = 0.0d;
			// Each ratio is an integer division done before the cast, so bei is a whole number: a
			// 2600 x 1000 map with lmw 130 and lmh 84 gives 20 and 11, and bei = 20.
			temp = (double) (MapData.getInstance().getMapWidth() / lmw);
			be = (double) (MapData.getInstance().getMapHeight() / lmh);
			// When the map is smaller than the frame on both sides bei is 0, and drawLittleMap
			// then draws nothing, which also keeps it from dividing by zero.
			bei = (byte) (temp > be ? temp : be);
			// The side with the smaller ratio has spare room: in the example disH = 84 - 1000 / 20
			// = 34, which drawLittleMap splits evenly above and below the map.
			if (temp != be) {
				if (temp > be)
					disH = (short) (lmh - MapData.getInstance().getMapHeight()
							/ bei);
				else
					disW = (short) (lmw - MapData.getInstance().getMapWidth()
							/ bei);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 插入排列
	 */
	private void insertMapUnit(MapUnitSequenceHandler temp) {
		// Inserts before the first unit with a larger Y, so units with an equal Y keep insertion
		// order and a sorted list stays sorted; with Ys 10, 40, 40 a new 40 goes last and a new 20
		// goes at index 1.
		int size = getMapUnitList().size();
		for (short i = 0; i < size; i++) {
			MapUnitSequenceHandler count = (MapUnitSequenceHandler) getMapUnitList()
					.elementAt(i);
			if (temp.getY() < count.getY()) {
				getMapUnitList().insertElementAt(temp, i);
				return;
			}
		}
		getMapUnitList().addElement(temp);
	}

	/**
	 * 是否可以创建传送门
	 */
	private boolean isCanCreateJumpMap(JumpMapBody transmitter) {
		// Rejects a portal leading to any newRoleMapID entry other than the one at the player's
		// roleJob index, checking indices 0..3, and accepts every other portal; currentCharacter
		// must be set.
		for (int i = 0; i < 4; i++) {
			if (GameInfo.getInstance().currentCharacter.roleJob != i) {
				if (transmitter.toSceneID
						.equalsIgnoreCase(MapData.newRoleMapID[i])) {
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * 收取角色影响体
	 */
	private void removeAffectBody() {
		// Every affect body is released before the list is emptied.
		for (int i = 0; i < getAffectBodyList().size(); i++) {
			((AffectBody) getAffectBodyList().elementAt(i)).Release();
		}
		getAffectBodyList().removeAllElements();
	}

	/**
	 * 收取buff管理器
	 */
	private void removeBuffBottom() {
		getBuffBottom().removeAllElements();
	}

	/**
	 * 删除所有建筑物
	 */
	private void removeBuildAll() {
		// Releases and nulls each building; rows are not null-checked here, and createBuild never
		// stores a null row.
		if (buildingArray != null) {
			for (int i = 0; i < buildingArray.length; i++) {
				for (int j = 0; j < buildingArray[i].length; j++) {
					if (buildingArray[i][j] != null)
						buildingArray[i][j].Release();
					buildingArray[i][j] = null;
				}
			}
			buildingArray = null;
		}
	}

	/**
	 * 收取角色
	 */
	private void removeCharacter() {
		// Releases every character, the player included, then empties the list; the draw list is
		// emptied separately by removeMapUnit.
		for (int i = 0; i < getUnitList().size(); i++) {
			((CharacterBase) getUnitList().elementAt(i)).Release();
		}
		getUnitList().removeAllElements();
	}

	/**
	 * 收取特效
	 */
	private void removeEffect() {
		for (int i = 0; i < getEffectList().size(); i++) {
			((EffectUnit) getEffectList().elementAt(i)).Release();
		}
		getEffectList().removeAllElements();
	}

	/**
	 * 删除地图特效
	 */
	private void removeEffect(EffectUnit effectUnit) {
		// The effect is released and taken out of both the draw list and the effect list, matching
		// addEffectBody, which put it in both.
		effectUnit.Release();
		getMapUnitList().removeElement(effectUnit);
		getEffectList().removeElement(effectUnit);
	}

	/**
	 * 删除地图传送门
	 */
	private void removeJumpMapBodyAll() {
		// Each portal leaves the draw list before it is released, mirroring addJumpMapBody.
		if (jumpMapBodyList != null) {
			for (int i = 0; i < jumpMapBodyList.size(); i++) {
				getMapUnitList().removeElement(jumpMapBodyList.elementAt(i));
				jumpMapBodyList.elementAt(i).Release();
			}
			jumpMapBodyList.removeAllElements();
		}
	}

	/**
	 * 删除地图可视管理器
	 */
	private void removeMapUnit() {
		// Nulls the list after emptying it; getMapUnitList creates an empty one on next use.
		if (mapUnitList != null) {
			mapUnitList.removeAllElements();
			mapUnitList = null;
		}
	}

	// 是否获得任务
	boolean isHavaTask = false;
	/**
	 * Reads the saved teach step for the player and shows it: step 1 always, step 2 only after
	 * createNpc flagged an NPC with a task (the flag is cleared here), step 3 only when showType
	 * is 1. Any non-fight map sets isShowTeach, and on a fight map a set flag is cleared and step
	 * 5 is shown.
	 */
	public void DealPlayerTeach() {
		RoleModel.getInstance().readTeach(GameInfo.getInstance().currentCharacter.roleID);
		if (RoleModel.teachIndex == 1) {
			Widget_PlayerTeach.getInstance().setData(RoleModel.teachIndex);
		}else if (RoleModel.teachIndex == 2) {
			if (isHavaTask) {
				Widget_PlayerTeach.getInstance().setData(RoleModel.teachIndex);
				isHavaTask = false;
			}
		}else if (RoleModel.teachIndex == 3) {
			if (SceneModel.getInstance().sceneBody.showType == 1) {
				Widget_PlayerTeach.getInstance().setData(RoleModel.teachIndex);

			}
		}
		
		if (SceneModel.getInstance().sceneBody.mapType != MapControler.MAP_TYPE_FIGHT) {
			GameInfo.getInstance().isShowTeach = true;
		}
		if (GameInfo.getInstance().isShowTeach) {
			if (SceneModel.getInstance().sceneBody.mapType == MapControler.MAP_TYPE_FIGHT) {
				GameInfo.getInstance().isShowTeach = false;
				RoleModel.teachIndex = 5;
				Widget_PlayerTeach.getInstance().setData(RoleModel.teachIndex);
			}
		}
	}

	/**
	 * 释放
	 */
	public void Release() {
		// Empties and nulls each list and drops the bitmaps; list elements are not released here,
		// while buildings are released one by one before ground and map data are released.
		if (affectBodyList != null) {
			affectBodyList.removeAllElements();
			affectBodyList = null;
		}
		if (effectList != null) {
			effectList.removeAllElements();
			effectList = null;
		}
		if (jumpMapBodyList != null) {
			jumpMapBodyList.removeAllElements();
			jumpMapBodyList = null;
		}
		if (buffBottom != null) {
			buffBottom.removeAllElements();
			buffBottom = null;
		}
		imageEnd = null;
		if (spriteLittleChuanSong != null) {
			for (int i = 0; i < spriteLittleChuanSong.length; i++) {
				if (spriteLittleChuanSong[i] != null)
					spriteLittleChuanSong[i] = null;
			}
			spriteLittleChuanSong = null;
		}
		if (farawayScene != null) {
			farawayScene = null;
		}
		if (unitList != null) {
			unitList.removeAllElements();
			unitList = null;
		}
		if (mapUnitList != null) {
			mapUnitList.removeAllElements();
			mapUnitList = null;
		}

		if (buildingArray != null) {
			for (int i = 0; i < buildingArray.length; i++) {
				for (int j = 0; j < buildingArray[i].length; j++) {
					if (buildingArray[i][j] != null)
						buildingArray[i][j].Release();
					buildingArray[i][j] = null;
				}
			}
			buildingArray = null;
		}
		tempItem = null;
		spriteBottom = null;
		buildingHout = null;

		GroundInfo.getGroundInfo().Release();

		MapData.getInstance().Release();
		// The next getInstance call builds a new controller, with a new minimap frame and
		// imageEnd.
		instance = null;
	}

	/**
	 * 添加角色影响体
	 * 
	 * @param affectBody
	 */
	public void addAffectBody(AffectBody affectBody) {
		// Added at the end; affectLogic steps it each frame and removes it once its gameLogic
		// returns true.
		getAffectBodyList().addElement(affectBody);
	}

	/**
	 * 添加buff
	 * 
	 * @param buffBase
	 */
	public void addBuff(BuffBase buffBase) {
		// Drawn under all units by onDrawBuff until removeBuff takes it out.
		getBuffBottom().addElement(buffBase);
	}

	/**
	 * add one Character
	 */
	public void addCharacter(CharacterBase n) {
		// A character whose roleID matches one already listed, ignoring case, is ignored, so the
		// same player or NPC arriving twice is not duplicated; otherwise it enters the Y-sorted
		// draw list and the end of unitList.
		int size = getUnitList().size();
		for (int i = 0; i < size; i++) {
			if (((CharacterBase) getUnitList().elementAt(i)).roleID
					.equalsIgnoreCase(n.roleID)) {
				return;
			}
		}
		// 重排主角色列表
		insertMapUnit(n);
		getUnitList().addElement(n);
	}

	/**
	 * 添加地图特效
	 */
	public void addEffectBody(EffectUnit effectBody) {
		// 重排主角色列表
		insertMapUnit(effectBody);
		// gameLogicEffect later takes the effect out of both lists once isFinish is set.
		getEffectList().addElement(effectBody);
	}

	/**
	 * 判断该角色是否在视口可视化内
	 */
	public boolean checkCharacterIsVisble(CharacterBase character) {
		// Strict bounds, so a role exactly on a view edge counts as outside; with mapX 100 and a
		// view 800 wide, only x from 101 to 899 passes.
		return (character.getRoleX() > mapX
				&& character.getRoleX() < mapX
						+ Data.VIEW_WIDTH
				&& character.getRoleY() > mapY && character.getRoleY() < mapY
				+ Data.VIEW_HEIGHT);
	}

	/**
	 * 切换地图检测
	 */
	public boolean checkSwitchMap(CharacterUser leader) {
		// No check while a switch is already pending or auto-walk is active; the first portal
		// whose isSwitchMap accepts the leader wins.
		if (GameInfo.getInstance().skipMapping
				|| GameInfo.getInstance().isAutoWalk())
			return false;
		boolean isJumpMap = false;
		for (int i = 0; i < getJumpMapBodyList().size(); i++) {
			if (((TransmitterInfo) getJumpMapBodyList().elementAt(i))
					.isSwitchMap(leader)) {
				isJumpMap = true;
				break;
			}
		}
		// Setting skipMapping also makes gameLogic skip its work until the flag is cleared.
		if (isJumpMap) {
			GameInfo.getInstance().isSkipMap = true;
			GameInfo.getInstance().skipMapping = true;
		}
		return isJumpMap;
	}

	/**
	 * 初始化传送门
	 */
	public void createJumpMapBody(JumpMapBody[] transmitters) {
		// A null array adds no portals; each body is wrapped in a TransmitterInfo and goes into
		// both the portal list and the draw list.
		if (transmitters != null) {
			for (int i = 0; i < transmitters.length; i++) {
				addJumpMapBody(new TransmitterInfo(transmitters[i]));
			}
		}
	}

	/**
	 * 创建动态NPC
	 */
	public CharacterBase createNpc(NpcBody npcBody) {
		CharacterBase temp = null;

		try {
			// npcType picks the class: 0 standing NPC, 2, 3 and 6 monster, 7 box, 4 and 5
			// gatherer; any other type returns null, as does any exception while building.
			switch (npcBody.npcType) {
			case 0:
				temp = new CharacterStand(npcBody.npcSeq, npcBody.npcName,
						npcBody.sceneAttribute.curMapX,
						npcBody.sceneAttribute.curMapY, "checter",
						npcBody.npcAvatarId + ".dat");
				((CharacterStand) temp).roleTarg = npcBody.npcTARG;
				((CharacterStand) temp).npcType = npcBody.npcType;
				((CharacterStand) temp).roleTitle = npcBody.npcTitle;
				((CharacterStand) temp).taskState = npcBody.npcTaskStatus;
				// Any standing NPC with a taskState other than -1 sets isHavaTask, which
				// DealPlayerTeach uses to show teach step 2.
				if (!isHavaTask&&((CharacterStand)temp).taskState!=-1) {
					isHavaTask=true;
				}
				((CharacterStand) temp).npcID = npcBody.npcId;
				((CharacterStand) temp).roleDesc = npcBody.npcDesc;
				((CharacterStand) temp).headBitmapName = npcBody.npcHead;
				((CharacterStand) temp).setPropData(4,
						npcBody.npcMHP);
				((CharacterStand) temp).setPropData(5,
						npcBody.npcMMP);
				((CharacterStand) temp).setPropData(6,
						npcBody.npcCHP);
				((CharacterStand) temp).setPropData(7,
						npcBody.npcCMP);
				((CharacterStand) temp).setPropData(23,
						npcBody.npcLevel);
				break;
			case 3:
			case 2:
			case 6:
				String name = "";
				// A monster avatar id starting with 'r' is used as it is; others get ".dat"
				// appended, so "105" becomes "105.dat". An empty id throws here and the method
				// returns null.
				if (npcBody.npcAvatarId.charAt(0) == 'r') {
					name = npcBody.npcAvatarId;
				} else {
					name = npcBody.npcAvatarId + ".dat";
				}
				temp = new CharacterMonster(npcBody.npcSeq, npcBody.npcName,
						npcBody.sceneAttribute.curMapX,
						npcBody.sceneAttribute.curMapY,
						npcBody.sceneAttribute.curAspect, "monster",
						name);
				((CharacterMonster) temp).npcType = npcBody.npcType;
				((CharacterMonster) temp).roleTitle = npcBody.npcTitle;
				((CharacterMonster) temp).headBitmapName = npcBody.npcHead;
				((CharacterMonster) temp).setIsLifeState(npcBody.STAT);
				((CharacterMonster) temp).setPropData(4,
						npcBody.npcMHP);
				((CharacterMonster) temp).setPropData(6,
						npcBody.npcCHP);
				((CharacterMonster) temp).setPropData(5,
						npcBody.npcMMP);
				((CharacterMonster) temp).setPropData(7,
						npcBody.npcCMP);
				((CharacterMonster) temp).setPropData(23,
						npcBody.npcLevel);
				((CharacterMonster) temp).beDown = npcBody.beDown;
				((CharacterMonster) temp).downRange = npcBody.downRange;
				((CharacterMonster) temp).downStart = npcBody.downStart;
				((CharacterMonster) temp).downEnd = npcBody.downEnd;
				((CharacterMonster) temp).deadRange = npcBody.deadRange;
				((CharacterMonster) temp).dealState(npcBody.STAT, 0);
				((CharacterMonster) temp).dealBState(npcBody.BSTAT, 0);
				if (npcBody.commonBuffBodys != null) {
					for (int i = 0; i < npcBody.commonBuffBodys.length; i++) {
						((CharacterMonster) temp).dealBuff(
								npcBody.commonBuffBodys[i],
								(byte) 0);
					}
				}
				if (npcBody.usefulBuffBodys != null) {
					for (int i = 0; i < npcBody.usefulBuffBodys.length; i++) {
						((CharacterMonster) temp).dealBuff(
								npcBody.usefulBuffBodys[i],
								(byte) 1);
					}
				}
				if (npcBody.harmfulBuffBodys != null) {
					for (int i = 0; i < npcBody.harmfulBuffBodys.length; i++) {
						((CharacterMonster) temp).dealBuff(
								npcBody.harmfulBuffBodys[i],
								(byte) 2);
					}
				}
				break;
			case 7:// 宝箱
				temp = new CharacterBox(npcBody.npcSeq, npcBody.npcName,
						npcBody.sceneAttribute.curMapX,
						npcBody.sceneAttribute.curMapY, "checter",
						npcBody.npcAvatarId + ".dat", true);
				((CharacterBox) temp).beGather = npcBody.beGather;
				((CharacterBox) temp).roleTitle = npcBody.npcTitle;
				((CharacterBox) temp).npcID = npcBody.npcId;
				((CharacterBox) temp).roleDesc = npcBody.npcDesc;
				((CharacterBox) temp).headBitmapName = npcBody.npcHead;
				((CharacterBox) temp).setPropData(4,
						npcBody.npcMHP);
				((CharacterBox) temp).setPropData(5,
						npcBody.npcMMP);
				((CharacterBox) temp).setPropData(6,
						npcBody.npcCHP);
				((CharacterBox) temp).setPropData(7,
						npcBody.npcCMP);
				((CharacterBox) temp).setPropData(23,
						npcBody.npcLevel);
				((CharacterBox) temp).setNpcType(npcBody.npcType);
				break;
			case 4:
			case 5:
				// Gatherers keep beGather, which checkTempRole reads to decide whether they can be
				// selected as targets.
				temp = new CharacterGather(npcBody.npcSeq, npcBody.npcName,
						npcBody.sceneAttribute.curMapX,
						npcBody.sceneAttribute.curMapY, "checter",
						npcBody.npcAvatarId + ".dat");
				((CharacterGather) temp).beGather = npcBody.beGather;
				((CharacterGather) temp).roleTitle = npcBody.npcTitle;
				((CharacterGather) temp).npcID = npcBody.npcId;
				((CharacterGather) temp).roleDesc = npcBody.npcDesc;
				((CharacterGather) temp).headBitmapName = npcBody.npcHead;
				((CharacterGather) temp).setPropData(4,
						npcBody.npcMHP);
				((CharacterGather) temp).setPropData(5,
						npcBody.npcMMP);
				((CharacterGather) temp).setPropData(6,
						npcBody.npcCHP);
				((CharacterGather) temp).setPropData(7,
						npcBody.npcCMP);
				((CharacterGather) temp).setPropData(23,
						npcBody.npcLevel);
				((CharacterGather) temp).setNpcType(npcBody.npcType);
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
			temp = null;
		}
		return temp;
	}

	/**
	 * 创建其他角色
	 */
	public void createOtherUser(PlayerBody player) {
		// Skips a null body, an id already in unitList and the player's own id, with roleId
		// compared as a string ignoring case.
		if (player != null) {
			if (getCharacter(player.roleId + "") == null) {
				try {
					if (!(player.roleId + "")
							.equalsIgnoreCase(GameInfo.getInstance().currentCharacter.roleID)) {
						CharacterUser user = new CharacterUser(
								player.roleId + "", player.roleName,
								player.sceneAttribute.curMapX,
								player.sceneAttribute.curMapY,
								player.sceneAttribute.curAspect, "user",
								player.roleAvartaID, player.roleType);
						user.setRoleTitle(player.roleTitle);
						user.roleTarg = player.roleTARG;
						user.setPropData(4,
								player.roleMHP);
						user.setPropData(5,
								player.roleMMP);
						user.setPropData(6,
								player.roleCHP);
						user.setPropData(7,
								player.roleCMP);
						user.setPropData(23,
								player.roleLevel);
						// STAT 4 is stored as action state 9 instead of being passed to dealState;
						// other values go through dealState.
						if (player.STAT == 4) {
							user.setActionState((byte) 9, true);
						} else {
							user.dealState(player.STAT, 0);
						}
						user.dealBState(player.BSTAT, 0);
						if (player.commonBuffBodys != null) {
							for (int i = 0; i < player.commonBuffBodys.length; i++) {
								user.dealBuffEnterRole(
										player.commonBuffBodys[i],
										(byte) 0);
							}
						}
						if (player.usefulBuffBodys != null) {
							for (int i = 0; i < player.usefulBuffBodys.length; i++) {
								user.dealBuffEnterRole(
										player.usefulBuffBodys[i],
										(byte) 1);
							}
						}
						if (player.harmfulBuffBodys != null) {
							for (int i = 0; i < player.harmfulBuffBodys.length; i++) {
								user.dealBuffEnterRole(
										player.harmfulBuffBodys[i],
										(byte) 2);
							}
						}
						// Equip effects and the PK value are set before the user is added to the
						// lists.
						user.addEquipEffect(player.equipEffectInfoBody);
						user.curPKValue = player.curPKValue;
						addCharacter(user);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Minimap frame position and size, set in the constructor from the view width.
	 */
	short lmx, lmy, lmh, lmw;
	/**
	 * Map pixels per minimap pixel, 0 until initLittleMap runs or when the map is smaller than the
	 * frame.
	 */
	byte bei = 0;
	/**
	 * Counter cycling 0..10 that makes the player's minimap dot blink.
	 */
	byte selfFlashControl = 0;
	/**
	 * Side of each minimap dot in pixels, set to 4 by initLittleMap.
	 */
	byte gridsize;
	/**
	 * Counter cycling 0..8; divided by 3 it picks one of three portal frames, so each frame shows
	 * for three draws.
	 */
	byte menRun = 0;
	/**
	 * Spare width and height left in the frame once the map is scaled by bei.
	 */
	short disW, disH;

	/**
	 * 绘制小地图
	 */
	public void drawLittleMap(Canvas canvas, Paint paint) {
		// 绘制位置
		drawLittleMap(canvas, paint, lmx + (disW >> 1), lmy + (disH >> 1), lmw
				- disW, lmh - disH);
	}

	/**
	 * 绘制小地图
	 */
	public void drawLittleMap(Canvas canvas, Paint paint, int x, int y, int w,
			int h) {
		try {
			// Draws nothing until bei is non-zero; the frame-less overload centres the map in the
			// frame, so with disH 34 it draws at lmy + 17 with a height of 50.
			if (bei != 0) {
				// 绘制地图背景区域
				paint.setColor(Color.rgb(110, 64, 44));
				paint.setStyle(Paint.Style.FILL);
				paint.setAlpha(160);
				canvas.drawRect(x + 1, y + 1, x + w - 1, y + h - 1, paint);
				paint.setAlpha(255);
				// Later drawing is clipped to the frame, so dots near its edge are cut off.
				canvas.clipRect(x, y, x + w, y + h, Region.Op.REPLACE);
				// 画传送门的光点
				for (int i = 0; i < getJumpMapBodyList().size(); i++) {
					if (((TransmitterInfo) getJumpMapBodyList().elementAt(i))
							.isVisble()) {
						// Portal positions are divided by bei and shifted by -8 and -7: a portal
						// at (1200, 400) with bei 20 in a frame at x 662 is drawn at xx = 662 + 60
						// - 8 = 714.
						int xx = x
								+ ((TransmitterInfo) getJumpMapBodyList()
										.elementAt(i)).getX() / bei - 8;
						int yy = y
								+ ((TransmitterInfo) getJumpMapBodyList()
										.elementAt(i)).getY() / bei - 7;
						canvas.drawBitmap(getSpriteLittleChuanSong()[menRun / 3],
								xx, yy, paint);
					}
				}
				// menRun / 3 runs 0, 0, 0, 1, 1, 1, 2, 2, 2, then menRun resets to 0.
				menRun++;
				if (menRun >= 9) {
					menRun = 0;
				}
				// 画地图上所有显示的点
				CharacterBase base = null;
				int xx = 0;
				int yy = 0;
				// A null entry ends the loop rather than being skipped; the player is drawn
				// separately below.
				for (int i = 0; i < getUnitList().size(); i++) {
					base = ((CharacterBase) getUnitList().elementAt(i));
					if (base == null) {
						break;
					}
					// 只要有角色，就行渲染，[除自己外]
					if (base != GameInfo.getInstance().currentCharacter) {
						// Monsters in action state 9 or life state 4 get no dot.
						if (base instanceof CharacterMonster) {
							if (((CharacterFight) base)
									.checkActionState((short) 9)
									|| ((CharacterFight) base)
											.getIsLifeState() == 4) {
								continue;
							}
						}
						// The dot is centred on the scaled position: a role at (400, 300) with bei
						// 20, gridsize 4 and frame x 662 gives xx = 662 + 20 - 2 = 680.
						xx = x + base.getRoleX() / bei - gridsize / 2;
						yy = y + base.getRoleY() / bei - gridsize / 2;
						// Classes are tested in this order and the first match picks the colour;
						// standing NPCs with taskState 1 or 3 also get an icon drawn above the
						// dot.
						if (base instanceof CharacterStand) {
							paint.setColor(Color.rgb(0, 78, 255));
							canvas.drawRect(xx, yy, xx + gridsize, yy + gridsize,
									paint);
							if (((CharacterStand) base).taskState==1) {
								canvas.drawBitmap(ImageManager.getInstance()
										.getArrayImage(3), xx - 1, yy - 14, paint);	
							}
							else if (((CharacterStand) base).taskState==3) {
								canvas.drawBitmap(ImageManager.getInstance()
										.getArrayImage(4), xx - 2, yy - 14, paint);	
							}
							
						} else if (base instanceof CharacterUser) {
							paint.setColor(Color.rgb(243, 179, 8));
							canvas.drawRect(xx, yy, xx + gridsize, yy + gridsize,
									paint);
						} else if (base instanceof CharacterMonster) {
							paint.setColor(Color.BLACK);
							canvas.drawRect(xx, yy, xx + gridsize, yy + gridsize,
									paint);
						} else if (base instanceof CharacterMove) {
							paint.setColor(Color.rgb(0, 78, 255));
							canvas.drawRect(xx, yy, xx + gridsize, yy + gridsize,
									paint);
						}
					}
				}
				// 绘制主角色点（闪烁）

				if (GameInfo.getInstance().currentCharacter != null) {
					// Counts 6..10 give red and 0..5 give white, an 11-frame blink cycle.
					if (selfFlashControl > 5) {
						paint.setColor(Color.rgb(207, 74, 59));
					} else {
						paint.setColor(Color.WHITE);
					}
					selfFlashControl++;

					if (selfFlashControl > 10) {
						selfFlashControl = 0;
					}

					canvas.drawRect(
							x + GameInfo.getInstance().currentCharacter.getRoleX()
									/ bei - gridsize / 2,
							y + GameInfo.getInstance().currentCharacter.getRoleY()
									/ bei - gridsize / 2,
							x + GameInfo.getInstance().currentCharacter.getRoleX()
									/ bei + gridsize / 2,
							y + GameInfo.getInstance().currentCharacter.getRoleY()
									/ bei + gridsize / 2, paint);
					// The clip goes back to the full view before the frame outline is drawn; the
					// paint is left in stroke style when this returns.
					canvas.clipRect(0, 0, Data.VIEW_WIDTH, Data.VIEW_HEIGHT,
							Region.Op.REPLACE);
					paint.setColor(Color.BLACK);
					paint.setStyle(Paint.Style.STROKE);
					paint.setAlpha(255);
					canvas.drawRect(x, y, x + w, y + h, paint);
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Scratch cursor into the draw list and row count used by drawUnitFight.
	 */
	int mapUnit = 0;
	int size = 0;

	/**
	 * 绘制地图中的可视单位
	 */
	public void drawUnitFight(Canvas canvas, Paint paint) {
		try {
			// Merges the Y-sorted draw list with building rows: before row i, every unit whose Y
			// is above that row's midline (row * 24 + 12) is drawn, then the row's buildings, so
			// buildings cover units behind them; units left over are drawn last. For row 5 the
			// midline is 132, so units at Y 100 and 131 come before it and one at Y 140 waits.
			if (buildingArray != null) {
				mapUnit = 0;
				size = buildingArray.length;
				for (int i = 0; i < size; i++) {
					while (mapUnit < getMapUnitList().size()) {
						if (((MapUnitSequenceHandler) getMapUnitList()
								.elementAt(mapUnit)).getY() < buildingHout[i]
								* 24
								+ 24 / 2) {
							((MapUnitSequenceHandler) getMapUnitList()
									.elementAt(mapUnit)).onDraw(canvas, paint,
									mapX, mapY);
							mapUnit++;
						} else {
							break;
						}
					}
					// 建筑物
					if (buildingArray != null) {
						if (buildingArray[i] != null) {
							for (int j = 0, len = buildingArray[i].length; j < len; j++) {
								if (buildingArray == null
										|| buildingArray[i][j] == null)
									return;
								buildingArray[i][j].onDraw(canvas, paint, mapX,
										mapY);
							}
						} else {
							continue;
						}
					}
				}
				// 角色
				while (mapUnit < getMapUnitList().size()) {
					((MapUnitSequenceHandler) getMapUnitList().elementAt(
							mapUnit)).onDraw(canvas, paint, mapX, mapY);
					mapUnit++;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 地图游戏逻辑
	 */
	public void gameLogic() {
		try {
			// Does nothing while a map switch is pending or the loading screen shows, or before
			// the unit list and player exist; characters step first, then affect bodies, then
			// effects.
			if (!GameInfo.getInstance().skipMapping && !Data.isShowLoading) {
				if (unitList == null
						|| GameInfo.getInstance().currentCharacter == null)
					return;
				// 角色移动
				characterGameLogic();
				// 角色影响体移动
				affectLogic();
				// 特效逻辑
				gameLogicEffect();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 特效逻辑
	 */
	public void gameLogicEffect() {
		// A finished effect is removed without advancing i because the next one slides into slot
		// i; an effect that finishes during its own gameLogic is removed on the following frame.
		int size = getEffectList().size();
		if (size > 0) {
			int i = 0;
			while (i < getEffectList().size()) {
				EffectUnit effect = (EffectUnit) getEffectList().elementAt(i);
				if (effect.isFinish) {
					removeEffect(effect);
				} else {
					// 实现方法
					effect.gameLogic();
					i++;
				}
			}
		}
	}

	/**
	 * 角色影响体管理器
	 */
	public Vector<AffectBody> getAffectBodyList() {
		// Each list getter creates its Vector on first use, so callers never see null even after
		// Release or removeMapUnit has cleared the field.
		if (affectBodyList == null) {
			affectBodyList = new Vector<AffectBody>();
		}
		return affectBodyList;
	}

	/**
	 * 获得buff图层
	 */
	public Vector<BuffBase> getBuffBottom() {
		if (buffBottom == null) {
			buffBottom = new Vector<BuffBase>();
		}
		return buffBottom;
	}

	/**
	 * 获取指定id的角色
	 */
	public CharacterBase getCharacter(String roleID) {
		// Case-insensitive match on roleID, searching from the newest entry; returns null when
		// none matches.
		for (int i = getUnitList().size() - 1; i >= 0; i--) {
			CharacterBase temp = (CharacterBase) getUnitList().elementAt(i);
			if (temp.roleID.equalsIgnoreCase(roleID)) {
				return temp;
			}
		}
		return null;
	}

	/**
	 * 获取指定id的角色ByNPC
	 */
	public CharacterStand[] getCharacters(String roleID) {
		// Collects every standing NPC whose npcID matches, ignoring case, in reverse list order.
		CharacterBase temp = null;
		int size = getUnitList().size();
		Vector<CharacterBase> vector = new Vector<CharacterBase>();
		for (int i = size - 1; i >= 0; i--) {
			temp = (CharacterBase) getUnitList().elementAt(i);
			if (temp instanceof CharacterStand) {
				if (((CharacterStand) temp).npcID.equalsIgnoreCase(roleID)) {
					vector.addElement(temp);
				}
			}
		}
		// An empty array, not null, is returned when nothing matches.
		CharacterStand[] characters = new CharacterStand[vector.size()];
		vector.copyInto(characters);
		return characters;
	}

	/**
	 * 地图特效管理器
	 */
	public Vector<EffectUnit> getEffectList() {
		if (effectList == null) {
			effectList = new Vector<EffectUnit>();
		}
		return effectList;
	}

	/**
	 * 地图传送门管理器
	 */
	public Vector<TransmitterInfo> getJumpMapBodyList() {
		if (jumpMapBodyList == null) {
			jumpMapBodyList = new Vector<TransmitterInfo>();
		}
		return jumpMapBodyList;
	}

	/**
	 * 地图可视单位管理器
	 */
	public Vector<MapUnitSequenceHandler> getMapUnitList() {
		if (mapUnitList == null) {
			mapUnitList = new Vector<MapUnitSequenceHandler>();
		}
		return mapUnitList;
	}

	/**
	 * Loaded on first use; if loading throws, the field stays null and the next call tries again.
	 */
	public XmlSpriteInfo getSpriteBottom() {
		if (spriteBottom == null) {
			try {
				spriteBottom = new XmlSpriteInfo("checter", "pintu" + ".dat");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return spriteBottom;
	}

	/**
	 * Loads build/men0.png to men2.png once; a failed load leaves that slot null while the others
	 * still load.
	 */
	public Bitmap[] getSpriteLittleChuanSong() {
		if (spriteLittleChuanSong == null) {
			spriteLittleChuanSong = new Bitmap[3];
			for (int i = 0; i < spriteLittleChuanSong.length; i++) {
				try {
					spriteLittleChuanSong[i] = Tool.getInstance().loadBitmap(
							"build/men" + i + ".png");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return spriteLittleChuanSong;
	}

	/**
	 * Character Manager
	 */
	public Vector<CharacterBase> getUnitList() {
		if (unitList == null) {
			unitList = new Vector<CharacterBase>();
		}
		return unitList;
	}

	/**
	 * 是否已经达到指定的人数
	 */
	public boolean isMoreUser(int num) {
		// Counts other players only, never the self character, and stops as soon as num is
		// reached; with num 0 it returns true at the first other player found and false when there
		// are none.
		int count = 0;
		try {
			for (int i = 0; i < getUnitList().size(); i++) {
				CharacterBase temp = (CharacterBase) getUnitList().elementAt(i);
				if (temp != GameInfo.getInstance().currentCharacter
						&& temp instanceof CharacterUser) {
					count++;
					if (count >= num) {
						return true;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * 地图移动
	 */
	public void mapMove(CharacterMove leader) {
		// Scrolls only along the leader's move direction: 0 and 2 change mapY, 1 and 3 change
		// mapX. Direction 0 keeps a 220-pixel margin to the top edge: leader Y 500 with mapY 300
		// leaves 200, so mapY becomes 280.
		switch (leader.getDirectionMove()) {
		case 0:
			if (leader.getRoleY() - mapY < 220 + 0) {
				mapY = (short) Math.max(0, leader.getRoleY() - (220 + 0));
			}
			break;
		case 1:
		case 3:
			// Directions 1 and 3 check both sides with a 400-pixel margin: leader X 900, mapX 0
			// and an 800-wide view leave 800 - 900 < 400 on the right, so on a wide map mapX = 900
			// + 400 - 800 = 500.
			if (leader.getRoleX() - mapX < 400 + 0) {
				mapX = (short) Math.max(0, leader.getRoleX() - (400 + 0));
			} else if ((mapX + Data.VIEW_WIDTH)
					- leader.getRoleX() < 400 + 0) {
				mapX = (short) Math.min(MapData.getInstance().getMapWidth()
						- Data.VIEW_WIDTH, (leader.getRoleX() + (400 + 0))
						- Data.VIEW_WIDTH);
			}
			break;
		// Direction 2 keeps a 220-pixel margin to the bottom edge, capped at map height minus view
		// height.
		case 2:
			if ((mapY + Data.VIEW_HEIGHT)
					- leader.getRoleY() < 220 + 0) {
				mapY = (short) Math.min(MapData.getInstance().getMapHeight()
						- Data.VIEW_HEIGHT, (leader.getRoleY() + (220 + 0))
						- Data.VIEW_HEIGHT);
			}
			break;
		}
		// Clamping to 0 last also covers maps smaller than the view, where the upper caps above
		// are negative.
		mapX = mapX < 0 ? 0 : mapX;
		mapY = mapY < 0 ? 0 : mapY;
		// Building logic runs after every scroll step.
		buildGameLogic();
	}

	/**
	 * 显示地图
	 */
	public void onDraw(Canvas canvas, Paint paint) {
		// Layers are painted back to front: ground shifted down by the background height,
		// background, buffs, units with buildings, then the minimap on top.
		try {
			GroundInfo.getGroundInfo().onDraw(canvas, paint, 0,
					farawaySceneH - mapY, Data.VIEW_WIDTH, Data.VIEW_HEIGHT);
			drawFaraway(canvas, paint);
			onDrawBuff(canvas, paint, mapX, mapY);
			drawUnitFight(canvas, paint);
			drawLittleMap(canvas, paint);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 绘制地图buff层
	 */
	public void onDrawBuff(Canvas canvas, Paint paint, int x, int y) {
		// Each buff is drawn with the map offset passed in and fixed flag values.
		for (int i = 0; i < getBuffBottom().size(); i++) {
			((BuffBase) getBuffBottom().elementAt(i)).onDraw(canvas, paint, x,
					y, (byte) 0, false);
		}
	}

	public void onEndDraw(Canvas canvas, Paint paint, int x, int y) {
		try {
			// Draws imageEnd at the given screen position; a failure is printed and ignored.
			canvas.drawBitmap(imageEnd, x, y, paint);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 移除角色影响体
	 */
	public void removeAffectBody(AffectBody affectBody) {
		getAffectBodyList().removeElement(affectBody);
	}

	/**
	 * 移除buff
	 */
	public void removeBuff(BuffBase bufferBody) {
		getBuffBottom().removeElement(bufferBody);
	}

	/**
	 * 移除角色
	 */
	public void removeCharacter(CharacterBase sprite) {
		// Only a character present in unitList is taken out of both lists and released, so a
		// second call does nothing.
		if (getUnitList().contains(sprite)) {
			getMapUnitList().removeElement(sprite);
			getUnitList().removeElement(sprite);
			sprite.Release();
		}
	}

	/**
	 * 移除其他角色
	 */
	public void removeOtherUser() {
		// i is not advanced after releaseTempFight, so that call must take the user out of
		// unitList, or the loop visits the same index again.
		int i = 0;
		while (i < getUnitList().size()) {
			CharacterBase temp = (CharacterBase) getUnitList().elementAt(i);
			if (temp != GameInfo.getInstance().currentCharacter
					&& temp instanceof CharacterUser) {
				GameInfo.getInstance().releaseTempFight((CharacterUser) temp);
			} else {
				i++;
			}
		}
	}

	/**
	 * 重定位角色
	 */
	public void resetCharacterIndex(CharacterBase fight) {
		// 移除
		if (getMapUnitList().contains(fight)) {
			// Re-sorts one unit after its Y changes by taking it out and reinserting it; a unit
			// not yet listed is simply inserted.
			getMapUnitList().removeElement(fight);
		}
		// 重设
		insertMapUnit(fight);
	}

	/**
	 * 重定位地图位置
	 */
	public void resetMapXY(CharacterUser leader) {
		try {
			// Centres the view on the leader and caps it to the map: leader (1000, 600), an 800 x
			// 480 view and a 1200 x 900 map give mapX 600, capped to 400, and mapY 360, under its
			// cap of 420.
			mapX = (short) (leader.getRoleX() - (Data.VIEW_WIDTH >> 1));
			mapY = (short) (leader.getRoleY() - (Data.VIEW_HEIGHT >> 1));
			mapX = (short) (mapX > MapData.getInstance().getMapWidth()
					- Data.VIEW_WIDTH ? MapData.getInstance().getMapWidth()
					- Data.VIEW_WIDTH : mapX);
			mapY = (short) (mapY > MapData.getInstance().getMapHeight()
					- Data.VIEW_HEIGHT ? MapData.getInstance().getMapHeight()
					- Data.VIEW_HEIGHT : mapY);
			mapX = mapX < 0 ? 0 : mapX;
			mapY = mapY < 0 ? 0 : mapY;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 保存主角色数据
	 */
	public void saveCurrentCharacter() {
		// Inverse of createCurrentCharacter: writes roleTarg and slots 0..31 back into RoleModel,
		// with slot 20 narrowed to a byte; nothing happens when there is no player.
		if (GameInfo.getInstance().currentCharacter != null) {
			RoleModel.getInstance().role_Body.battleAttribute.curTARG = GameInfo
					.getInstance().currentCharacter.roleTarg;
			RoleModel.getInstance().role_Body.baseAttribute.curSTR = GameInfo
					.getInstance().currentCharacter
					.getPropData(0);
			RoleModel.getInstance().role_Body.baseAttribute.curAGI = GameInfo
					.getInstance().currentCharacter
					.getPropData(1);
			RoleModel.getInstance().role_Body.baseAttribute.curSTA = GameInfo
					.getInstance().currentCharacter
					.getPropData(2);
			RoleModel.getInstance().role_Body.baseAttribute.curING = GameInfo
					.getInstance().currentCharacter
					.getPropData(3);
			RoleModel.getInstance().role_Body.battleAttribute.curMHP = GameInfo
					.getInstance().currentCharacter
					.getPropData(4);
			RoleModel.getInstance().role_Body.battleAttribute.curMMP = GameInfo
					.getInstance().currentCharacter
					.getPropData(5);
			RoleModel.getInstance().role_Body.battleAttribute.curCHP = GameInfo
					.getInstance().currentCharacter
					.getPropData(6);
			RoleModel.getInstance().role_Body.battleAttribute.curCMP = GameInfo
					.getInstance().currentCharacter
					.getPropData(7);
			RoleModel.getInstance().role_Body.battleAttribute.curAP = GameInfo
					.getInstance().currentCharacter
					.getPropData(8);
			RoleModel.getInstance().role_Body.battleAttribute.curDEF = GameInfo
					.getInstance().currentCharacter
					.getPropData(9);
			RoleModel.getInstance().role_Body.battleAttribute.curDMG = GameInfo
					.getInstance().currentCharacter
					.getPropData(10);
			RoleModel.getInstance().role_Body.battleAttribute.curSDF = GameInfo
					.getInstance().currentCharacter
					.getPropData(11);
			RoleModel.getInstance().role_Body.battleAttribute.curHIT = GameInfo
					.getInstance().currentCharacter
					.getPropData(12);
			RoleModel.getInstance().role_Body.battleAttribute.curDOD = GameInfo
					.getInstance().currentCharacter
					.getPropData(13);
			RoleModel.getInstance().role_Body.battleAttribute.curSP = GameInfo
					.getInstance().currentCharacter
					.getPropData(14);
			RoleModel.getInstance().role_Body.battleAttribute.curTOU = GameInfo
					.getInstance().currentCharacter
					.getPropData(15);
			RoleModel.getInstance().role_Body.battleAttribute.curCRIT = GameInfo
					.getInstance().currentCharacter
					.getPropData(16);
			RoleModel.getInstance().role_Body.battleAttribute.curRSS = GameInfo
					.getInstance().currentCharacter
					.getPropData(17);
			RoleModel.getInstance().role_Body.battleAttribute.curDBL = GameInfo
					.getInstance().currentCharacter
					.getPropData(18);
			RoleModel.getInstance().role_Body.battleAttribute.curDBN = GameInfo
					.getInstance().currentCharacter
					.getPropData(19);
			RoleModel.getInstance().role_Body.battleAttribute.curSTAT = (byte) GameInfo
					.getInstance().currentCharacter
					.getPropData(20);
			// 附加属性
			RoleModel.getInstance().role_Body.attachAttribute.curCEXP = GameInfo
					.getInstance().currentCharacter
					.getPropData(21);
			RoleModel.getInstance().role_Body.attachAttribute.curMEXP = GameInfo
					.getInstance().currentCharacter
					.getPropData(22);
			RoleModel.getInstance().role_Body.attachAttribute.curCLVL = GameInfo
					.getInstance().currentCharacter
					.getPropData(23);
			RoleModel.getInstance().role_Body.attachAttribute.curSMY = GameInfo
					.getInstance().currentCharacter
					.getPropData(24);
			RoleModel.getInstance().role_Body.attachAttribute.curGMY = GameInfo
					.getInstance().currentCharacter
					.getPropData(25);
			RoleModel.getInstance().role_Body.attachAttribute.curAMP = GameInfo
					.getInstance().currentCharacter
					.getPropData(26);
			RoleModel.getInstance().role_Body.attachAttribute.curGLORY = GameInfo
					.getInstance().currentCharacter
					.getPropData(27);
			RoleModel.getInstance().role_Body.attachAttribute.curFTG = GameInfo
					.getInstance().currentCharacter
					.getPropData(28);
			RoleModel.getInstance().role_Body.attachAttribute.curKAMP = GameInfo
					.getInstance().currentCharacter
					.getPropData(29);
			RoleModel.getInstance().role_Body.attachAttribute.curFMONEY = GameInfo
					.getInstance().currentCharacter
					.getPropData(30);
			RoleModel.getInstance().role_Body.attachAttribute.curITGL = GameInfo
					.getInstance().currentCharacter
					.getPropData(31);
			// 设置本角色头衔
			RoleModel.getInstance().role_Body.role_Title = GameInfo
					.getInstance().currentCharacter.getRoleTitle();
			// 角色buff状态
			RoleModel.getInstance().role_Body.buffState = GameInfo
					.getInstance().currentCharacter.buffState;

			// 重新添加buff
			RoleModel.getInstance().role_Body.commonBuffBodys = null;
			RoleModel.getInstance().role_Body.usefulBuffBodys = null;
			RoleModel.getInstance().role_Body.harmfulBuffBodys = null;
			// 获取buff并记录
			for (byte i = 0; i < GameInfo.getInstance().currentCharacter.getBuffListAll().length; i++) {
				// Buff list indices 0, 1 and 2 map to common, useful and harmful arrays; any
				// further lists from getBuffListAll are ignored.
				switch (i) {
				case 0:// 公共的
					int size = GameInfo.getInstance().currentCharacter
							.getBuffList(i).size();
					// Arrays were nulled above and are rebuilt only for non-empty lists, so an
					// empty list leaves its array null rather than zero-length.
					if (size > 0) {
						RoleModel.getInstance().role_Body.commonBuffBodys = new SynBuffRespBody[size];
						for (int j = 0; j < size; j++) {
							RoleModel.getInstance().role_Body.commonBuffBodys[j] = ((BuffBase) GameInfo
									.getInstance().currentCharacter.getBuffList(
											i).elementAt(j)).getModel();
						}
					}
					break;
				case 1:// 有益的
					size = GameInfo.getInstance().currentCharacter.getBuffList(
							i).size();
					if (size > 0) {
						RoleModel.getInstance().role_Body.usefulBuffBodys = new SynBuffRespBody[size];
						for (int j = 0; j < size; j++) {
							RoleModel.getInstance().role_Body.usefulBuffBodys[j] = ((BuffBase) GameInfo
									.getInstance().currentCharacter.getBuffList(
											i).elementAt(j)).getModel();
						}
					}
					break;
				case 2:// 有害的
					size = GameInfo.getInstance().currentCharacter.getBuffList(
							i).size();
					if (size > 0) {
						RoleModel.getInstance().role_Body.harmfulBuffBodys = new SynBuffRespBody[size];
						for (int j = 0; j < size; j++) {
							RoleModel.getInstance().role_Body.harmfulBuffBodys[j] = ((BuffBase) GameInfo
									.getInstance().currentCharacter.getBuffList(
											i).elementAt(j)).getModel();
						}
					}
					break;
				}
			}
		}
	}

	/**
	 * 切换地图
	 */
	public void switchMap(String mapID, String sceneID, byte state) {
		// The whole switch runs inside one try block, so an exception at any step stops the rest
		// and isInitMapFinish stays false.
		try {
			DebugConfig.DEBUG("mapid: " + mapID + ",  sceneid: " + sceneID
					+ ",  sceneType: " + state);
			MapData.getInstance().mapID = mapID;
			MapData.getInstance().sceneID = sceneID;
			// The map is marked unready and the player saved before currentCharacter is nulled,
			// because createCurrentCharacter rebuilds it only when null and reads the saved
			// RoleModel values.
			isInitMapFinish = false;
			GameInfo.getInstance().clickStauts = 0;
			// 保存主角色数据
			saveCurrentCharacter();
			GameInfo.getInstance().currentCharacter = null;
			// 释放地图
			removeMapUnit();
			// 释放建筑物
			removeBuildAll();
			// 收取角色影响体
			removeAffectBody();
			// 收取特效
			removeEffect();
			// 收取传送门
			removeJumpMapBodyAll();
			// 收取角色
			removeCharacter();
			// 收取buff管理器
			removeBuffBottom();
			if (spriteBottom != null) {
				spriteBottom.Release(false);
				spriteBottom = null;
			}
			// Sprite and image caches are flushed after the units that draw with them have been
			// released.
			XmlSpriteManager.getInstance().ReleaseAll();
			// 回收所有创建的图片资源
			ImageManager.getInstance().removeImageAll();
			ImageManager.getInstance().removeHashTableImage();
			// 初始化地图数据
			MapData.getInstance().loadMapData("", sceneID, state);
			// 创建主角色并重置地图位置
			createCurrentCharacter();
			// The view is centred on the new player before buildings, portals and other units are
			// created.
			resetMapXY(GameInfo.getInstance().currentCharacter);
			// 初始化建筑物
			createBuild();
			// 初始化传送门
			createJumpMapBody(SceneModel.getInstance().sceneBody.jumpMapBody);
			// 增加dynamic NPC
			createNPC();
			// 增加user
			createOtherUser();
			// Re-sorts the draw list by Y once every unit of the new map is in.
			upDataUnitList();

			// 创建远景
			createFaraway(SceneModel.getInstance().sceneBody.bgImage);
			// 地图初始化完成
			isInitMapFinish = true;

			// 首次进入
			if (Data.GameUser_Type == 1) {
				// 调用界面信息
				Data.GameUser_Type = 0;
				// 下次不调用
				UserModel.getInstance().writeGameUserState(0);
				// 开始加载
				Widget_LoadShow.getInstance().onInit();
			} else if (Data.GameUser_Type == 2) {
				// 普通地图 只要记录数据
				UserModel.getInstance().writeGameUserState(0);
			}
			// GameRole_Type 1 also starts the load screen, independent of GameUser_Type.
			if (Data.GameRole_Type == 1) {
				// 开始加载
				Widget_LoadShow.getInstance().onInit();
			}

			// Reset after each switch, so the GameUser_Type branches above act only on the first
			// switch after it was set.
			Data.GameUser_Type = -1;
			// 地图数据设置完成
			initLittleMap();
			// initLittleMap reads the size of the newly loaded map; auto-walk, teach prompts and
			// building logic then run on the finished map.
			MapData.getInstance().mapLoadFinish();
			GameInfo.getInstance().checkAutoWalk();
			DealPlayerTeach();
			buildGameLogic();
			Widget_Loading.isReset = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Bubble sort by Y that swaps by removing and reinserting, and swaps only on a strictly larger
	 * Y, so equal Ys keep their order; n units take up to n(n-1)/2 comparisons, 45 for 10 units.
	 */
	public void upDataUnitList() {
		try {
			for (int i = 0; i < getMapUnitList().size(); i++) {
				for (int j = 0; j < getMapUnitList().size() - i - 1; j++) {
					if (((MapUnitSequenceHandler) getMapUnitList()
							.elementAt(j)).getY() > ((MapUnitSequenceHandler) getMapUnitList()
							.elementAt(j + 1)).getY()) {
						MapUnitSequenceHandler onDraw = (MapUnitSequenceHandler) getMapUnitList()
								.elementAt(j);
						getMapUnitList().removeElementAt(j);
						getMapUnitList().insertElementAt(onDraw, j + 1);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
