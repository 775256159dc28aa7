/*
 * Combines several XmlSpriteBody layers into one animated character and steps a shared frame index
 * through the current action. Each constructor builds the layers with createBody; setFrameCount
 * then takes the step count from the first layer present. Each playAnimation call draws every
 * layer at the current index, in array order. updataFrame then advances the index at a pace tied
 * to Data.FPS_CURRENT and notifies the sender when the action wraps. Bounds are read lazily from
 * layer 0 and cached.
 */
package elnofen.data.role;

import android.graphics.Canvas;
import android.graphics.Paint;

import elnofen.data.Data;
import elnofen.data.map.control.GameInfo;

public class XmlSpriteInfo {
	/**
	 * Divisor for the frame pace: the index advances once per Data.FPS_CURRENT / delay calls, and
	 * at least once per call.
	 */
	private static final byte delay = 5;
	/**
	 * Slot indexes into each baseEquip row and into body; equip_counts is the row length.
	 */
	public static final byte equip_counts = 7;
	public static final byte equip_type_texiaonei = 0;
	public static final byte equip_type_wuqinei = 1;
	public static final byte equip_type_sizhi = 2;
	public static final byte equip_type_xiong = 3;
	public static final byte equip_type_tou = 4;
	public static final byte equip_type_wuqiwai = 5;
	public static final byte equip_type_texiaowai = 6;
	public static final String strUrlRole = "user";

	public long frameStartTime = 0;
	XmlSpriteEvent sender = null;
	public XmlSpriteBody[] body = null;
	public int frameUpValue = 0;
	public int frameIndex = 0;
	public int frameCount = 0;
	public short left = 0, top = 0, right = 0, bottom = 0;
	public boolean isFlipX = false;
	public boolean isChangeEquip = false;
	public boolean isRun = true;

	/**
	 * Default layer names per slot. A row is picked by CharacterUser.roleJob or by the number in
	 * an "r_" name, and an empty name leaves that slot without a layer.
	 */
	public static final String[][] baseEquip = {
			{ "", "z_jianxianwuqinei_0.dat", "z_jianxiansizhi.dat",
					"z_jianxianxiong_0.dat", "z_jianxiantou.dat",
					"z_jianxianwuqiwai_0.dat", "z_jianxiantexiao.dat" },
			{ "z_xuanxiantexiaoli.dat", "z_xuanxianwuqinei_0.dat",
					"z_xuanxiansizhi.dat", "z_xuanxianxiong_0.dat",
					"z_xuanxiantou.dat", "z_xuanxianwuqiwai_0.dat",
					"z_xuanxiantexiaoqian.dat" },
			{ "z_tianshatexiaonei.dat", "z_tianshawuqinei_0.dat",
					"z_tianshasizhi.dat", "z_tianshaxiong_0.dat",
					"z_tianshatou.dat", "z_tianshawuqiwai_0.dat",
					"z_tianshatexiaowai.dat" },
			{ "z_lingmeitexiaoli.dat", "z_lingmeiwuqinei_0.dat",
					"z_lingmeisizhi.dat", "z_lingmeixiong_0.dat",
					"z_lingmeitou.dat", "z_lingmeiwuqiwai_0.dat",
					"z_lingmeitexiaowai.dat" } };

	public XmlSpriteInfo() {

	}

	public XmlSpriteInfo(XmlSpriteEvent sender, String strUrl,
			String strSpriteName) {
		this.sender = sender;
		createBody(strUrl, strSpriteName);
		if (this.sender instanceof CharacterBase) {
			setFrameCount(((CharacterBase) this.sender).getActionID());
		} else {
			setFrameCount(0);
		}
	}

	public XmlSpriteInfo(String strUrl, String strSpriteName) {
		this.sender = null;
		createBody(strUrl, strSpriteName);
		setFrameCount(0);
	}

	public void Release(boolean isFreeMemory) {
		if (body != null) {
			for (int i = 0; i < body.length; i++) {
				if (body[i] != null) {
					if (isFreeMemory)
						body[i].Release();
					body[i] = null;
				}
			}
			body = null;
		}
		sender = null;
	}

	/**
	 * Chooses the layer names: a CharacterUser sender uses its job's default row. A name like
	 * "r_1_0;abc" takes row 1 and overrides slots from the semicolon list, where a missing, empty
	 * or "0"-prefixed entry keeps the default. In that example slot 0 keeps its default, slot 1
	 * becomes "abc.dat" and slots 2 to 6 stay default. Any other name is split on commas. More
	 * than one name loads from the "user" folder instead of strUrl.
	 */
	public void createBody(String strUrl, String strSpriteName) {
		String[] strSpriteNames = null;
		if (sender instanceof CharacterUser) {
			strSpriteNames = baseEquip[((CharacterUser) sender).roleJob];
		} else {
			String[] ids = strSpriteName.split("_");
			if (ids != null && ids.length == 3 && ids[0].equalsIgnoreCase("r")) {
				byte p = Byte.valueOf(ids[1]);
				strSpriteNames = new String[baseEquip[p].length];
				String[] ids1 = ids[2].split(";");
				if (ids1 != null) {
					for (int i = 0; i < strSpriteNames.length; i++) {
						if (i >= ids1.length || ids1[i] == null || ids1[i].length() == 0
								|| ids1[i].charAt(0) == '0')
							strSpriteNames[i] = baseEquip[p][i];
						else
							strSpriteNames[i] = ids1[i] + ".dat";
					}
				}
			} else
				strSpriteNames = strSpriteName.split(",");
		}

		// 创建各部件动画
		createBodyInfo(strSpriteNames.length > 1 ? strUrlRole : strUrl,
				strSpriteNames);
	}

