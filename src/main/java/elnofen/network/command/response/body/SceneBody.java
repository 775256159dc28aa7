/*
 * Decodes the full description of a scene being entered. It reads the map and scene identity,
 * entry position, chat and team flags, two extra destinations of map, scene, x, y and facing, the
 * entry requirements and the background. Six count-prefixed lists follow (players, NPCs, jump
 * points, resources, images and equipment effects), each parsed by its own body class from the
 * same stream. Fields are read strictly in sequence, so adding or moving one read shifts
 * everything after it. Releae later nulls the first five lists.
 */
package elnofen.network.command.response.body;

import java.io.DataInputStream;

public class SceneBody {

	/** 地图id */
	public String mapID = null;
	/** 地图名 */
	public String mapName = null;
	public String mapDesc = null;

	/**
	 * 宠物繁殖时间间隔：0,表示永远无法释放宠物<br>
	 * 大于0，则表示多长时间间隔内会进行一次宠物释放
	 */
	public int mapCd = -1;

	/**
	 * 0：表示无法使用任何道具、技能<br>
	 * 1：表示无法使用回城旗、飞行符，但是可以使用其他道具技能<br>
	 * 2：表示可以使用任意道具技能<br>
	 * 3: 使用道具技能增加buff等状态时，如果原来无此状态则加成功，如果有此状态，则按原有状态保留(既不替换，也不叠加)
	 */
	public byte mapType = -1;

	/** 场景id */
	public String sceneId = null;
	/** 场景名 */
	public String sceneName = null;
	/** 场景描述 */
	public String sceneDesc = null;
	public String sceneResId = null;

	/**
	 * Entry coordinates; both stay -1 until a decode sets them.
	 */
	public short sceneX = -1;
	public short sceneY = -1;

	/** 角色进入场景时角色的方向 */
	public byte sceneAspect = -1;

	/** 场景内聊天状态 */
	public boolean sChart = false;
	/** 队伍内聊天状态 */
	public boolean pChart = false;
	/** 世界内聊天状态 */
	public boolean wChart = false;
	/** 工会内聊天状态 */
	public boolean fChart = false;
	/** 交易聊天状态 */
	public boolean tChart = false;

	/** 离开队伍的权限 */
	public boolean leaveTeam = false;

	/**
	 * 0:不显示 1:地图地点<br>
	 * 2:轻功 （主地图场景和恩怨谷） <br>
	 * 3:轻功（伽蓝，华阳，龙渊） <br>
	 * 4:轻功，仙墓内使用
	 */
	public byte showType = -1;

	/** 打坐场景的地图ID */
	public String djMapId = null;
	/** 打坐场景的场景ID */
	public String djSceneId = null;
	/** 打坐场景的x坐标 */
	public short djX = -1;
	/** 打坐场景的y坐标 */
	public short djY = -1;
	/** 打坐场景的方向 */
	public byte djAspect = -1;

	/** 轮回殿的地图ID */
	public String ltjMapId = null;
	/** 轮回殿的场景ID */
	public String ltjSceneId = null;
	/** 轮回殿的x坐标 */
	public short ltjX = -1;
	/** 轮回殿的y坐标 */
	public short ltjY = -1;
	/** 轮回殿的方向 */
	public byte ltjAspect = -1;

	/** 当前场景允许进入的最小级别 */
	public int enterLevel = -1;
	/** 当前场景允许进入的门派 */
	public byte enterCareer = -1;
	/** 当前场景需要的善恶值 */
	public int enterLaw = -1;

	/** 背景图片组 */
	public String bgImage;
	/** 体力背景颜色 */
	public String bgColor;

	/** 人物数量 */
	public short playerNum = -1;
	/**
	 * Left null when playerNum is zero or less; otherwise sized to playerNum.
	 */
	public PlayerBody playerBody[];
	/** NPC数量 */
	public short npcNum = 0;
	public NpcBody npcBody[];

	/** 跳转地图数量 */
	public byte jumpNum = -1;
	/**
	 * This array and the ones below stay null unless their count read from the stream is positive.
	 */
	public JumpMapBody jumpMapBody[] = null;

	/** 场景相关资源数量 */
	public short resNum = -1;
	public ResDataBody resDataBody[] = null;

	/** 场景图片数量 */
	public short imageNum = 0;
	public ImageDataBody imageDataBody[] = null;

	/**
	 * 装备炼化数量
	 */
	public short itemEffectNum;
	public RoleEquipEffectInfoBody[] effectBodys = null;

