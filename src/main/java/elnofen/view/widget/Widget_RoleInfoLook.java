/*
 * Shows the info screen for another player's role. Init stores the RoleInfoBody, builds the avatar
 * sprite, loads bitmaps and label strings if they are not loaded yet, places worn items into a
 * seven-slot array by equip type, and asks ItemModel for an equipment score. onDraw paints three
 * areas, and only while the static isShow flag is true: the avatar and equipment ring on the upper
 * left, name, level, HP and MP bars and suit buttons on the lower left, and tabbed attribute pages
 * on the right. onTouchEvent sends left-half touches to the suit popup, the suit buttons or the
 * equipment slots, and right-half touches to the tabs. InitItemTZ and initEquipScroe take suit and
 * score data held in ItemModel, and Release clears everything, including the singleton.
 */
package elnofen.view.widget;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;

import elnofen.data.Data;
import elnofen.data.map.control.GameInfo;
import elnofen.data.role.XmlSpriteInfo;
import elnofen.model.ItemModel;
import elnofen.network.command.response.body.ItemSimpleInfoBody;
import elnofen.network.command.response.body.RoleInfoBody;
import elnofen.tool.Tool;

public class Widget_RoleInfoLook {

	/**
	 * One worn item with its icon and the rectangle it was last drawn in; onDrawLeftUp sets the
	 * rectangle each frame and isDown tests touches against it.
	 */
	class EquipInfo {
		Bitmap icon = null;
		ItemSimpleInfoBody    item;
		short w;
		short h;
		short x;
		short y;

