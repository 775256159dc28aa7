/*
 * Player character built on CharacterFight, mainly driven from gameLogic and onDrawCharacter. It
 * builds its layered sprite from a semicolon-separated avatar string. Both parseAvtID and
 * updataXmlSprite map field positions to body slots (0→4, 1→1, 2→3, 3→2, 4→0, 6→6, 7→7), and field
 * 1 can also fill slot 5. Each tick, gameLogic runs the idle timer (standStartTime) and a capped
 * horizontal drift (moveRange). Drawing puts equipment effects behind and in front of the body,
 * then the title, name, HP bar and dazuo effect. The setActionState override reschedules the idle
 * timer whenever state 0 is entered.
 */
package elnofen.data.role;

import android.graphics.Canvas;
import android.graphics.Paint;

import elnofen.data.DebugConfig;
import elnofen.data.map.control.AutoAttack;
import elnofen.data.map.control.GameInfo;
import elnofen.data.map.control.GroundInfo;
import elnofen.data.map.control.MapControler;
import elnofen.data.map.control.MapData;
import elnofen.data.skill.RoleEquipEffect;
import elnofen.model.ItemModel;
import elnofen.model.SceneModel;
import elnofen.network.command.response.body.RoleEquipEffectInfoBody;
import elnofen.tool.Tool;

public class CharacterUser extends CharacterFight {
	/**
	 * Rows are indexed by roleJob (0 to 3, the JOB_ constants), and columns are left, top, right
	 * and bottom offsets from the role position; for example, job 2 spans x -34..36 and y -91..9.
	 */
	public static final short[][] roleRect = { { -16, -70, 16, 8 },
			{ -20, -74, 20, 10 }, { -34, -91, 36, 9 }, { -22, -70, 22, 8 } };
	public static final byte JOB_SWORDSMAN = 0;
	public static final byte JOB_WIZARD = 1;
	public static final byte JOB_LUX = 2;
	public static final byte JOB_RANGER = 3;
	/**
	 * Distance threshold used by collideRect(x, y): a point counts as touching when its
	 * straight-line distance from the role is below 100.
	 */
	public static final short collideRect = 100;
	/**
	 * Signed horizontal distance still to travel; checkMoveRange consumes at most 5 per tick.
	 */
	public int moveRange;
	/**
	 * 0 means no idle is scheduled; otherwise it is the millisecond time at which checkStandBy
	 * switches to action 7.
	 */
	public long standStartTime = 0;

	private RoleEquipEffect[] equipEffectList;

	private XmlSpriteInfo dazuo = null;

	private String role_Faction = null;

	String title = null;
	/**
	 * Vertical text offsets above the role top, recomputed on every onDrawCharacter call.
	 */
	byte offTitle = 0;
	byte offName = 0;
	byte offLife = 0;

	public CharacterUser(String roleId, String roleName, short x, short y,
			byte direction, String avatarId, String characterType, byte roleJob) {
		super(roleId, roleName, x, y, direction, avatarId, characterType);
		this.roleJob = roleJob;
		// A malformed avatar string is logged and swallowed, so the object still exists with
		// whatever slots were filled before the failure.
		try {
			updataXmlSprite(characterType);
		} catch (Exception e) {
			DebugConfig.DEBUG("创建User - avatarid 出错 ：" + characterType);
			e.printStackTrace();
		}
	}

	private boolean canSetStandBy() {
		return isVisble && checkActionState((short) 0) && !isDaZuo();
	}

	/**
	 * Example: moveRange 12 moves 5, 5, then 2 over three ticks, while -3 moves -3 in one tick. X
	 * is clamped to 1..mapWidth-1. A blocked target cell cancels the remaining drift.
	 */
	private void checkMoveRange() {
		if (moveRange != 0) {
			int moveStep = moveRange;
			if (moveRange > 0) {
				if (moveStep > 5) {
					moveStep = 5;
				}
			} else {
				if (moveStep < -5) {
					moveStep = -5;
				}
			}
			short moveX = (short) (getRoleX() + moveStep);
			if (moveX < 1) {
				moveX = 1;
			}
			if (moveX >= MapData.getInstance().getMapWidth()) {
				moveX = (short) (MapData.getInstance().getMapWidth() - 1);
			}
			if (!GroundInfo.getGroundInfo().isBlock(moveX, getRoleY())) {
				setRoleX(moveX);
				moveRange -= moveStep;
				// Only the local player's movement scrolls the map.
				if (isSelf()) {
					MapControler.getInstance().mapMove(this);
				}
			} else {
				moveRange = 0;
			}
		}
	}