	/**
	 * Each count is read just before its list, and each child reads its own bytes from the shared
	 * stream, so a child that misreads shifts every later field; on any exception the trace is
	 * printed and the fields from that point keep their earlier values.
	 */
	public void DealCmdData(DataInputStream dis) {
		try {
			mapID = dis.readUTF();
			mapName = dis.readUTF();
			mapDesc = dis.readUTF();

			// mapCd is a 4-byte int and mapType a single byte, matching the codes in their field
			// docs.
			mapCd = dis.readInt();
			mapType = dis.readByte();

			sceneId = dis.readUTF();
			sceneName = dis.readUTF();
			sceneDesc = dis.readUTF();
			sceneResId = dis.readUTF();
			sceneX = dis.readShort();
			sceneY = dis.readShort();
			sceneAspect = dis.readByte();
			// Five chat flags and then the leave-team flag, each read as a one-byte boolean.
			sChart = dis.readBoolean();
			pChart = dis.readBoolean();
			wChart = dis.readBoolean();

			fChart = dis.readBoolean();
			tChart = dis.readBoolean();
			leaveTeam = dis.readBoolean();
			showType = dis.readByte();

			// Meditation scene destination: map id, scene id, x, y and facing.
			djMapId = dis.readUTF();
			djSceneId = dis.readUTF();
			djX = dis.readShort();
			djY = dis.readShort();
			djAspect = dis.readByte();

			// Reincarnation hall destination, with the same five-field layout as the meditation
			// block.
			ltjMapId = dis.readUTF();
			ltjSceneId = dis.readUTF();
			ltjX = dis.readShort();
			ltjY = dis.readShort();
			ltjAspect = dis.readByte();

			// Entry requirements: minimum level as an int, career as a byte and law value as an
			// int.
			enterLevel = dis.readInt();
			enterCareer = dis.readByte();
			enterLaw = dis.readInt();

			bgImage = dis.readUTF();
			bgColor = dis.readUTF();

			// playerNum is a signed short, so a list holds at most 32767 entries and a negative
			// value skips it.
			playerNum = dis.readShort();
			if (playerNum > 0) {
				playerBody = new PlayerBody[playerNum];
				for (int i = 0; i < playerNum; i++) {

					playerBody[i] = null;
					playerBody[i] = new PlayerBody();
					playerBody[i].DealPlayerBody(dis);
				}
			}

			npcNum = dis.readShort();
			if (npcNum > 0) {
				npcBody = new NpcBody[npcNum];
				for (int i = 0; i < npcNum; i++) {
					npcBody[i] = null;
					npcBody[i] = new NpcBody();
					npcBody[i].DealNpcBody(dis);
				}
			}

			jumpNum = dis.readByte();
			if (jumpNum > 0) {
				jumpMapBody = new JumpMapBody[jumpNum];
				for (int i = 0; i < jumpNum; i++) {
					jumpMapBody[i] = null;
					jumpMapBody[i] = new JumpMapBody();
					jumpMapBody[i].DealJumpMapBody(dis);
				}
			}

			resNum = dis.readShort();
			if (resNum > 0) {

				resDataBody = new ResDataBody[resNum];
				for (int i = 0; i < resNum; i++) {
					resDataBody[i] = null;
					resDataBody[i] = new ResDataBody();
					resDataBody[i].DealResDataBody(dis);
				}
			}

			imageNum = dis.readShort();
			if (imageNum > 0) {

				imageDataBody = new ImageDataBody[imageNum];
				for (int i = 0; i < imageNum; i++) {
					imageDataBody[i] = null;
					imageDataBody[i] = new ImageDataBody();
					imageDataBody[i].DealImageDataBody(dis);
				}
			}

			// effectBodys is not cleared by Releae, so it outlives a release.
			itemEffectNum = dis.readShort();
			if (itemEffectNum > 0) {
				effectBodys = new RoleEquipEffectInfoBody[itemEffectNum];
				for (int i = 0; i < itemEffectNum; i++) {
					effectBodys[i] = new RoleEquipEffectInfoBody();
					effectBodys[i].DealData(dis);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 释放内存
	 * 
	 */
	public void Releae() {
		// Each loop uses the count saved by DealCmdData, so a count of 0 or the default -1 skips
		// the loop and only the array field is nulled.
		for (int i = playerNum - 1; i >= 0; i--) {
			playerBody[i] = null;
		}
		playerBody = null;

		for (int i = npcNum - 1; i >= 0; i--) {
			npcBody[i] = null;
		}
		npcBody = null;

		for (int i = jumpNum - 1; i >= 0; i--) {
			jumpMapBody[i] = null;
		}
		jumpMapBody = null;

		for (int i = resNum - 1; i >= 0; i--) {
			resDataBody[i] = null;
		}
		resDataBody = null;

		for (int i = imageNum - 1; i >= 0; i--) {
			imageDataBody[i] = null;
		}
		imageDataBody = null;
	}

}
