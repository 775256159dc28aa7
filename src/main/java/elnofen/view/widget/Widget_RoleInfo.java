/*
 * Draws and drives a full-screen character panel with five tabs, and lazily loads the bitmaps and
 * label tables it shares with the bag, equipment, skill and pill widgets. Init(role) stores the
 * role and fills any null resource fields, then hands the shared resources to those widgets.
 * onDraw then fills the frame, the tab strip and the active page's regions in turn, recording the
 * region bounds that onTouchEvent later hit-tests. Touches go first to an open number overlay,
 * then the exit control, then the tab row, and only then to the active page. Release clears the
 * static isShow flag and the singleton, so the next getInstance builds a fresh panel.
 */
package elnofen.view.widget;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Region;
import android.view.MotionEvent;

import elnofen.data.Data;
import elnofen.data.buff.BuffBase;
import elnofen.data.map.control.GameInfo;
import elnofen.data.role.CharacterUser;
import elnofen.model.ItemModel;
import elnofen.tool.Tool;

public class Widget_RoleInfo {
	/**
	 * Lazily created by getInstance and set back to null by Release, so reopening the panel after
	 * Release starts from a new object with default field values.
	 */
	private static Widget_RoleInfo instance = null;

	/**
	 * Static so other code can test visibility without creating the singleton; every draw and
	 * touch entry point returns at once while it is false.
	 */
	public static boolean isShow = false;
	/**
	 * Active tab, 0 to 4, indexing pageString; 0 and 1 pick the left-up pane, 2 the skill lists, 3
	 * the buff bands, 4 the pill page.
	 */
	private byte pageIndex;
	/**
	 * Sub-tab of page 0's right pane, indexing attributeString and pageAttTitle (0 or 1).
	 */
	private byte attPageIndex;

	/**
	 * The leftUp bounds are recomputed on every onDrawPage call and are never read by the touch
	 * code shown here.
	 */
	private int leftUpL;
	private int leftUpR;
	private int leftUpT;
	private int leftUpB = 0;

	/**
	 * Right-pane bounds saved by onDrawPage; onTouchAttPage hit-tests against rightL and rightT,
	 * so touches only match after at least one draw.
	 */
	private int rightL;
	private int rightT;
	private int rightR;
	private int rightB = 0;

	private final String[] bottonString = { "查看", "装备", "卸下", "使用", "丢弃",
			"移动", "放入仓库", "快捷栏", "打开", "强化", "点化" };
	/**
	 * One row per item type; each inner group lists indices into bottonString (0 to 10, matching
	 * its 11 entries). Both tables are handed unchanged to Widget_BagInfo in InitBag.
	 */
	private final byte[][][] type_option = { { { 0, 3, 5 }, { 4, 7 } },
			{ { 0, 1, 9 }, { 4, 5, 10 } }, { { 0, 2 } }, { { 0, 4, 5 } },
			{ { 0, 3 }, { 4, 5 } }, { { 0, 8 }, { 5, 4 } }, { { 0, 4, 5 }, { 10 } } };
	private Bitmap[][] tzbutton = null;

	private Bitmap[] botton = null;
	private Bitmap[] pageBotton = null;
	private Bitmap[] lineValue = null;
	private Bitmap title = null;
	private Bitmap lineW = null;
	private Bitmap lineH = null;
	private Bitmap yuan = null;
	private Bitmap tile = null;

	private String[][] attributeString = null;
	private String[] pageString = null;
	private String[] rightTitle = null;
	private String[] baseString = null;
	private String[] roleString = null;
	private String[] infoString = null;
	private String[] pageAttTitle = null;

	private String name = null;

	public CharacterUser role;