	/**
	 * The first eligible tick schedules an idle 20 to 60 seconds ahead, using getRandomNum(20, 60)
	 * * 1000 ms. Once that time passes, action 7 starts, and notifyActionFinish later returns the
	 * role to state 0, which reschedules the timer.
	 */
	private void checkStandBy() {
		if (canSetStandBy()) {
			long curTime = System.currentTimeMillis();
			if (standStartTime == 0) {
				standStartTime = curTime
						+ Tool.getInstance().getRandomNum(20, 60) * 1000;
			} else if (standStartTime < curTime) {
				if (checkActionState((short) 0)) {
					setActionState((byte) 7, true);
				} else {

					standStartTime = curTime
							+ Tool.getInstance().getRandomNum(20, 60) * 1000;
				}
			}
		}
	}

	/**
	 * Draws the HP bar only on fight maps, spanning the role's left to right edge and sitting 6
	 * above its top. The result tells onDrawCharacter to raise the text by 10.
	 */
	private boolean isDrawHp(Canvas canvas, Paint p, int wx1, int wy1) {
		boolean b = false;
		if (MapData.getInstance().isMapFight()) {
			offLife = -6;
			drawHp(canvas, p, wx1 + roleRect[roleJob][0], wy1
					+ roleRect[roleJob][1] + offLife,
					wx1 + roleRect[roleJob][2]);
			b = true;
		}
		return b;
	}