		public EquipInfo(ItemSimpleInfoBody item) {
			try {
				this.item = item;
				// If the load throws, the stack trace is printed and icon stays null, which
				// onDrawLeftUp checks before drawing.
				this.icon = Tool.getInstance()
						.loadBitmap("item/" + item.imageID + "_1.png");
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		public void Release() {
			icon = null;
			item = null;
		}

		/**
		 * All four edges are exclusive, so a touch exactly on the border misses; with x=100 and
		 * w=60, only 101..159 hits. Before the first setCoord all fields are 0, so nothing
		 * matches.
		 */
		public boolean isDown(int x, int y) {
			if (x > this.x && x < this.x + this.w && y > this.y
					&& y < this.y + this.h) {

				return true;
			}
			return false;
		}

		public void setCoord(int x, int y, int w, int h) {
			this.x = (short) x;
			this.y = (short) y;
			this.w = (short) w;
			this.h = (short) h;
		}
	}

	/**
	 * Release sets this to null, so the next getInstance builds a fresh object with default field
	 * values.
	 */
	public static Widget_RoleInfoLook instance = null;
	/** 所有数据 */
	private RoleInfoBody roleInfo = null;
	private XmlSpriteInfo characterSprite = null;
	/**
	 * Indexed by equip type 0..6, the same slot order as the Widget_RoleEquip.bodyItem offsets and
	 * the tileBlack placeholders.
	 */
	private EquipInfo item[] = null;
	private Bitmap[][] tzbutton = null;
	private int centerW, centerH;
	private Bitmap[] lineValue = null;
	/** 切换按钮 */
	private Bitmap[] pageBotton = null;
	/**
	 * Selects both the row of attributeString shown and the highlighted tab: 0 for battle
	 * attributes, 1 for attached attributes.
	 */
	private byte attPageIndex;
	private Bitmap[] tileBlack = null;
	private Bitmap roleBlack = null;
	private Bitmap banyuan = null;
	private Bitmap tile = null;
	private Bitmap tileFrame = null;
	private String[][] attributeString = null;
	private String[] pageAttTitle = null;
	private String[] roleString = null;
	private String[] infoString = null;
	private String name = null;
	/**
	 * Gates all drawing in onDraw, and also decides whether caught draw exceptions are printed.
	 */
	public static boolean isShow;
	/**
	 * True while the suit popup is open; its bounds in TZLeft..TZBottom come from InitItemTZ.
	 */
	private boolean isTZ;
	private int TZLeft, TZRight, TZTop, TZBottom;

	/**
	 * -1 means no slot is selected.
	 */
	private byte equipIndex;
	private int equipScroe;
	/**
	 * Once a score is accepted, later scores are ignored for this instance; a new instance after
	 * Release starts with false.
	 */
	private boolean isScroe;

	/**
	 * Builds the sprite from the current character's factory but with the viewed role's avatar and
	 * role type; the avatar is drawn at the end of onDraw.
	 */
	private void createSprite() {
		characterSprite = GameInfo
				.getInstance()
				.currentCharacter
				.createAvtXmlSpriteInfo(roleInfo.avatarId, roleInfo.roleType);
		characterSprite.setFrameCount(2);
	}

	public static Widget_RoleInfoLook getInstance() {
		if (instance == null) {
			instance = new Widget_RoleInfoLook();
		}
		return instance;
	}

	// 判断是否身上已经装备了套装
	private boolean isTZPZ() {
		// True when suit type 2 belongs to this role, or when suit type is 4 for any role; it
		// picks the first button image and allows its tap.
		return (ItemModel.getInstance().suitRoleID == roleInfo.roleId && ItemModel
				.getInstance().suitType == 2)
				|| ItemModel.getInstance().suitType == 4;
	}

	private boolean isTZQH() {
		// Same test as isTZPZ, but using suit type 3 for the second button.
		return (ItemModel.getInstance().suitRoleID == roleInfo.roleId && ItemModel
				.getInstance().suitType == 3)
				|| ItemModel.getInstance().suitType == 4;
	}

	/**
	 * Labels go at startX+40 and values are right-aligned to end at width-40, with rows 40px
	 * apart. width is the right edge of the panel, not its size.
	 */
	private void onDrawAttribute(Canvas g, Paint pen, int startX, int startY,
			int width, int height) {
		String str;
		for (int i = 0; i < attributeString[attPageIndex].length; i++) {

			g.drawText(this.attributeString[attPageIndex][i], startX + 40,
					startY + 40 + (i * 40), pen);
			str = "";
			switch (attPageIndex) {
			case 0:
				switch (i) {
				case 0:
					str = roleInfo.battleAttribute.curAP + "";
					break;
				case 1:
					str = roleInfo.battleAttribute.curDEF + "";
					break;
				case 2:
					str = roleInfo.battleAttribute.curDMG + "";
					break;
				case 3:
					str = roleInfo.battleAttribute.curSDF + "";
					break;
				case 4:
					// Hit, dodge and crit are stored in hundredths of a percent: curHIT 1250
					// prints "12.5%".
					str = roleInfo.battleAttribute.curHIT / 100.0 + "%";
					break;
				case 5:
					str = roleInfo.battleAttribute.curDOD / 100.0 + "%";
					break;
				case 6:
					str = roleInfo.battleAttribute.curCRIT / 100.0 + "%";
					break;
				}
				break;
			case 1:
				switch (i) {
				case 0:
					str = roleInfo.attachAttribute.curPKValue + "";
					break;
				case 1:
					str = Data.getGongDe(roleInfo.attachAttribute.curAMP);
					break;
				case 2:
					str = roleInfo.attachAttribute.curGLORY + "";
					break;
				case 3:
					str = Data.getQieCuo(roleInfo.attachAttribute.curFTG);

					break;
				case 4:
					str = roleInfo.attachAttribute.curKAMP + "";
					break;
				case 5:
					str = roleInfo.attachAttribute.curFMONEY + "";
					break;
				case 6:
					str = roleInfo.attachAttribute.curITGL + "/100";
					break;
				case 7:
					str = roleInfo.roleTitle;
					break;
				case 8:
					str = roleInfo.roleFaction;
					break;

				}
				break;
			}
			// x = width - 40 - text width, so every value ends at the same right margin.
			g.drawText(str,
					width - 40 - pen.measureText(str), startY + 40
							+ (i * 40), pen);
		}

	}

	/**
	 * Draws the name, level and job rows 25px apart, the score row once a score has arrived, then
	 * the HP and MP bars and the suit buttons. The suit popup is drawn last so it sits on top.
	 */
	private void onDrawLeftDown(Canvas g, Paint pen, int startX, int startY,
			int width, int height) {

		pen.setTextSize(16);
		pen.setStyle(Paint.Style.FILL);
		pen.setColor(0xffffffff);
		String str = "";
		for (int i = 0; i < 3; i++) {
			switch (i) {
			case 0:
				str = roleInfo.roleName;
				break;
			case 1:
				str = roleInfo.attachAttribute.curCLVL + "级";
				break;
			case 2:
				str = Data.jobText[roleInfo.roleType];
				break;
			}

			g.drawText(roleString[i] + str, startX + 10,
					startY + 40 + (i * 25), pen);

		}
		if (isScroe) {
			g.drawText(roleString[3] + equipScroe, startX + 10,
					startY + 40 + (3 * 25), pen);
		}

		int maxHP = roleInfo.battleAttribute.curMHP;
		int maxMP = roleInfo.battleAttribute.curMMP;
		int currHP = roleInfo.battleAttribute.curCHP;
		int currMP = roleInfo.battleAttribute.curCMP;

		// Current values are clamped to 0..max. A max of 0 becomes 1 so the division below cannot
		// fail, so a zero-max bar reads "0/1".
		currHP = Math.min(maxHP, currHP);
		currMP = Math.min(maxMP, currMP);
		if (currHP < 0) {
			currHP = 0;
		}
		if (currMP < 0) {
			currMP = 0;
		}
		int w = lineValue[0].getWidth() - 8;
		if (maxHP == 0) {
			maxHP = 1;
		}
		if (maxMP == 0) {
			maxMP = 1;
		}
		// Width of the empty part of the bar, which is painted black from the right end. Example:
		// maxHP 200, currHP 150, w 100 gives (50*100)/200 = 25px of black.
		int gap = ((maxHP - currHP)) * w / maxHP;
		int gap1 = ((maxMP - currMP)) * w / maxMP;
		int[] ga = { gap, gap1 };
		// Runs once per lineValue bitmap, which is two (HP, MP), so only the first two infoString
		// labels are drawn.
		for (int i = 0; i < lineValue.length; i++) {
			pen.setColor(0xffffffff);
			switch (i) {
			case 0:
				str = currHP + "/" + maxHP;
				break;
			case 1:
				str = currMP + "/" + maxMP;
				break;
			}
			g.drawText(
					infoString[i] + str,
					startX + 200,
					startY + 20 + 14 + 20
							+ (lineValue[i].getHeight() + 26) * i, pen);

			g.drawBitmap(lineValue[i], startX + 200, startY + 20 + 40
					+ (lineValue[i].getHeight() + 26) * i, pen);
			pen.setColor(0xff000000);

			// The black rectangle sits 4px inside the bar on each edge and covers the last ga[i]
			// pixels before the right inset.
			g.drawRect(startX + 200 + lineValue[i].getWidth() - 4 - ga[i],
					startY + 20 + 40 + (lineValue[i].getHeight() + 26) * i + 4,
					startX + 200 + lineValue[i].getWidth() - 4,
					startY + 20 + 40 + (lineValue[i].getHeight() + 26) * i
							+ lineValue[i].getHeight() - 4, pen);

		}

		this.onDrawTZButton(g, pen);
		if (isTZ) {
			onDrawTZ(g, pen);
		}
	}

	/**
	 * width and height are right and bottom edges, so sizes are (width - startX) and (height -
	 * startY). Computes centerW and centerH, which the slot layout here and the avatar drawn later
	 * in onDraw both rely on.
	 */
	private void onDrawLeftUp(Canvas g, Paint pen, int startX, int startY,
			int width, int height) {
		pen.setColor(Color.rgb(18, 29, 20));

		int ww = (width - startX - roleBlack.getWidth()) / 2;
		int hh = (height - startY - roleBlack.getHeight()) / 2;

		g.drawBitmap(roleBlack, ww + startX, hh + startY, pen);

		int ww1 = startX + (width - startX) / 2;
		int hh1 = startY + (height - startY - banyuan.getHeight()) / 2;
		g.drawBitmap(banyuan, ww1 - banyuan.getWidth(), hh1, pen);

		// mirrored copy of the half circle on the right side
		Tool.getInstance().drawRegion(
				g,
				banyuan,
				0,
				0,
				banyuan.getWidth(),
				banyuan.getHeight(),
				2, ww1, hh1, pen);

		centerW = (width - startX) / 2 + startX;
		centerH = (height - startY) / 2 + startY;

		// Sets each worn item's rectangle here, so hit testing matches exactly what was drawn.
		// Empty slots, or all slots when item is null, show their tileBlack placeholder.
		for (int i = 0; i < Widget_RoleEquip.bodyItem.length; i++) {
			if (item != null && item[i] != null) {
				this.item[i].setCoord(
						centerW - tile.getWidth() / 2
								+ Widget_RoleEquip.bodyItem[i][0],
						centerH - tile.getHeight() / 2
								+ Widget_RoleEquip.bodyItem[i][1],
						tile.getWidth(), tile.getHeight());

				if (this.item[i].icon != null) {
					g.drawBitmap(this.item[i].icon, this.item[i].x, this.item[i].y,
							pen);
				}
			} else {
				g.drawBitmap(tileBlack[i], centerW - tile.getWidth() / 2
						+ Widget_RoleEquip.bodyItem[i][0], centerH
						- tile.getHeight() / 2 + Widget_RoleEquip.bodyItem[i][1],
						pen);

			}
			// onTouchEquip only stores an index whose item is non-null, so item[i] exists whenever
			// the highlight frame is drawn.
			if (equipIndex == i) {
				g.drawBitmap(tileFrame, this.item[i].x - 4, this.item[i].y - 4,
						pen);
			}
		}

	}

	/**
	 * Tabs sit side by side, each one tab-image wide, with their bottom at startY+40. The selected
	 * tab uses pageBotton[1], then the attribute rows follow below the divider line.
	 */
	private void onDrawRight(Canvas g, Paint pen, int startX, int startY,
			int width, int height) {

		pen.setColor(0xffffffff);
		pen.setStyle(Paint.Style.FILL);
		pen.setTextSize(18);
		int x;
		int y;

		for (int i = 0; i < pageAttTitle.length; i++) {

			x = pageBotton[0].getWidth() * i + startX;
			y = startY + 40 - pageBotton[0].getHeight();

			g.drawBitmap(pageBotton[attPageIndex == i ? 1 : 0], x, y, pen);
			Tool.getInstance().drawRectString(pageAttTitle[i], x,
					y + 4, pageBotton[0].getWidth(),
					pageBotton[0].getHeight(), g, pen, 0xffffffff, 0xff000000, 0);

		}
		Widget_Common.getInstance().drawLineW(g, pen, startX, startY + 40,
				width);
		pen.setTextSize(18);
		onDrawAttribute(g, pen, startX, startY + 40, width, height);
	}

	/**
	 * Draws the suit popup: frame, exit icon at the top right, a title colored by suit type and
	 * level, then one row per suit attribute, 20px apart and starting 60px below the top.
	 * Exceptions are printed only while isShow is true.
	 */
	private void onDrawTZ(Canvas g, Paint pen) {
		try {
			Widget_Common.getInstance().drawFrameJiao(g, pen, TZLeft, TZTop,
					TZRight, TZBottom, false);
			g.drawBitmap(Widget_Common.getInstance().exit, TZRight - 40,
					TZTop + 4, pen);
			pen.setTextSize(20);
			Tool.getInstance().drawRectString(
					Data.suitName[ItemModel.getInstance().suitTypeResp][ItemModel
							.getInstance().suitLevel],
					TZLeft, TZTop, TZRight - TZLeft, 50, g, pen,
					Tool.getInstance().getItemColor(ItemModel.getInstance().suitTypeResp,
							ItemModel.getInstance().suitLevel), 0xff000000, 0);
			pen.setTextSize(16);
			for (int i = 0; i < ItemModel.getInstance().SynAttriButeSuitViewBody.length; i++) {
				pen.setColor(0xffffffff);
				// Kept in name so its measured width can place the colored "+value" right after
				// the label.
				name = Data.roleBaseAttribute[ItemModel.getInstance().SynAttriButeSuitViewBody[i].attributeType]
						+ "：";
				g.drawText(name, TZLeft + 20, TZTop + 60 + i * 20, pen);
				pen.setColor(Tool.getInstance().getItemColor(ItemModel
						.getInstance().suitTypeResp,
						ItemModel.getInstance().suitLevel));
				g.drawText(
						"+"
								+ Data.getAttributValue(
										ItemModel.getInstance().SynAttriButeSuitViewBody[i].attributeType,
										ItemModel.getInstance().SynAttriButeSuitViewBody[i].attributeValue),
						TZLeft + 20 + pen.measureText(name), TZTop + 60 + i
								* 20, pen);
			}
		} catch (Exception e) {
			if (isShow) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * The two buttons sit at y = VIEW_HEIGHT-30, at x 30 and 150. Image 0 means its suit condition
	 * holds and image 1 means it does not. onTouchTZ tests x in 30..130 and 140..250.
	 */
	private void onDrawTZButton(Canvas g, Paint pen) {
		try {
			pen.setTextSize(16);
			pen.setColor(0xffffffff);
			int index = 0;
			g.drawBitmap(tzbutton[index][isTZPZ() ? 0 : 1], 30, Data.VIEW_HEIGHT - 30,
					pen);
			index = 1;
			g.drawBitmap(tzbutton[index][isTZQH() ? 0 : 1], 150, Data.VIEW_HEIGHT - 30,
					pen);

			// The last roleString entry is drawn as a caption above the buttons.
			g.drawText(roleString[roleString.length - 1], 14, Data.VIEW_HEIGHT - 44, pen);

		} catch (Exception e) {
			if (isShow) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Down and move select the first slot under the finger, or -1 if none; when item is null the
	 * selection is left as it was. Up sends a view request for the selected item and clears the
	 * selection.
	 */
	private void onTouchEquip(int x, int y, int action) {

		switch (action) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			if (item != null) {
				for (byte i = 0; i < item.length; i++) {
					if (item[i] != null && item[i].isDown(x, y)) {
						equipIndex = i;
						return;
					}
				}
				equipIndex = -1;
			}
			break;
		case MotionEvent.ACTION_UP:
			if (equipIndex != -1) {
				if (item[equipIndex] != null) {
					ItemModel.getInstance().SendItemViewInfo(
							item[equipIndex].item.itemID,
							item[equipIndex].item.itemCode, false);
				}

				equipIndex = -1;
			}
			break;
		}
	}

	/**
	 * Only the y band 50..90 is tested. The tab index is (x - VIEW_WIDTH/2 - 4) / tabWidth; with
	 * width 800 and tab width 100, x=520 gives 1. Callers pass x of at least half the width, so
	 * the offset is at least -4 and rounds to tab 0.
	 */
	private void onTouchPage(int x, int y, int action) {

		switch (action) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			if (y > 50 && y < 90) {
				if ((x - (Data.VIEW_WIDTH >> 1) - 4) < pageBotton[0].getWidth()
						* pageAttTitle.length) {
					byte index = (byte) ((x - (Data.VIEW_WIDTH >> 1) - 4) / pageBotton[0]
							.getWidth());
					if (index < pageAttTitle.length) {
						attPageIndex = index;
					}
				}
			}
			break;
		}
	}

	/** 触屏套装 */
	private boolean onTouchTZ(int x, int y, int action) {

		switch (action) {
		case MotionEvent.ACTION_UP:
			if (isTZPZ() && y > (Data.VIEW_HEIGHT - 30) && x < 130 && x > 30) {
				ItemModel.getInstance().SendItemSuitView((byte) 1, roleInfo.roleId);
			} else if (isTZQH() && y > (Data.VIEW_HEIGHT - 30) && x < 250 && x > 140) {
				ItemModel.getInstance().SendItemSuitView((byte) 0, roleInfo.roleId);
			}
			break;
		}
		return false;
	}

	/**
	 * A null info calls Release instead. Bitmaps and strings load only when still null, so
	 * repeated calls reuse them. The item array is rebuilt when lookEquipBody is present; each
	 * equipType must be 0..6, and a repeated type overwrites the earlier item. Ends by clearing
	 * the selection, showing the screen and requesting the score.
	 */
	public void Init(RoleInfoBody info) {
		try {
			if (info != null) {
				this.roleInfo = info;
				createSprite();

				if (pageBotton == null) {
					pageBotton = new Bitmap[2];
					pageBotton[0] = Tool.getInstance().loadBitmap("alert/8.png");
					pageBotton[1] = Tool.getInstance().loadBitmap("alert/9.png");
				}
				if (roleBlack == null) {
					roleBlack = Tool.getInstance().loadBitmap(
							"roleInfo/black.png");
				}
				if (tileBlack == null) {
					tileBlack = new Bitmap[7];
					for (int i = 0; i < tileBlack.length; i++) {
						tileBlack[i] = Tool.getInstance().loadBitmap(
								"roleInfo/" + i + ".png");
					}
				}
				if (banyuan == null) {
					banyuan = Tool.getInstance().loadBitmap("bag/3.png");
				}
				if (tile == null) {
					tile = Tool.getInstance().loadBitmap("bag/6.png");
				}
				if (tileFrame == null) {
					tileFrame = Tool.getInstance().loadBitmap(
							"bag/tileFrame.png");
				}
				if (tzbutton == null) {
					tzbutton = new Bitmap[2][2];
					for (int i = 0; i < tzbutton.length; i++) {
						tzbutton[i] = new Bitmap[2];
						for (int j = 0; j < tzbutton[i].length; j++) {
							tzbutton[i][j] = Tool.getInstance().loadBitmap(
									"roleInfo/tz" + i + j + ".png");
						}
					}
				}
				// When lookEquipBody is null, item keeps whatever it held before.
				if (info.lookEquipBody != null) {
					item = new EquipInfo[7];
					for (int i = 0; i < info.lookEquipBody.length; i++) {
						item[info.lookEquipBody[i].equipType] = new EquipInfo(
								info.lookEquipBody[i]);

					}
				}
				if (lineValue == null) {
					lineValue = new Bitmap[2];
					for (int i = 0; i < lineValue.length; i++) {
						lineValue[i] = Tool.getInstance().loadBitmap(
								"roleInfo/t" + i + ".png");

					}
				}
				if (roleString == null) {
					roleString = new String[] { "名称：", "等级：", "职业：", "装备总评：",
							"属性奖励：" };
				}
				if (infoString == null) {
					infoString = new String[] { "生命：", "法力：", "经验：" };
				}
				if (pageAttTitle == null) {
					pageAttTitle = new String[] { "战斗属性", "附加属性", };
				}
				if (attributeString == null) {
					attributeString = new String[][] {
							{ "物攻", "物防", "法攻", "法防", "命中", "闪避", "暴击" },
							{ "pk值", "功德值", "荣誉", "格斗数", "竞技数", "帮贡", "体力", "称号",
									"帮派" } };
				}
				equipIndex = -1;
				isShow = true;
				ItemModel.getInstance().SendItemEquipScore((byte) 0,
						String.valueOf(info.roleId));
			} else {
				this.Release();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** 初始化TZ */
	public void InitItemTZ() {
		// Popup height is 70 plus 20 per attribute, so 3 attributes give 130, and the popup ends
		// 10px above the screen bottom. A suitTypeResp other than 0 or 1 keeps the previous
		// horizontal bounds.
		if (ItemModel.getInstance().SynAttriButeSuitViewBody != null
				&& ItemModel.getInstance().SynAttriButeSuitViewBody.length > 0) {
			int h = 70 + 20 * ItemModel.getInstance().SynAttriButeSuitViewBody.length;
			switch (ItemModel.getInstance().suitTypeResp) {
			case 0:
				TZLeft = 132;
				TZRight = TZLeft + 220;
				break;
			case 1:
				TZLeft = 72;
				TZRight = TZLeft + 200;
				break;

			}
			TZBottom = Data.VIEW_HEIGHT - 10;
			TZTop = TZBottom - h;
			isTZ = true;
		} else {
			isTZ = false;
		}
	}

	/**
	 * After this, isShow is false so onDraw draws nothing, and getInstance builds a new object.
	 */
	public void Release() {
		isShow = false;
		this.roleInfo = null;
		if (characterSprite != null) {
			this.characterSprite.Release(false);
			characterSprite = null;
		}

		if (tileBlack != null) {
			for (int i = 0; i < tileBlack.length; i++) {
				tileBlack[i] = null;
			}
			tileBlack = null;
		}
		if (item != null) {
			for (int i = 0; i < item.length; i++) {
				if (item[i] != null) {
					this.item[i].Release();
					item[i] = null;
				}
			}
			item = null;
		}
		if (tzbutton != null) {
			for (int i = 0; i < tzbutton.length; i++) {
				if (tzbutton[i] != null) {
					for (int j = 0; j < tzbutton[i].length; j++) {

						tzbutton[i][j] = null;
					}
					tzbutton[i] = null;
				}
			}
			tzbutton = null;
		}
		lineValue = null;
		pageBotton = null;
		roleBlack = null;
		banyuan = null;
		tile = null;
		tileFrame = null;
		attributeString = null;
		pageAttTitle = null;
		roleString = null;
		infoString = null;
		instance = null;

	}

	/**
	 * Accepts only type 0 with an id equal to this role's id, compared as strings ignoring case,
	 * and keeps only the first match.
	 */
	public void initEquipScroe(byte type, String strID, int scroe) {
		if (isScroe) {
			return;
		}
		if (type == 0) {
			if (!(String.valueOf(roleInfo.roleId)).equalsIgnoreCase(strID)) {
				return;
			}
			equipScroe = scroe;
			isScroe = true;

		}
	}

	/**
	 * Left half is split at y 60 and 290, a divider runs down the middle, and the right panel
	 * starts at the centre plus 4. onDrawLeftUp must run before the sprite is drawn, since it sets
	 * centerW and centerH.
	 */
	public void onDraw(Canvas g, Paint pen) {
		if (isShow) {
			try {
				Widget_Common.getInstance().drawBlack(g, pen, 0, 0,
						Data.VIEW_WIDTH, Data.VIEW_HEIGHT, true,
						roleInfo.roleName);
				// 属性 装备 称号
				if (roleInfo != null) {
					int y = 60;
					onDrawLeftUp(g, pen, 4, y, (Data.VIEW_WIDTH >> 1) - 6, 283);
					y = 290;
					onDrawLeftDown(g, pen, 4, y, (Data.VIEW_WIDTH >> 1) - 6,
							Data.VIEW_HEIGHT);

					Widget_Common.getInstance().drawLineH(g, pen,
							Data.VIEW_WIDTH >> 1, 44, Data.VIEW_HEIGHT - 4);
					onDrawRight(g, pen, (Data.VIEW_WIDTH >> 1) + 4, 50,
							Data.VIEW_WIDTH - 4, Data.VIEW_HEIGHT);

					if (characterSprite != null) {
						characterSprite.playAnimation(g, pen, centerW, centerH
								+ 40, 2);
					}
				}

			} catch (Exception e) {
				if (isShow) {

					e.printStackTrace();
				}
			}

		}

	}

	/**
	 * The exit check runs first and releases the screen. In the left half, while the popup is
	 * open, only its 50x50 close area at the top right is tested and every other touch there is
	 * ignored.
	 */
	public void onTouchEvent(MotionEvent event) {
		int x = (int) event.getX();
		int y = (int) event.getY();
		int action = event.getAction();
		if (Widget_Common.getInstance().isExit(x, y, action)) {
			this.Release();
			return;
		}
		if (x < (Data.VIEW_WIDTH >> 1)) {
			if (isTZ) {
				if (x > TZRight - 50 && x < TZRight && y > TZTop
						&& y < TZTop + 50) {
					isTZ = false;
				}
			} else {
				if (!onTouchTZ(x, y, action)) {
					onTouchEquip(x, y, action);
				}
			}
		} else {
			onTouchPage(x, y, action);
		}

	}

	/**
	 * Requests suit data for the shown role; roleInfo must be set, since it is null after Release.
	 */
	public void sendSuit() {
		ItemModel.getInstance().SendItemSuit(roleInfo.roleId);
	}
}