	/**
	 * Each null check makes repeated calls reuse resources already loaded and reload only what
	 * Release nulled. Any exception is only printed, so a failed load leaves later fields unset
	 * and isShow false.
	 */
	private void Init() {
		try {
			if (tzbutton == null) {
				tzbutton = new Bitmap[2][2];
				for (int i = 0; i < 2; i++) {
					tzbutton[i] = new Bitmap[2];
					for (int j = 0; j < tzbutton[i].length; j++) {
						tzbutton[i][j] = Tool.getInstance().loadBitmap(
								"roleInfo/tz" + i + j + ".png");
					}
				}
			}
			if (botton == null) {
				botton = new Bitmap[2];
				botton[0] = Tool.getInstance().loadBitmap("alert/6.png");
				botton[1] = Tool.getInstance().loadBitmap("alert/7.png");
			}
			if (pageBotton == null) {
				pageBotton = new Bitmap[2];
				pageBotton[0] = Tool.getInstance().loadBitmap("alert/8.png");
				pageBotton[1] = Tool.getInstance().loadBitmap("alert/9.png");
			}
			if (lineValue == null) {
				lineValue = new Bitmap[3];
				for (int i = 0; i < lineValue.length; i++) {
					lineValue[i] = Tool.getInstance().loadBitmap(
							"roleInfo/t" + i + ".png");
				}
			}
			if (title == null) {
				title = Tool.getInstance().loadBitmap("alert/15.png");
			}
			if (lineW == null) {
				lineW = Tool.getInstance().loadBitmap("alert/2.png");
			}
			if (lineH == null) {
				lineH = Tool.getInstance().loadBitmap("alert/3.png");
			}
			if (yuan == null) {
				yuan = Tool.getInstance().loadBitmap("roleInfo/yuan.png");
			}
			if (tile == null) {
				tile = Tool.getInstance().loadBitmap("bag/6.png");
			}
			if (pageString == null) {
				pageString = new String[] { "基础", "装备", "技能", "状态", "丹药" };
			}
			if (rightTitle == null) {
				rightTitle = new String[] { "属性", "请点选物品", "技能详情", "" };
			}
			if (baseString == null) {
				baseString = new String[] { "力量：", "敏捷：", "根骨：", "灵性：" };
			}
			if (pageAttTitle == null) {
				pageAttTitle = new String[] { "战斗属性", "附加属性" };
			}
			if (attributeString == null) {
				attributeString = new String[][] {
						{ "物攻", "物防", "法攻", "法防", "命中", "闪避", "暴击" },
						{ "PK值", "功德", "荣誉", "格斗", "竞技", "帮贡", "体力", "称号",
								"帮派" } };
			}
			if (roleString == null) {
				roleString = new String[] { "名称：", "等级：", "职业：", "装备总评：",
						"属性奖励：" };
			}
			if (infoString == null) {
				infoString = new String[] { "生命：", "法力：", "经验：" };
			}

			// The equipment widget is set up with GameInfo's current character, not the role
			// argument passed to Init(role).
			Widget_RoleEquip.getInstance().Init(
					GameInfo.getInstance().currentCharacter);

			Widget_RoleEquip.getInstance().setTile(tile);

			InitBag();

			// Both tab indices reset on every Init, so reopening always shows the first page and
			// its first attribute sub-tab.
			attPageIndex = 0;
			pageIndex = 0;
			isShow = true;

			Widget_MagicLearnList.getInstance().InitRoleMagic();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static Widget_RoleInfo getInstance() {
		if (instance == null) {
			instance = new Widget_RoleInfo();
		}
		return instance;
	}

	private void onDrawAttribute(Canvas canvas, Paint p, int x, int y, int w,
			int h) {
		// Labels sit at x+40, and each value is right-aligned so it ends at w-40 by subtracting
		// its measured width; rows are 40 px apart. Values come from role property slots paired by
		// position with the label rows.
		for (int i = 0; i < attributeString[attPageIndex].length; i++) {
			canvas.drawText(attributeString[attPageIndex][i], x + 40, y + 40
					+ i * 40, p);
			String str = "";
			switch (attPageIndex) {
			case 0:
				switch (i) {
				case 0:
					str = String
							.valueOf(role.getPropData(8));
					break;
				case 1:
					str = String
							.valueOf(role.getPropData(9));
					break;
				case 2:
					str = String.valueOf(role.getPropData(10));
					break;
				case 3:
					str = String.valueOf(role.getPropData(11));
					break;
				case 4:
					// The property is divided by 100.0 and shown as a percentage, so a raw 1250
					// prints as "12.5%".
					str = role.getPropData(12) / 100.0 + "%";
					break;
				case 5:
					str = role.getPropData(13) / 100.0 + "%";
					break;
				case 6:
					str = role.getPropData(16) / 100.0 + "%";
					break;
				default:
					break;
				}
				break;
			case 1:
				switch (i) {
				case 0:
					str = String.valueOf(role.getPropData(34));
					break;
				case 1:
					str = Data.getGongDe(role.getPropData(26));
					break;
				case 2:
					str = String.valueOf(role.getPropData(27));
					break;
				case 3:
					str = Data.getQieCuo(role
							.getPropData(28));
					break;
				case 4:
					str = String.valueOf(role.getPropData(29));
					break;
				case 5:
					str = String.valueOf(role.getPropData(30));
					break;
				case 6:
					str = role.getPropData(31) + "/100";
					break;
				case 7:
					str = role.getRoleTitle();
					break;
				case 8:
					str = role.getRoleFaction();
					break;
				default:
					break;
				}
				break;
			default:
				break;
			}
			// The first row of the second sub-tab uses its own Paint coloured by Tool.getPKColor
			// from the same property; style and size are copied so it still matches the other
			// rows.
			if (attPageIndex == 1 && i == 0) {
				Paint p2 = new Paint();
				p2.setColor(Tool.getPKColor(role.getPropData(34)));
				p2.setStyle(p.getStyle());
				p2.setTextSize(p.getTextSize());
				canvas.drawText(str, w - 40 - p.measureText(str), y + 40 + i
						* 40, p2);
			} else {
				canvas.drawText(str, w - 40 - p.measureText(str), y + 40 + i
						* 40, p);
			}
		}
	}

	/**
	 * Draws the tab strip, with the active tab using the second button bitmap, then tiles lineW
	 * under it. Each clipRect uses REPLACE, which resets the clip to the given rectangle rather
	 * than intersecting it with the previous one.
	 */
	private void onDrawBlack(Canvas canvas, Paint p, int x, int y, int w, int h) {
		p.setTextSize(20);
		for (int i = 0; i < pageString.length; i++) {
			canvas.drawBitmap(pageBotton[(pageIndex == i) ? 1 : 0],
					i * pageBotton[0].getWidth() + x, y, p);
			Tool.getInstance().drawRectString(pageString[i],
					i * pageBotton[0].getWidth() + x, y + 4,
					pageBotton[0].getWidth(), pageBotton[0].getHeight(),
					canvas, p, Color.WHITE, Color.BLACK, 0);
		}
		canvas.clipRect(x, y, w, h, Region.Op.REPLACE);
		for (int i = x; i < w; i = i + lineW.getWidth()) {
			canvas.drawBitmap(lineW, i, y + pageBotton[0].getHeight(), p);
		}
		// Only pages 0 to 2 are split in two, with a vertical lineH divider at the horizontal
		// midpoint and a title plate showing rightTitle for that page.
		if (pageIndex < 3) {
			canvas.clipRect(x, y + pageBotton[0].getHeight(), w, h,
					Region.Op.REPLACE);
			for (int i = y + pageBotton[0].getHeight(); i < h; i = i
					+ lineH.getHeight()) {
				canvas.drawBitmap(lineH, (w - x) / 2 + x, i, p);
			}
			canvas.clipRect(x, y, w, h, Region.Op.REPLACE);
			canvas.drawBitmap(
					title,
					(w - x) / 2 + x - 2,
					y + pageBotton[0].getHeight() - title.getHeight(), p);
			Tool.getInstance()
					.drawRectString(
							rightTitle[pageIndex],
							(w - x) / 2 + x - 2,
							y + pageBotton[0].getHeight() - title.getHeight()
									+ 4, title.getWidth(), title.getHeight(),
							canvas, p, Color.WHITE, Color.BLACK, 0);
		}
	}

	/**
	 * The region is split into three equal bands of (h - y) / 3 px, one per buff list. Only bands
	 * 1 and 2 draw a separator line above themselves, because isDraw is false for index 0.
	 */
	private void onDrawBuff(Canvas canvas, Paint p, int x, int y, int w, int h) {
		if (pageIndex == 3) {
			try {
				p.setTextSize(18);
				for (byte i = 0; i < 3; i++) {
					onDrawBuffInfo(canvas, p, x, y + (h - y) / 3 * i, w, y
							+ (i + 1) * ((h - y) / 3), i, (i == 0) ? false
							: true);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Rows start 24 px below the band top and sit 22 px apart, with text baselines 17 px lower.
	 * Icon, name and description sit at x+10, x+40 and x+160. The lists are read from GameInfo's
	 * current character, not from role.
	 */
	private void onDrawBuffInfo(Canvas canvas, Paint p, int x, int y, int w,
			int h, byte index, boolean isDraw) {
		if (isDraw) {
			Widget_Common.getInstance().drawLineW(canvas, p, x, y, w);
		}
		canvas.drawText(Data.buffText[index], x + 10, y + 20, p);
		for (int i = 0; i < GameInfo.getInstance().currentCharacter
				.getBuffListAll()[index].size(); i++) {
			canvas.drawBitmap(((BuffBase) GameInfo.getInstance().currentCharacter
					.getBuffListAll()[index].elementAt(i)).getIcon(), x + 10,
					y + 24 + i * 22, p);
			canvas.drawText(((BuffBase) GameInfo.getInstance().currentCharacter
					.getBuffListAll()[index].elementAt(i)).buffName(), x + 40,
					y + 24 + i * 22 + 17, p);
			canvas.drawText(((BuffBase) GameInfo.getInstance().currentCharacter
					.getBuffListAll()[index].elementAt(i)).buffDesc(), x + 160,
					y + 24 + i * 22 + 17, p);
		}
	}

	// 画角色界面左下
	private void onDrawLeftDown(Canvas canvas, Paint p, int x, int y, int w,
			int h) {
		// Page 0 draws the circle image with the four-axis chart inset 30 px inside it, plus the
		// first four role properties as text. Page 1 draws name, level, job, an optional score
		// line, three bars and the set-bonus buttons. Any other page draws nothing here.
		switch (pageIndex) {
		case 0:
			canvas.drawBitmap(yuan, x + 10, y, p);
			onDrawSiBian(canvas, p, x + 10 + 30, y + 30, x + 10 - 30
					+ yuan.getWidth(), y - 30 + yuan.getHeight());
			p.setTextSize(22);
			p.setStyle(Paint.Style.FILL);
			p.setColor(Color.WHITE);
			for (int i = 0; i < baseString.length; i++) {
				canvas.drawText(baseString[i], x + yuan.getWidth() + 60, y + 30
						+ i * 40, p);
				canvas.drawText(String.valueOf(role.getPropData(i)), x
						+ yuan.getWidth() + 130, y + 30 + i * 40, p);
			}
			break;
		case 1:
			p.setTextSize(16);
			p.setStyle(Paint.Style.FILL);
			p.setColor(Color.WHITE);
			String tempStr = "";
			for (int i = 0; i < 3; i++) {
				switch (i) {
				case 0:
					tempStr = role.roleName;
					break;
				case 1:
					tempStr = role.getPropData(23) + "级";
					break;
				case 2:
					tempStr = Data.jobText[role.roleJob];
					break;
				default:
					break;
				}
				canvas.drawText(roleString[i] + tempStr, x + 10, y + 40 + i
						* 25, p);
			}
			// The score line appears only after initEquipScroe has accepted a score for this role.
			if (isScroe) {
				canvas.drawText(roleString[3] + equipScroe, x + 10, y + 40 + 75
						+ 0, p);
			}
			int max_hight = role.getPropData(4);
			int max_mp = role.getPropData(5);
			int max_exp = role.getPropData(22);
			// Current values are clamped to the range 0 to max before the bar is filled.
			int hight = Math.min(max_hight, role.getPropData(6));
			int mp = Math.min(max_mp, role.getPropData(7));
			int exp = Math.min(max_exp, role.getPropData(21));
			if (hight < 0) {
				hight = 0;
			}
			if (mp < 0) {
				mp = 0;
			}
			if (exp < 0) {
				exp = 0;
			}
			int lineAllLength = lineValue[0].getWidth() - 8;
			// A zero maximum is raised to 1 so the divisions below cannot divide by zero.
			if (max_hight == 0) {
				max_hight = 1;
			}
			if (max_mp == 0) {
				max_mp = 1;
			}
			if (max_exp == 0) {
				max_exp = 1;
			}
			// Width of the unfilled part of each bar. If the bar image is 100 px wide,
			// lineAllLength is 92, and 150 of 200 gives (50 * 92) / 200 = 23 px of black drawn
			// over the bar's right end.
			int[] tempHight = {
					(max_hight - hight) * lineAllLength / max_hight,
					(max_mp - mp) * lineAllLength / max_mp,
					(max_exp - exp) * lineAllLength / max_exp };
			int tempY = y - 14;
			for (int i = 0; i < lineValue.length; i++) {
				p.setColor(Color.WHITE);
				switch (i) {
				case 0:
					tempStr = hight + "/" + max_hight;
					break;
				case 1:
					tempStr = mp + "/" + max_mp;
					break;
				case 2:
					// The experience text shows the raw, unclamped value, while the bar uses the
					// clamped one.
					tempStr = role.getPropData(21) + "/" + max_exp;
					break;
				default:
					break;
				}
				canvas.drawText(infoString[i] + tempStr, x + 200, tempY + 34
						+ i * (lineValue[i].getHeight() + 26), p);
				canvas.drawBitmap(lineValue[i], x + 200, tempY + 40 + i
						* (lineValue[i].getHeight() + 26), p);
				p.setColor(Color.BLACK);
				canvas.drawRect(x + 200 + lineValue[i].getWidth() - 4
						- tempHight[i], tempY + 40 + i
						* (lineValue[i].getHeight() + 26) + 4, x + 200
						+ lineValue[i].getWidth() - 4, tempY + 40 + i
						* (lineValue[i].getHeight() + 26)
						+ lineValue[i].getHeight() - 4, p);
			}
			onDrawTZButton(canvas, p);
			if (isTZ) {
				onDrawTZ(canvas, p);
			}
			break;
		default:
			break;
		}
	}

	// 画角色界面左上角
	private void onDrawLeftUp(Canvas canvas, Paint p, int x, int y, int w, int h) {
		// Pages 0 and 1 share the equipment view. Page 2's skill list ignores h and runs to 40 px
		// above the screen bottom.
		switch (pageIndex) {
		case 0:
		case 1:
			Widget_RoleEquip.getInstance().onDraw(canvas, p, x, y, w, h);
			break;
		case 2:
			Widget_MagicLearnList.getInstance().drawLeft(canvas, p, x, y + 20,
					w, Data.VIEW_HEIGHT - 40);
			break;
		default:
			break;
		}
	}

	private void onDrawPage(Canvas canvas, Paint p, int x, int y, int w, int h) {
		// The left-up pane is 223 px tall, starting 4 px below the tabs. Its right edge is half
		// the width, (w - x) >> 1, while the right pane starts 4 px past the midpoint.
		leftUpL = x + 4;
		leftUpT = y + pageBotton[0].getHeight() + 4;
		leftUpR = (w - x) >> 1;
		leftUpB = y + pageBotton[0].getHeight() + 4 + 223;
		onDrawLeftUp(canvas, p, leftUpL, leftUpT, leftUpR, leftUpB);
		onDrawLeftDown(canvas, p, x, y + pageBotton[0].getHeight() + 4 + 223,
				(w - x) / 2, h);
		rightL = (w - x) / 2 + x + 4;
		rightT = y + pageBotton[0].getHeight();
		rightR = w;
		rightB = h;
		onDrawRight(canvas, p, rightL, rightT, rightR, rightB);
		// The buff and pill pages are drawn last over the whole area below the tabs; each one
		// draws only when its page is active.
		onDrawBuff(canvas, p, x, leftUpT, w, h);
		onDrawPill(canvas, p, x, leftUpT, w, h);
	}

	private void onDrawPill(Canvas canvas, Paint p, int x, int y, int w, int h) {
		if (pageIndex == 4) {
			Widget_PillInfo.getInstance().onDraw(canvas, p, x, y, w, h);
		}
	}

	// 画角色界面右边
	private void onDrawRight(Canvas canvas, Paint p, int x, int y, int w, int h) {
		// Page 0 draws its own two sub-tab buttons 40 px down and the attribute rows under a
		// horizontal line. Pages 1 and 2 hand the right pane to the bag and skill widgets.
		switch (pageIndex) {
		case 0:
			p.setColor(Color.WHITE);
			p.setStyle(Paint.Style.FILL);
			p.setTextSize(18);
			for (int i = 0; i < pageAttTitle.length; i++) {
				canvas.drawBitmap(
						pageBotton[(attPageIndex == i) ? 1 : 0], x
								+ pageBotton[0].getWidth() * i, y + 40
								- pageBotton[0].getHeight(), p);
				Tool.getInstance().drawRectString(
						pageAttTitle[i],
						i * pageBotton[0].getWidth() + x,
						y + 40 - pageBotton[0].getHeight() + 4,
						pageBotton[0].getWidth(), pageBotton[0].getHeight(),
						canvas, p, Color.WHITE, Color.BLACK, 0);
			}
			Widget_Common.getInstance().drawLineW(canvas, p, x, y + 40, w);
			p.setTextSize(18);
			onDrawAttribute(canvas, p, x, y + 40, w, h);
			break;
		case 1:
			Widget_BagInfo.getInstance().onDraw(canvas, p, x, y, w, h);
			break;
		case 2:
			Widget_MagicLearnList.getInstance().drawRight(canvas, p, x + 10,
					y + 20, w - 10, h);
			break;
		default:
			break;
		}
	}

	// 画四边属性
	private void onDrawSiBian(Canvas canvas, Paint p, int x, int y, int w, int h) {
		// The four vertices lie on the vertical and horizontal axes through the centre. Each one's
		// distance from the centre is the value scaled against the largest of the four.
		int ctcLine = role.getPropData(0);// 力量
		int condLine = role.getPropData(1);// 敏捷
		int siaLine = role.getPropData(2);// 根骨
		int attLine = role.getPropData(3);// 灵性

		int cw = (w - x) / 2 + x;
		int ch = (h - y) / 2 + y;
		p.setStyle(Paint.Style.FILL);
		p.setColor(Color.BLACK);
		// For values 10, 20, 5 and 40 with a half-height of 60, the top vertex sits 10*60/40 = 15
		// px above the centre. The largest value always reaches the edge.
		int maxAttValue = Math.max(Math.max(ctcLine, attLine),
				Math.max(condLine, siaLine));
		int maxLength = ch - y;
		short[] x0 = new short[4];
		short[] y0 = new short[4];
		// When every value is 0 or less, all vertices stay at (0, 0), so the filled path is empty.
		if (maxAttValue > 0) {
			x0[0] = (short) cw;
			y0[0] = (short) (ch - (ctcLine * maxLength / maxAttValue));
			x0[1] = (short) (cw + (condLine * maxLength / maxAttValue));
			y0[1] = (short) (ch);
			x0[2] = (short) cw;
			y0[2] = (short) (ch + (attLine * maxLength / maxAttValue));
			x0[3] = (short) (cw - (siaLine * maxLength / maxAttValue));
			y0[3] = (short) (ch);
		}

		Path path = new Path();
		for (int i = 0; i < 4; i++) {
			if (i == 0) {
				path.moveTo(x0[i], y0[i]);
			} else {
				path.lineTo(x0[i], y0[i]);
			}
		}
		path.close();
		p.setColor(Color.rgb(255, 227, 25));
		// The alpha is restored to 255 after the fill because the shared Paint is reused by later
		// draws.
		p.setAlpha(140);
		canvas.drawPath(path, p);
		p.setAlpha(255);
	}

	// 套装
	private int TZLeft = 0;
	/**
	 * The set-bonus popup bounds are computed in InitItemTZ from the current ItemModel response.
	 * isTZ makes onDrawLeftDown draw the popup and makes page 1 touches only test its close box.
	 */
	private int TZRight = 0;
	private int TZTop = 0;
	private int TZBottom = 0;
	private boolean isTZ = false;

	/**
	 * The popup's title row is 50 px tall. Attribute rows start 60 px below its top, 20 px apart,
	 * with the label in white and the "+value" in the item colour, placed right after the measured
	 * label width.
	 */
	private void onDrawTZ(Canvas canvas, Paint p) {
		try {
			Widget_Common.getInstance().drawFrameJiao(canvas, p, TZLeft, TZTop,
					TZRight, TZBottom, false);
			canvas.drawBitmap(Widget_Common.getInstance().exit, TZRight - 40,
					TZTop + 4, p);
			p.setTextSize(20);
			Tool.getInstance().drawRectString(
					Data.suitName[ItemModel.getInstance().suitTypeResp][ItemModel
							.getInstance().suitLevel], TZLeft, TZTop,
					TZRight - TZLeft, 50, canvas, p,
					Tool.getInstance().getItemColor(
							ItemModel.getInstance().suitTypeResp,
							ItemModel.getInstance().suitLevel), Color.BLACK, 0);
			p.setTextSize(16);
			for (int i = 0; i < ItemModel.getInstance().SynAttriButeSuitViewBody.length; i++) {
				p.setColor(Color.WHITE);
				name = Data.roleBaseAttribute[ItemModel.getInstance().SynAttriButeSuitViewBody[i].attributeType]
						+ "：";
				canvas.drawText(name, TZLeft + 20, TZTop + 20 * 3 + i * 20, p);
				p.setColor(Tool.getInstance().getItemColor(
						ItemModel.getInstance().suitTypeResp,
						ItemModel.getInstance().suitLevel));
				canvas.drawText("+"
						+ Data.getAttributValue(
								ItemModel.getInstance().SynAttriButeSuitViewBody[i].attributeType,
								ItemModel.getInstance().SynAttriButeSuitViewBody[i].attributeValue),
						TZLeft + 20 + p.measureText(name), TZTop + 20 * 3 + i
								* 20, p);
			}
		} catch (Exception e) {
			// Exceptions are printed only while the panel is shown, so errors raised after Release
			// has cleared fields go unreported.
			if (isShow) {
				e.printStackTrace();
			}
		}
	}

	private boolean isTZPZ() {
		// True when suitType is 4, or when suitType is 2 and the suit belongs to this role's
		// numeric ID. It picks the lit bitmap for the first button and enables its touch area.
		return ((ItemModel.getInstance().suitRoleID == Integer.valueOf(role.roleID)
				&& ItemModel.getInstance().suitType == 2) || ItemModel
				.getInstance().suitType == 4);
	}

	private boolean isTZQH() {
		// Same test as isTZPZ but for suitType 3; it drives the second button.
		return ((ItemModel.getInstance().suitRoleID == Integer.valueOf(role.roleID)
				&& ItemModel.getInstance().suitType == 3) || ItemModel
				.getInstance().suitType == 4);
	}

	// 画套装按钮
	private void onDrawTZButton(Canvas canvas, Paint p) {
		// The buttons use fixed screen positions, x 30 and 150, 30 px above the bottom. onTouchTZ
		// hit-tests matching ranges of 30 to 130 and 140 to 250.
		try {
			p.setTextSize(16);
			p.setColor(Color.WHITE);
			canvas.drawBitmap(tzbutton[0][isTZPZ() ? 1 : 0], 30,
					Data.VIEW_HEIGHT - 30, p);
			canvas.drawBitmap(tzbutton[1][isTZQH() ? 1 : 0], 150,
					Data.VIEW_HEIGHT - 30, p);
			canvas.drawText(roleString[roleString.length - 1], 14,
					Data.VIEW_HEIGHT - 44, p);
		} catch (Exception e) {
			if (isShow) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Acts on finger-up within the 40 px band under rightT. The sub-tab is the horizontal offset
	 * divided by the button width: with 80 px buttons, x = rightL + 100 gives index 1. Indices
	 * past the sub-tab count are ignored.
	 */
	private void onTouchAttPage(int x, int y, int action) {
		if (action == MotionEvent.ACTION_UP && x > rightL && y < rightT + 40
				&& y > rightT) {
			int index = (x - rightL) / (pageBotton[0].getWidth());
			if (index < pageAttTitle.length) {
				attPageIndex = (byte) index;
			}
		}
	}

	private boolean isPageDown = false;

	/**
	 * Returns true when the tab row consumed the touch, which keeps page-specific handling from
	 * also seeing it. The tab is (x - 4) / button width inside a band on the left half of the
	 * screen.
	 */
	private boolean onTouchPageDown(int x, int y, int action) {
		boolean tempBool = true;
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			if (x > 4 && x < Data.VIEW_WIDTH >> 1 && y > 20
					&& y < 46 + pageBotton[0].getHeight()) {
				byte index = (byte) ((x - 4) / pageBotton[0].getWidth());
				// Tab 4 on a finger-down only raises an alert. The break keeps tempBool true, so
				// the touch is consumed without changing page or starting a drag.
				if (index == 4) {
					Widget_Alert.getInstance().addInfo((byte) 0, "提示",
							"功能未开启");
					break;
				}
				if (index < pageString.length) {
					setPageIndex((byte) index);
					isPageDown = true;
					break;
				}
			}
			tempBool = false;
			break;
		// While dragging after a tab press, every move is consumed, even outside the row; inside
		// the row it switches to whichever tab lies under the finger.
		case MotionEvent.ACTION_MOVE:
			if (isPageDown) {
				if (x > 4 && x < Data.VIEW_WIDTH >> 1 && y > 20
						&& y < 46 + pageBotton[0].getHeight()) {
					byte index = (byte) ((x - 4) / pageBotton[0].getWidth());
					if (index < pageString.length) {
						setPageIndex((byte) index);
						break;
					}
				}
				break;
			}
			tempBool = false;
			break;
		case MotionEvent.ACTION_UP:
			if (isPageDown) {
				isPageDown = false;
				break;
			}
			tempBool = false;
			break;
		default:
			tempBool = false;
			break;
		}
		return tempBool;
	}

	/**
	 * Always returns false, so after sending a request the touch still reaches the bag widget.
	 * Button 0's area sends view type 1 and button 1's area sends type 0.
	 */
	private boolean onTouchTZ(int x, int y, int action) {
		if (action == MotionEvent.ACTION_UP) {
			if (isTZPZ() && y > Data.VIEW_HEIGHT - 30 && x < 130 && x > 30) {
				ItemModel.getInstance().SendItemSuitView((byte) 1,
						Integer.valueOf(role.roleID));
			} else if (isTZQH() && y > Data.VIEW_HEIGHT - 30 && x < 250
					&& x > 140) {
				ItemModel.getInstance().SendItemSuitView((byte) 0,
						Integer.valueOf(role.roleID));
			}
		}
		return false;
	}

	public void Init(CharacterUser role) {
		this.role = role;
		Init();
	}

	/**
	 * The bag widget is reset to bag 0 and given the shared buttons, tile, option tables and line
	 * bitmaps. This must follow resource loading in Init, which calls it.
	 */
	public void InitBag() {
		Widget_BagInfo.getInstance().Init((byte) 0);
		Widget_BagInfo.getInstance().setBottonString(bottonString);
		Widget_BagInfo.getInstance().setType_option(type_option);
		Widget_BagInfo.getInstance().setBotton(botton);
		Widget_BagInfo.getInstance().setLineW(lineW);
		Widget_BagInfo.getInstance().setPageBotton(pageBotton);
		Widget_BagInfo.getInstance().setTile(tile);
		Widget_BagInfo.getInstance().setBagIndex((byte) 0);
	}

	public void InitItemTZ() {
		// A null or empty attribute list hides the popup. Otherwise its height is 20 px per
		// attribute plus 70, so 3 attributes give 130 and a top of VIEW_HEIGHT - 140.
		if (ItemModel.getInstance().SynAttriButeSuitViewBody != null
				&& ItemModel.getInstance().SynAttriButeSuitViewBody.length > 0) {
			int h = ItemModel.getInstance().SynAttriButeSuitViewBody.length
					* 20 + 70;
			// suitTypeResp values other than 0 and 1 keep the previous TZLeft and TZRight.
			switch (ItemModel.getInstance().suitTypeResp) {
			case 0:
				TZLeft = 132;
				TZRight = TZLeft + 220;
				break;
			case 1:
				TZLeft = 72;
				TZRight = TZLeft + 200;
				break;
			default:
				break;
			}
			TZBottom = Data.VIEW_HEIGHT - 10;
			TZTop = TZBottom - h;
			isTZ = true;
		} else {
			isTZ = false;
		}
	}

	private int equipScroe = 0;
	private boolean isScroe = false;

	public void initEquipScroe(byte type, String roleID, int scroe) {
		// Only a type-0 score whose ID matches this role, ignoring case, is taken, and only the
		// first one. isScroe then stays set until Release drops the instance.
		if (!isScroe && type == 0 && role.roleID.equalsIgnoreCase(roleID)) {
			equipScroe = scroe;
			isScroe = true;
		}
	}

	public void Release() {
		isShow = false;
		// Sub-widgets are released only if they report being shown, except the skill list, which
		// is always released.
		if (Widget_PillInfo.isShow) {
			Widget_PillInfo.getInstance().Release();
		}
		if (Widget_BagInfo.isShow) {
			Widget_BagInfo.getInstance().Release();
		}
		if (Widget_RoleEquip.isShow) {
			Widget_RoleEquip.getInstance().Release();
		}
		Widget_MagicLearnList.getInstance().Release();
		role = null;
		botton = null;
		pageBotton = null;
		lineValue = null;
		title = null;
		lineW = null;
		lineH = null;
		yuan = null;
		tile = null;
		name = null;
		attributeString = null;
		pageString = null;
		rightTitle = null;
		baseString = null;
		roleString = null;
		infoString = null;
		// Dropping the singleton makes the next getInstance build a fresh object. Init must run
		// again before drawing, because role and the resources are now null.
		instance = null;
	}

	/**
	 * The frame, tab strip and page are drawn in that order so later layers cover earlier ones.
	 * The number overlay comes last so it sits on top.
	 */
	public void onDraw(Canvas canvas, Paint p) {
		if (isShow) {
			try {
				p.setStyle(Paint.Style.FILL);
				Widget_Common.getInstance().drawBlack(canvas, p, 0, 0,
						Data.VIEW_WIDTH, Data.VIEW_HEIGHT, true, "角色");
				onDrawBlack(canvas, p, 4, 42, Data.VIEW_WIDTH - 4,
						Data.VIEW_HEIGHT - 4);
				onDrawPage(canvas, p, 4, 42, Data.VIEW_WIDTH - 4,
						Data.VIEW_HEIGHT - 4);
				if (Widget_NumInfo.isShow) {
					Widget_NumInfo.getInstance().onDraw(canvas, p);
				}
			} catch (Exception e) {
				if (isShow) {
					e.printStackTrace();
				}
			}
		}
	}

	public void onTouchEvent(MotionEvent event) {
		if (isShow) {
			final int x = (int) event.getX();
			final int y = (int) event.getY();
			final int action = event.getAction();
			// An open number overlay takes every touch; the exit control comes next and releases
			// the whole panel.
			if (Widget_NumInfo.isShow) {
				Widget_NumInfo.getInstance().onTouchEvent(event);
			} else if (Widget_Common.getInstance().isExit(x, y, action)) {
				Release();
			} else if (!onTouchPageDown(x, y, action)) {
				switch (pageIndex) {
				case 0:
					onTouchAttPage(x, y, action);
					break;
				case 1:
					// While the set-bonus popup is open, page 1 reacts only to its 50 px close box
					// at the top right; every other touch is dropped.
					if (isTZ) {
						if (x > TZRight - 50 && x < TZRight && y > TZTop
								&& y < TZTop + 50) {
							isTZ = false;
						}
					} else if (!onTouchTZ(x, y, action)) {
						Widget_BagInfo.getInstance().onTouchEvent(event);
					}
					break;
				case 2:
					Widget_MagicLearnList.getInstance().onTouchEvent(event);
					break;
				case 4:
					Widget_PillInfo.getInstance().onTouchEvent(event);
					break;
				default:
					break;
				}
			}
		}
	}

	/**
	 * Integer.parseInt throws NumberFormatException when roleID is not numeric, and in that case
	 * the score request is not sent.
	 */
	public void sendSuit() {
		ItemModel.getInstance()
				.SendItemSuit(Integer.parseInt(role.roleID));
		ItemModel.getInstance().SendItemEquipScore((byte) 0,
				role.roleID);
	}

	public void setPageIndex(byte index) {
		// Re-selecting the current tab does nothing. Entering tab 4 first sets up the pill widget
		// with the shared buttons and tile.
		if (this.pageIndex != index) {
			if (index == 4) {
				Widget_PillInfo.getInstance().Init(botton, tile);
			}
			this.pageIndex = index;
		}
	}
}