	private void onDrawEquipEffect(Canvas canvas, Paint p, int wx, int wy,
			byte type) {
		// Type 1 is drawn before the body, so it appears behind it, and is hidden in states 5, 6
		// and 9. Type 0 is drawn after the body and only in state 0.
		switch (type) {
		case 0:
			if (checkActionState((short) 0)) {
				if (equipEffectList != null) {
					for (int i = 0; i < equipEffectList.length; i++) {
						if (equipEffectList[i] != null) {
							equipEffectList[i].onDraw(canvas, p, wx, wy, type);
						}
					}
				}
			}
			break;
		case 1:
			if (!checkActionState((short) 9)
					&& !checkActionState((short) 6)
					&& !checkActionState((short) 5)) {
				if (equipEffectList != null) {
					for (int i = 0; i < equipEffectList.length; i++) {
						if (equipEffectList[i] != null) {
							equipEffectList[i].onDraw(canvas, p, wx, wy, type);
						}
					}
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * addEquipEffect fills every entry, so entries are released without a null check.
	 */
	private void removeEquipEffect() {
		if (equipEffectList != null) {
			for (int i = 0; i < equipEffectList.length; i++) {
				equipEffectList[i].Release();
				equipEffectList[i] = null;
			}
			equipEffectList = null;
		}
	}

	public void Release() {
		super.Release();
		removeEquipEffect();
		role_Faction = null;
		if (dazuo != null) {
			dazuo.Release(false);
			dazuo = null;
		}
	}

	/**
	 * Replaces any previous effects. A null array leaves the role with no effects.
	 */
	public void addEquipEffect(RoleEquipEffectInfoBody[] equipEffectArr) {
		removeEquipEffect();
		if (equipEffectArr != null) {
			equipEffectList = new RoleEquipEffect[equipEffectArr.length];
			for (int i = 0; i < equipEffectArr.length; i++) {
				equipEffectList[i] = new RoleEquipEffect(this,
						equipEffectArr[i].type, equipEffectArr[i].equipEffect);
			}
		}
	}

	/**
	 * Buff states 1 to 4 block movement before the parent's own checks run.
	 */
	public boolean canSetMove() {
		if (checkBuffState((byte) 2)
				|| checkBuffState((byte) 1)
				|| checkBuffState((byte) 3)
				|| checkBuffState((byte) 4)) {
			return false;
		}
		return super.canSetMove();
	}

	/**
	 * Only buff states 1 to 3 block item use; unlike movement, buff 4 does not.
	 */
	public boolean canSetUseItem() {
		return !checkBuffState((byte) 1)
				&& !checkBuffState((byte) 2)
				&& !checkBuffState((byte) 3);
	}

	public boolean collideRect(short x, short y) {
		return getHypot(x, y) < collideRect;
	}

	/**
	 * Builds fresh XmlSpriteBody objects from each non-null slot's URL and name, so body slots are
	 * not shared with this role. The sender reference is shared.
	 */
	public XmlSpriteInfo copeXmlSprite() {
		XmlSpriteInfo sprite = new XmlSpriteInfo();
		sprite.body = new XmlSpriteBody[this.characterSprite.body.length];
		for (int i = 0; i < sprite.body.length; i++) {
			if (this.characterSprite.body[i] != null) {
				sprite.body[i] = new XmlSpriteBody(sprite,
						this.characterSprite.body[i].strUrl,
						this.characterSprite.body[i].strSpriteName);
			}
		}
		if (this.characterSprite.sender != null) {
			sprite.sender = this.characterSprite.sender;
		}
		sprite.isChangeEquip = this.characterSprite.isChangeEquip;
		return sprite;
	}

	/**
	 * Returns null if parsing yields nothing or throws.
	 */
	public XmlSpriteInfo createAvtXmlSpriteInfo(String avtID, byte roleJob) {
		XmlSpriteInfo sprite = null;
		try {
			String str[] = parseAvtID(avtID, roleJob);
			if (str != null) {
				sprite = new XmlSpriteInfo();
				sprite.createBodyInfo("user", str);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return sprite;
	}

	public void createSprite(String fileDir, String fileName) {
		characterSprite = new XmlSpriteInfo(this, fileDir, fileName);
	}

	public void gameLogic() {
		// Order per tick: parent logic, then the local player's own stepping when no destination
		// is set, then the idle timer, then drift.
		super.gameLogic();
		if (isSelf()) {
			if (!isHaveDestination()) {
				roleMove1(SP);
			}
		}
		checkStandBy();
		checkMoveRange();
	}

	/**
	 * Created on first use and kept until Release.
	 */
	public XmlSpriteInfo getDaZuo() {
		if (dazuo == null) {
			dazuo = new XmlSpriteInfo("effect", "dazuo.dat");
		}
		return dazuo;
	}

	public int getHypot(int cx, int cy) {
		return (int) Math.hypot(getRoleX() - cx, getRoleY() - cy);
	}

	/**
	 * The local player's colour comes from property 34 of currentCharacter, while other players
	 * use curPKValue.
	 */
	public int getNameColor() {
		return isSelf() ? Tool.getPKColor(GameInfo.getInstance().currentCharacter
				.getPropData(34)) : Tool
				.getPKColor(curPKValue);
	}

	public short getRoleBottom() {
		return roleRect[roleJob][3];
	}

	public String getRoleFaction() {
		return role_Faction;
	}

	public short getRoleLeft() {
		return roleRect[roleJob][0];
	}

	public int getRolePKValue() {
		return curPKValue;
	}

	public short getRoleRight() {
		return roleRect[roleJob][2];
	}

	public String getRoleTitle() {
		return roleTitle;
	}

	public short getRoleTop() {
		return roleRect[roleJob][1];
	}

	public void notifyActionFinish() {
		// State 6 switches to looping state 9. For the local player it also stops auto skills, and
		// outside map types 10 and 11 it runs die handling and sets pkControlType to -1. State 7
		// (idle) restores directionMove from directionFight and returns to state 0.
		switch (state) {
		case 6:
			setActionState((byte) 9, true);
			if (isSelf()) {
				if ((SceneModel.getInstance().sceneBody.mapType != 11)
						&& (SceneModel.getInstance().sceneBody.mapType != 10)) {
					GameInfo.getInstance().gotoDieDeal();
					SceneModel.getInstance().pkControlType = -1;
				}
				AutoAttack.getInstance().stopAutoUseSkill();
			}
			break;
		case 7:
			directionMove = directionFight;
			setActionState((byte) 0, true);
			break;
		default:
			super.notifyActionFinish();
			break;
		}
	}

	/**
	 * 渲染角色
	 */
	public void onDrawCharacter(Canvas canvas, Paint p, short sx, short sy) {
		// Type 1 effects go first so the body covers them, and type 0 effects go last so they
		// overlay it.
		onDrawEquipEffect(canvas, p, getRoleX() - sx, getRoleY() - sy,
				(byte) 1);
		super.onDrawCharacter(canvas, p, sx, sy);
		onDrawEquipEffect(canvas, p, getRoleX() - sx, getRoleY() - sy,
				(byte) 0);

		if (roleName != null) {
			// With a title, the title sits 2 and the name 26 above the top; without one, the name
			// sits at 2. Example: a title on a fight map gives title 12 and name 36.
			offTitle = 0;// 称谓偏移
			offName = 2;// 名称偏移
			if ((roleTitle != null) && (roleTitle.length() > 0)) {
				offTitle = 2;
				offName = 26;
			}
			if (isDrawHp(canvas, p, getRoleX() - sx, getRoleY() - sy)) {
				offTitle = offTitle == 0 ? 0 : (byte) (offTitle + 10);
				offName = (byte) (offName + 10);
			}
			p.setTextSize(22);
			// Names are drawn only once the local character exists.
			if (GameInfo.getInstance().currentCharacter != null) {
				if (offTitle != 0) {
					title = "<" + roleTitle + ">";
					Tool.getInstance().drawText(
							title,
							canvas,
							p,
							(int) (getRoleX() - sx - (p.measureText(title) / 2)),
							getRoleY() + getRoleTop() - offTitle - sy,
							getNameColor(), 0xff000000);
				}
				if (this.roleName != null) {
					Tool.getInstance().drawText(
							roleName,
							canvas,
							p,
							(int) (getRoleX() - sx - (p
									.measureText(this.roleName) / 2)),
							getRoleY() + getRoleTop() - offName - sy,
							getNameColor(), 0xff000000);
				}
			}
			// The dazuo effect is kept only while the role is in state 0 or 7; any other state
			// clears the flag.
			if (isDaZuo()) {
				if (checkActionState((short) 0)
						|| checkActionState((short) 7)) {
					getDaZuo().playAnimation(canvas, p, getRoleX() - sx,
							getRoleY() - sy, 0);
				} else {
					setIsDaZuo(false);
				}
			}
		}
	}

	/**
	 * Key 0 maps to direction 2, key 1 to 3, key 2 to 0 and key 3 to 1, and any other key to 0. A
	 * new direction updates the facing (1 and 3 also set directionFight), starts a non-looping
	 * move and refreshes the action. Repeating the current direction sets a looping move.
	 */
	public void onKeyPressed(byte keyDirection) {
		byte tempDire;
		switch (keyDirection) {
		case 0:
			tempDire = 2;
			break;
		case 1:
			tempDire = 3;
			break;
		case 2:
			tempDire = 0;
			break;
		case 3:
			tempDire = 1;
			break;
		default:
			tempDire = 0;
			break;
		}
		if (canSetMove()) {
			keyState = 0;
			if (directionMove != tempDire) {
				directionMove = tempDire;
				if ((directionMove == 1) || (directionMove == 3)) {
					directionFight = directionMove;
				}
				setActionState((byte) 1, false);
				updataCurrentAction();
			} else {
				setActionState((byte) 1, true);
			}
		}
	}

	/**
	 * 获取释放键盘
	 */
	public void onKeyRelease() {
		// Marks the key as released. Walking stops only when no path destination is pending, so
		// click-to-move continues.
		switch (directionMove) {
		case 1:
		case 0:
		case 2:
		case 3:
			keyState = 1;
			if (!isHaveDestination() && checkActionState((short) 1)) {
				setActionState((byte) 0, true);
			}
			break;
		}
	}

	/**
	 * Uses the same slot mapping as updataXmlSprite but returns names instead of changing the
	 * sprite. "0" takes the job's base equipment, and otherwise the first comma field is used. For
	 * example, field 1 "w,g" gives slot 1 "w" and slot 5 "g". Field 5 only supplies slot 5's base
	 * when field 1 is "0". Fields past index 7 map to slot 0. Any exception, such as a too-short
	 * array, returns null.
	 */
	public String[] parseAvtID(String ssAvtID, byte roleJob) {
		String[] temp = null;
		try {
			String[] t = ssAvtID.split(";");
			temp = new String[t.length];
			byte id = 0;
			for (byte i = 0; i < t.length; i++) {
				id = 0;
				switch (i) {
				case 0:
					id = 4;
					break;
				case 1:
					id = 1;
					break;
				case 2:
					id = 3;
					break;
				case 3:
					id = 2;
					break;
				case 4:
					id = 0;
					break;
				case 5:
					if (t[1].equalsIgnoreCase("0")) {
						temp[5] = XmlSpriteInfo.baseEquip[roleJob][5];
					}
					continue;
				case 6:
				case 7:
					id = i;
					break;
				}
				if (t[i].equalsIgnoreCase("0")) {
					if (!t[i].equals("-1")) {
						temp[id] = XmlSpriteInfo.baseEquip[roleJob][id];
					}
				} else {
					String strEquip[] = t[i].split(",");
					if (id == 1) {
						// 武器的光波效果
						temp[5] = strEquip[1];
					}
					temp[id] = strEquip[0];
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			temp = null;
		}
		return temp;
	}

	/**
	 * Releases the slot and refills it with the job's base equipment, or leaves it empty when that
	 * base name is empty.
	 */
	public void removeEquip(byte equipCount) {
		if (characterSprite.body != null) {
			if (characterSprite.body[equipCount] != null) {
				characterSprite.body[equipCount].Release();
				characterSprite.body[equipCount] = null;
			}
			if (XmlSpriteInfo.baseEquip[roleJob][equipCount].length() > 0) {
				characterSprite.body[equipCount] = new XmlSpriteBody(
						characterSprite, "user",
						XmlSpriteInfo.baseEquip[roleJob][equipCount]);
			}
		}
	}

	/**
	 * Sends the role to the scene's dj destination with vfType 4 and boss 0, but only while map
	 * switching is allowed.
	 */
	public void sendSkipMap() {
		if (GameInfo.getInstance().isCanSwitchMap) {
			sendSkipMap(SceneModel.getInstance().sceneBody.djMapId,
					SceneModel.getInstance().sceneBody.djSceneId,
					SceneModel.getInstance().sceneBody.djX,
					SceneModel.getInstance().sceneBody.djY,
					SceneModel.getInstance().sceneBody.djAspect,
					(byte) 4, 0);
		}
	}

	public void sendSkipMap(String mapID, String sceneID, short x, short y,
			byte direction, byte vfType, int bossID) {
		try {
			if (GameInfo.getInstance().isCanSwitchMap) {
				SceneModel.getInstance().sendSceneEnter(mapID, sceneID, x, y,
						direction, false, vfType, bossID);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Re-entering the current state is ignored. Entering state 0 restarts the 20 to 60 second idle
	 * countdown.
	 */
	public void setActionState(byte newAction, boolean isLoop) {
		if (!checkActionState(newAction)) {
			switch (newAction) {
			case 0:
				standStartTime = System.currentTimeMillis()
						+ Tool.getInstance().getRandomNum(20, 60) * 1000;
				break;
			}
			super.setActionState(newAction, isLoop);
		}
	}

	public void setIsChangeEquip(boolean isChange) {
		characterSprite.isChangeEquip = isChange;
	}

	public void setMoveRange(int moveRange) {
		this.moveRange = moveRange;
	}

	public void setRoleFaction(String roleFaction) {
		role_Faction = roleFaction;
	}

	/**
	 * The title is trimmed, so a whitespace-only title becomes empty and is not drawn.
	 */
	public void setRoleTitle(String roleTitle) {
		if (roleTitle == null) {
			this.roleTitle = roleTitle;
		} else {
			this.roleTitle = roleTitle.trim();
		}
	}

	/**
	 * Same slot mapping as parseAvtID, applied to the live sprite. An empty field or "0" restores
	 * base equipment. Field 5 resets slot 5 when field 1 is empty or "0". Exceptions are not
	 * caught here; the constructor catches them.
	 */
	public void updataXmlSprite(String ssAvtID) {
		byte id = 0;
		String[] t = ssAvtID.split(";");

		for (byte i = 0; i < t.length; i++) {
			id = 0;
			switch (i) {
			case 0:
				id = 4;
				break;
			case 1:
				id = 1;
				break;
			case 2:
				id = 3;
				break;
			case 3:
				id = 2;
				break;
			case 4:
				id = 0;
				break;
			case 5:
				if ((t[1].length() == 0) || (t[1].equalsIgnoreCase("0"))) {
					removeEquip((byte) 5);
				}
				continue;
			case 6:
			case 7:
				id = i;
				break;
			}

			if ((t[i].equalsIgnoreCase("0")) || (t[i].length() == 0)) {
				if (!t[i].equals("-1")) {
					removeEquip(id);
				}
			} else {
				String strEquip[] = t[i].split(",");
				if (id == 1) {
					// 武器的光波效果
					characterSprite.switchEquip((byte) 5, "user",
							strEquip[1]);
				}
				characterSprite.switchEquip(id, "user", strEquip[0]);
			}

		}
	}

	/**
	 * Sends type 0 when the target is a player and 1 for any other role.
	 */
	public void useItem(CharacterBase targetRole, String equipID) {
		byte type = 1;
		if (targetRole instanceof CharacterUser) {
			type = 0;
		}
		ItemModel.getInstance().SendItemBeUse(equipID, type, targetRole.roleID);
	}

}