	/**
	 * Replaces body with a new array, so earlier layers are discarded. Names are trimmed, and an
	 * empty one leaves its slot null.
	 */
	public void createBodyInfo(String strUrl, String[] strSpriteNames) {
		body = new XmlSpriteBody[strSpriteNames.length];
		for (byte i = 0; i < strSpriteNames.length; i++) {
			switchEquip(i, strUrl.trim(), strSpriteNames[i].trim());
		}
	}

	public XmlSpriteBody[] getBody() {
		return body;
	}

	/**
	 * 0 means not yet read, so a real bound of 0 is read again on each call, while a -1 from a
	 * missing sprite is cached.
	 */
	public short getBottom() {
		if (bottom == 0 && body != null && body[0] != null) {
			bottom = body[0].getBottom();
		}
		return bottom;
	}

	public short getLeft() {
		if (left == 0 && body != null && body[0] != null) {
			left = body[0].getLeft();
		}
		return left;
	}

	public short getRight() {
		if (right == 0 && body != null && body[0] != null) {
			right = body[0].getRight();
		}
		return right;
	}

	public short getTop() {
		if (top == 0 && body != null && body[0] != null) {
			top = body[0].getTop();
		}
		return top;
	}

	/**
	 * A frameCount of -1 from a sprite with no actions makes every action count as finished.
	 */
	public boolean isActionFinish() {
		return (frameIndex >= frameCount);
	}

	/**
	 * Draws at the current index first and advances afterwards, so each call shows the index left
	 * by the previous call.
	 */
	public void playAnimation(Canvas g, Paint p, int x, int y, int actionId) {
		if (isChangeEquip) {
			playAnimationChangeEquip(g, p, x, y, actionId);
		} else {
			playAnimationNone(g, p, x, y, actionId);
		}
		if (isRun)
			updataFrame();

	}

	/**
	 * For each slot k, the first GameInfo.tempBody entry whose tempBodyType equals k is drawn
	 * instead of body[k]. Its sender is set to this so it follows this sprite's flip. An exception
	 * ends the loop, and any later slots go undrawn.
	 */
	public void playAnimationChangeEquip(Canvas g, Paint p, int x, int y,
			int actionId) {
		try {
			for (int k = 0; k < body.length; k++) {
				boolean isSpec = false;
				if (GameInfo.getInstance().tempBody != null) {
					for (int i = 0; i < GameInfo.getInstance().tempBody.length; i++) {
						if (k == GameInfo.getInstance().tempBodyType[i]) {
							GameInfo.getInstance().tempBody[i].sender = this;
							GameInfo.getInstance().tempBody[i].playAnimation(g,
									p, x, y, actionId, frameIndex);
							isSpec = true;
							break;
						}
					}
				}
				if (!isSpec && body[k] != null) {
					body[k].playAnimation(g, p, x, y, actionId, frameIndex);
				}
			}
		} catch (Exception ex) {
		}
	}

	/**
	 * Draws a chosen step without advancing, and only when it lies in 0..frameCount-1. It always
	 * uses the plain layers, not the equipment-change path.
	 */
	public void playAnimationLast(Canvas g, Paint p, int x, int y, int actionId,
			int frameId) {
		if (frameId >= 0 && frameId < frameCount) {
			frameIndex = frameId;
			playAnimationNone(g, p, x, y, actionId);
		}
	}

	public void playAnimationNone(Canvas g, Paint p, int x, int y, int actionId) {
		try {
			if (body != null) {
				int length = body.length;
				for (int k = 0; k < length; k++) {
					if (body != null && body[k] != null)
						body[k].playAnimation(g, p, x, y, actionId, frameIndex);
				}

			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public void setFlipX(boolean isFlipX) {
		this.isFlipX = isFlipX;
	}

	/**
	 * Resets the index and the pace counter, then takes frameCount from the first non-null layer.
	 * If that layer's sprite is missing, the exception is printed and the next layer is tried. If
	 * none succeeds, frameCount keeps its old value.
	 */
	public void setFrameCount(int actionId) {
		isRun = true;
		frameIndex = 0;
		frameUpValue = 0;
		for (int i = 0; i < body.length; i++) {
			try {
				if (body[i] != null) {
					frameCount = body[i].getXmlSprite().getCountFrameofAction(
							actionId);
					break;
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	public void setIsRun(boolean isRun) {
		this.isRun = isRun;
	}

	public void setSender(XmlSpriteEvent sender) {
		this.sender = sender;
	}

	/**
	 * Keeps the existing layer when folder and name both match, so its cached sprite is reused. A
	 * null or empty name leaves the slot unchanged, and equipType must be below body.length.
	 */
	public void switchEquip(byte equipType, String strUrl, String strSpriteName) {
		if (strSpriteName != null && strSpriteName.length() > 0) {
			if (body[equipType] != null) {
				if (strUrl.equals(body[equipType].strUrl)
						&& strSpriteName
								.equals(body[equipType].strSpriteName)) {
					return;
				} else {
					body[equipType] = null;
				}
			}
			body[equipType] = new XmlSpriteBody(this, strUrl, strSpriteName);
		}

	}

	/**
	 * Example with Data.FPS_CURRENT 30 and frameCount 3: the pace is 6 calls per step. The index
	 * moves from 0 to 1 on the first call after a reset, and when it reaches 3 it returns to 0 and
	 * the sender is notified.
	 */
	public void updataFrame() {
		if (frameUpValue == 0) {
			frameIndex++;
			if (isActionFinish()) {
				frameIndex = 0;
				if (sender != null)
					sender.notifyActionFinish();
			}
		}
		frameUpValue++;
		if (frameUpValue >= Math.max((Data.FPS_CURRENT / delay), 1)) {
			frameUpValue = 0;
		}
	}

}
