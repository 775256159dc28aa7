/*
 * Base class for characters shown on the map. It holds a server ID, a map position, a sprite, a
 * property table keyed by integer attribute IDs, and an optional talk bubble. Server attribute
 * updates come in through dealAttribute and are stored in propData. drawHead and drawExp read that
 * table to size the HP, MP and experience bars. Each tick, gameLogic works out visibility from the
 * map viewport, then onDraw draws the bottom marker or selection animation, the bubble and the
 * sprite for the current actionID. Release frees the sprite and bubble, after which the
 * sprite-based bound getters return 0.
 */
package elnofen.data.role;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;

import elnofen.data.Data;
import elnofen.data.ImageManager;
import elnofen.data.map.MapUnitSequenceHandler;
import elnofen.data.map.control.GameInfo;
import elnofen.data.map.control.MapControler;
import elnofen.network.command.response.body.SynAttriButeBody;
import elnofen.tool.Tool;
import elnofen.view.widget.Widget_SceneTalk;

import java.util.Hashtable;

public abstract class CharacterBase implements XmlSpriteEvent,
		MapUnitSequenceHandler {
	/** 行走方向 选中点 *
	 */
	public static final short[] downRange = { 20, 20, 20, 20 };

	/** 死亡范围 *
	 */
	public static final short[] deadRange = { 40, 40, 40, 40 };

	/** 死亡动画开始编号 *
	 */
	public static final byte[] downStart = { 2, 1, 1, 1 };

	/** 死亡动画结束编号 *
	 */
	public static final byte[] downEnd = { 5, 4, 8, 7 };

	public String roleID;// 角色的服务端唯一ID

	private short roleX;
	private short roleY;
	/**
	 * Attribute table; an absent key reads as 0. drawHead treats keys 4/6 as HP max/current, 5/7
	 * as MP max/current and 23 as the level text; drawExp treats 22 as the cap and 21 as the
	 * current value.
	 */
	public Hashtable<Integer, Integer> propData = new Hashtable<Integer, Integer>();
	public boolean isVisble;// 该角色是否可显示
	private boolean isSelf = false;// 是否为自己
	private boolean isDaZuo = false;// 是否正在打坐
	public XmlSpriteInfo characterSprite = null;// 角色的Sprite
	Rect hp = null;// 血条区域
	Rect mp = null;// 蓝条区域

	RectF exp = null;
	public String npcID = null; // npcid
	public String roleName = null;// 名字
	public String roleTitle = null;
	public String roleDesc = null;
	public String avatarId = null;
	public String headBitmapName;
	public int roleLeve = 0;// 等级
	public int SP = 0;
	public int roleTarg = -1;
	public byte roleJob = 0;// 角色职业
	public byte npcType = -1;
	private boolean isHaveBottom = true;// 是否有底部障碍序列
	/**
	 * Extra highlighted length drawn just after the filled HP bar; drawHead shrinks it each call
	 * until it reaches 0.
	 */
	public int offHP = 0;
	public int offMP = 0;
	public boolean beGather = false; // 可否被采集
	private Widget_SceneTalk sceneTalk = null;
	public int curPKValue; // 当前的PK值
	private byte actionID = 0;

	public CharacterBase(String roleID, String roleName, short x, short y,
			String fileName, String avatarID) {
		// Any exception is caught here, so a failed sprite load leaves characterSprite null;
		// drawing and the bound getters then skip the sprite or return 0.
		try {
			this.roleID = roleID;
			this.roleName = roleName;
			this.roleX = x;
			this.roleY = y;
			this.avatarId = avatarID;
			this.createSprite(fileName, this.avatarId);
			this.sceneTalk = null;
			this.setIsHaveBottom(true);

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 释放角色资源
	 */
	public void Release() {
		if (characterSprite != null) {
			characterSprite.Release(false);
			characterSprite = null;
		}
		if (sceneTalk != null) {
			sceneTalk.onRelease();
			sceneTalk = null;
		}
		roleName = null;
		avatarId = null;

	}

	/**
	 * 创建角色对应的Sprite
	 */
	public void createSprite(String filename, String avatarID) {
		this.characterSprite = new XmlSpriteInfo(CharacterBase.this, filename, avatarID);
	}

	/**
	 * 处理属性变化
	 */
	public void dealAttribute(SynAttriButeBody body) {
		// body.type 1 sets the value, 2 adds to it and 3 subtracts from it; other types are
		// ignored. An absent key counts as 0, so a type 3 with value 5 on a new key stores -5.
		switch (body.type) {
		case 1:// 设置
			setPropData(body.attributeType, body.attributeValue);
			break;
		case 2:// 增加
			setPropData(body.attributeType, getPropData(body.attributeType)
					+ body.attributeValue);
			break;
		case 3:// 减少
			setPropData(body.attributeType, getPropData(body.attributeType)
					- body.attributeValue);
			break;
		default:
			break;
		}
	}

	public void drawExp(Canvas g, Paint p, int offX, int offY) {

		p.setStyle(Paint.Style.STROKE);
		p.setStrokeWidth(7);
		if (exp == null)
			exp = new RectF(offX + 11, offY - 35, offX + 72, offY + 43);
		p.setColor(Color.rgb(43, 39	, 27 ));
		// Background ring: starts at 162 degrees and sweeps 119 degrees counter-clockwise, because
		// the sweep is negative.
		g.drawArc(exp, 162, -119, false, p);
		p.setColor(Color.rgb(255, 240	, 4 ));
		int per = this.getPropData(22);
		int curValue = getPropData(21);
		if (curValue > per)
			curValue = per;
		int arcLength = 0;
		if (per > 0) {
			// The current value is clamped to [0, per] and scaled to 119 degrees; for example, per
			// 1000 and current 250 gives 250*119/1000 = 29 degrees. If per is 0 or less, no fill
			// is drawn.
			arcLength = Math.max(curValue, 0) * 119 / per;
			if (arcLength < 0)
				arcLength = 0;
		}
		g.drawArc(exp, 162, -arcLength, false, p);
		p.setStrokeWidth(1);
		p.setStyle(Paint.Style.FILL);
		g.drawBitmap(ImageManager.getInstance().getArrayImage(5), offX,
				offY + 6, p);
	}

	/**
	 * 作为被攻击者 头像显示
	 */
	public void drawHead(Canvas g, Paint paint, int offX, int offY) {
		try {
			// REPLACE discards any clip left by earlier drawing, so the panel is clipped only to
			// the view bounds.
			g.clipRect(0, 0, Data.VIEW_WIDTH, Data.VIEW_HEIGHT, Region.Op.REPLACE);// 裁切屏幕
			if (this instanceof CharacterUser) {
				// 绘制自己的头像在右下角
				g.drawBitmap(ImageManager.getInstance().getArrayImage(
						6 + roleJob), offX + 10, offY - 16, paint);
				drawExp(g, paint, offX, offY);
			} else {
				// For other characters, the first character of headBitmapName picks the layout.
				// '0' shifts the bars 60 px left with no portrait or ring. 'T' draws the portrait
				// and ring. Any other character, including the default '1' used when the name is
				// missing or empty, returns before any bar is drawn.
				char avatar = '1';
				if (headBitmapName != null && headBitmapName.length() > 0) {
					avatar = headBitmapName.charAt(0);
				}
				switch (avatar) {
				case '0':
					offX -= 60;
					break;
				case 'T':
					if (this instanceof CharacterUser) {
						// 绘制自己的头像在右下角
						g.drawBitmap(ImageManager.getInstance().getArrayImage(
								roleJob + 6), offX + 18, offY - 16, paint);
					} else { // 绘制对方头像
						g.drawBitmap(
								ImageManager.getInstance().getHeadImage(headBitmapName),
								offX + 18, offY - 16, paint);
					}
					drawExp(g, paint, offX, offY);
					break;
				default:
					return;
				}

			}

			paint.setStyle(Paint.Style.FILL);
			if (hp == null) {
				hp = new Rect(offX + 94, offY + 24, offX + 94 + 66, offY + 24
						+ 5);
			}
			paint.setColor(Color.rgb(43, 39, 27 ));
			g.drawRect(hp.left, hp.top, hp.right, hp.bottom, paint);
			int hpMax = getPropData(4);
			int drawHPWidth = 0;
			if (hpMax > 0) {
				// The fill is scaled to the 66 px bar; for example, max 200 and current 50 gives
				// 50*66/200 = 16 px. The result is then clamped to [0, 66].
				drawHPWidth = Math
						.max(getPropData(6), 0)
						* hp.width()
						/ hpMax;
				if (drawHPWidth < 0)
					drawHPWidth = 0;
				if (drawHPWidth > hp.width())
					drawHPWidth = hp.width();
			} else {
				drawHPWidth = 0;

			}
			paint.setColor(Color.rgb(187, 11, 13));
			g.drawRect(hp.left, hp.top, hp.left + drawHPWidth, hp.bottom, paint);

			// 绘制offHP
			if (offHP > 0) {
				// The highlight is drawn only while current HP plus offHP still fits under max;
				// otherwise offHP is cleared at once.
				if (offHP + getPropData(6) <= getPropData(4)) {
					paint.setColor(Color.rgb(254, 59, 200));
					int offW = 0;
					if (hpMax > 0) {
						offW = (offHP * hp.width()) / hpMax;
					}
					g.drawRect(hp.left + drawHPWidth,
							hp.top,
							hp.left + drawHPWidth + offW, hp.bottom, paint);
					// Each call removes max/30, but never more than the remaining offHP. When max
					// is below 30 this step is 0, so offHP stays where it is.
					offHP -= Math.min(getPropData(4) / 30,
							offHP);

				} else {
					offHP = 0;
				}
			}

			if (mp == null) {
				mp = new Rect(offX + 94, offY + 33, offX + 94 + 45, offY + 33
						+ 5);
			}
			paint.setColor(Color.rgb(43, 39, 27 ));
			g.drawRect(mp.left, mp.top, mp.right, mp.bottom, paint);
			int mpMax = getPropData(5);
			int drawMPWidth = 0;
			if (mpMax > 0) {
				// Same scaling as HP, but on the 45 px MP bar.
				drawMPWidth = Math
						.max(getPropData(7), 0)
						* mp.width() / getPropData(5);
				if (drawMPWidth < 0)
					drawMPWidth = 0;
				if (drawMPWidth > mp.width())
					drawMPWidth = mp.width();
			} else {
				drawMPWidth = 0;

			}
			paint.setColor(Color.rgb(8, 118, 216));
			g.drawRect(mp.left, mp.top, mp.left + drawMPWidth, mp.bottom, paint);
			if (offMP > 0) {

				paint.setColor(Color.rgb(1, 249, 251));
				int offW = 0;
				if (mpMax > 0) {
					offW = (offMP * mp.width()) / mpMax;
				}
				g.drawRect(mp.left + drawMPWidth, mp.top, mp.left + drawMPWidth + offW,
						mp.bottom, paint);
				// Unlike offHP, the MP highlight shrinks by exactly 1 per call, and it is drawn
				// without checking against the maximum.
				offMP--;
			}

			g.drawBitmap(ImageManager.getInstance().getArrayImage(10),
					offX + 60, offY + 7, paint);
			// 绘制名称
			paint.setTextSize(16);
			if (roleName != null) {
				Tool.getInstance().drawOverText(roleName, g, paint, offX + 70,
						offY + 5, Color.YELLOW, Color.BLACK);
			}

			paint.setTextSize(18);
			String lvlStr = String
					.valueOf(getPropData(23));
			// Centers the level text on offX+76 by subtracting half of its measured width.
			Tool.getInstance().drawText(
					lvlStr,
					g,
					paint,
					offX + 76 - ((int) paint.measureText(lvlStr) >> 1),
					offY + 29, Color.WHITE, Color.rgb(0x80, 0x1f, 0x1f));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The player's own character is always visible. Others are visible only while the raw map
	 * coordinates lie inside the viewport, edges included; overridden getRoleY offsets are not
	 * used here.
	 */
	public void gameLogic() {
		// 对自己Visble 强制设置为true
		if (isSelf)
			isVisble = true;
		else {
			// 计算自己是否可见
			if (roleX < MapControler.getInstance().mapX
					|| roleX > MapControler.getInstance().mapX
							+ Data.VIEW_WIDTH
					|| roleY < MapControler.getInstance().mapY
					|| roleY > MapControler.getInstance().mapY
							+ Data.VIEW_HEIGHT) {
				isVisble = false;
			} else {
				isVisble = true;
			}
		}
	}

	public byte getActionID() {
		return actionID;
	}

	/**
	 * 获得当前播放的动画帧
	 */
	public int getCurrFrameIndex() {

		if (characterSprite != null) {
			return characterSprite.frameIndex;
		} else {
			return 0;
		}
	}

	public boolean getIsHaveBottom() {
		return isHaveBottom;
	}

	/**
	 * A missing key and a stored 0 give the same result.
	 */
	public int getPropData(int id) {
		int ret = 0;
		if (propData != null && propData.containsKey(id)) {
			ret = propData.get(id);
		}

		return ret;
	}

	public short getRoleBottom() {
		short ret = 0;
		if (characterSprite != null) {
			ret = characterSprite.getBottom();
		}
		return ret;
	}

	public String getRoleID() {
		return roleID;
	}

	public byte getRoleJob() {
		return roleJob;
	}

	public short getRoleLeft() {
		short ret = 0;
		if (characterSprite != null) {
			ret = characterSprite.getLeft();
		}
		return ret;
	}

	/**
	 * 获得角色名称
	 */
	public String getRoleName() {
		return roleName;
	}

	public short getRoleRight() {
		short ret = 0;
		if (characterSprite != null) {
			ret = characterSprite.getRight();
		}
		return ret;
	}

	/**
	 * 取玩家顶部坐标
	 */
	public short getRoleTop() {
		short ret = 0;
		if (characterSprite != null) {
			ret = characterSprite.getTop();
		}
		return ret;
	}

	/**
	 * 取得角色在地图上X坐标
	 */
	public short getRoleX() {
		return roleX;
	}

	/**
	 * 取得角色在地图上Y坐标
	 */
	public short getRoleY() {
		return roleY;
	}

	/**
	 * 获得对话泡
	 */
	public Widget_SceneTalk getSceneTalk() {

		if (sceneTalk == null) {
			sceneTalk = new Widget_SceneTalk();
		}
		return sceneTalk;
	}

	@Override
	public short getY() {
		return roleY;

	}

	public boolean isDaZuo() {
		return isDaZuo;
	}

	/**
	 * 是否为自己
	 */
	public boolean isSelf() {
		return isSelf;
	}

	public boolean isShowName() {
		// Only the currently targeted character (tempRole) shows its name. If that target is a
		// gather object that cannot be gathered right now, no character shows it.
		if (GameInfo.getInstance().tempRole instanceof CharacterGather) {
			if (!GameInfo.getInstance().tempRole.beGather) {
				return false;
			}
		}
		return this == GameInfo.getInstance().tempRole;
	}

	/**
	 * 该角色是否可显示
	 */
	public boolean isVisble() {
		return isVisble;
	}

	@Override
	public void onDraw(Canvas g, Paint paint, short camerax, short cameray) {
		if (isVisble) {
			if (characterSprite != null) {
				onDrawCharacter(g, paint, camerax, cameray);
			}
		}
	}

	public void onDrawCharacter(Canvas g, Paint paint, short camerax,
			short cameray) {

		try {
			g.clipRect(0, 0, Data.VIEW_WIDTH, Data.VIEW_HEIGHT, Region.Op.REPLACE);// 裁切屏幕
			paint.setTextSize(20.0F);

			if (isShowName()) {

				// The selected character gets the selection animation under its feet. Other
				// characters draw the plain bottom marker, and only when isHaveBottom is set.
				MapControler.getInstance().getSpriteBottom()
						.playAnimation(g, paint, roleX - camerax + 8,
								roleY - cameray + 4, 0);
			} else {
				if (isHaveBottom) {
					MapControler.getInstance().onEndDraw(g, paint,
							roleX - camerax - 24, roleY - cameray - 4);

				}
			}

			if (sceneTalk != null) {
				// The bubble is centered horizontally over the character and placed 135 px plus
				// its own height above roleY.
				sceneTalk.onDraw(g, paint, roleX - camerax
						- ((sceneTalk.showWidth + 25) / 2), roleY - cameray
						- 135 - (sceneTalk.showHeight));
			}
			// A moving character in action state 9 is frozen on the last frame of its current
			// action.
			if (this instanceof CharacterMove
					&& ((CharacterMove) this)
							.checkActionState((short) 9)) {// 停在动画最后一帧
				characterSprite.playAnimationLast(g, paint,
						roleX - camerax, roleY - cameray, actionID,
						characterSprite.frameCount - 1);

			} else if (characterSprite != null) {
				// This uses getRoleY(), so subclass offsets move the sprite, while the marker and
				// bubble above use the raw roleY.
				characterSprite.playAnimation(g, paint,
						this.getRoleX() - camerax, this.getRoleY() - cameray,
						actionID);

			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void setActionID(byte actionID) {
		// The sprite's frame count is updated only when the action actually changes.
		if (this.actionID != actionID) {
			this.actionID = actionID;
			if (this.characterSprite != null) {
				this.characterSprite.setFrameCount(this.actionID);
			}
		}
	}

	public void setIsDaZuo(boolean flag) {
		this.isDaZuo = flag;

	}

	public void setIsHaveBottom(boolean state) {
		this.isHaveBottom = state;
	}

	/**
	 * 设置自己
	 */
	public void setIsSelf(boolean isSelf) {
		this.isSelf = isSelf;
	}

	public void setPropData(int id, int value) {
		if (propData != null) {
			if (propData.containsKey(id)) {
				propData.remove(id);
			}
			propData.put(id, value);
		}
	}

	public void setRoleID(String roleID) {
		this.roleID = roleID;
	}

	public void setRoleJob(byte state) {
		roleJob = state;

	}

	public void setRoleName(String name) {
		roleName = name;
	}

	public void setRoleX(short roleX) {
		if (roleX != this.roleX) {
			this.roleX = roleX;

		}
	}

	public void setRoleY(short roleY) {
		if (roleY != this.roleY) {
			this.roleY = roleY;

		}

	}

	public void setTalk(String msg) {
		// Creates the bubble on first use; from then on onDrawCharacter draws it every frame.
		getSceneTalk().setData(msg);
	}

	public void setVisble(boolean isVisble) {
		this.isVisble = isVisble;
	}

}
