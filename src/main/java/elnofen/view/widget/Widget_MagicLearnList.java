/*
 * Draws and drives a full-screen skill panel with a paged skill list on the left, a scrollbar, and
 * a detail pane on the right. The panel has two modes: learning new skills (TYPE_LEARN, filled by
 * Init) or upgrading the character's own skills (TYPE_INFO, filled by InitRoleMagic from
 * GameInfo). One lazily created instance holds all state, and Release drops it and clears the
 * static isShow flag. onDraw must run before touches are hit-tested, because drawLeft and drawRoll
 * record the layout edges (leftT, leftB, leftR, rollT, rollB, rollMoveDis) that the touch handlers
 * read. An upgrade clears isUpdata, which shows the loading animation until resetMagicList stores
 * the server's reply.
 */
package elnofen.view.widget;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Region;
import android.view.MotionEvent;

import elnofen.data.Data;
import elnofen.data.map.control.GameInfo;
import elnofen.data.role.XmlSpriteInfo;
import elnofen.data.skill.SkillCommon;
import elnofen.model.SceneModel;
import elnofen.network.command.response.body.SynMagicListRespBody;
import elnofen.network.command.response.body.SynMagicRespBody;
import elnofen.tool.RectTextInfo;
import elnofen.tool.Tool;

/****
 * 这是UI显示
 */
public class Widget_MagicLearnList {
	/**
	 * Loading animation drawn in place of the list panes while isUpdata is false.
	 */
	private XmlSpriteInfo loading = null;
	private static Widget_MagicLearnList instance = null;
	private int leftT;// 绘制的时候，左边控件纵坐标起始点
	private int leftB;// 绘制的时候， 左边控件底边纵坐标起始点
	private int leftL;// 绘制的时候， 左边控件 横坐标起始点
	private int leftR;// 绘制的时候， 左边控件 右边横坐标起始点

	private int disMagicH;// 技能以列表的形式出现 ，每一个技能列表的高度
	private int rollT;// 绘制的时候，右边的中控制滚动条 纵坐标起始点
	private int rollL;// 绘制的时候，右边的中控制滚动条 横坐标起始点
	private int rollB;// 绘制的时候，右边的中控制滚动条 纵坐标底部点

	/**
	 * Pressed states of the up and down arrows: set on press or move, acted on at ACTION_UP in
	 * onTouchEvent, and used by drawRoll to pick the pressed arrow image.
	 */
	public boolean isMoveUp;
	public boolean isMoveDown;
	/**
	 * True while the scrollbar thumb is being dragged after a press inside its hit box.
	 */
	public boolean isRollMove;
	/**
	 * Pixels of thumb travel per row of page offset; recomputed on every drawRoll call.
	 */
	private double rollMoveDis;// 滚动条一点变化的距离

	private int disDownY;// 按下时的Y坐标
	private int rollY;// 滚动条移动的时候，当前Y坐标

	/**
	 * Number of rows in the active list; both init methods cast the list size to byte.
	 */
	private byte magicLength;
	private byte magicIndex;// 当前技能的索引
	private byte startIndex = 0;// 记录下拉时候的偏移，因为每页都是4条
	/**
	 * Gates list drawing and every touch handler except exit; false while data is missing or an
	 * upgrade reply is awaited.
	 */
	private boolean isUpdata;
	/**
	 * Static, so it survives Release nulling the instance; onDraw draws nothing while it is false.
	 */
	public static boolean isShow;

	private byte listType;// 根据listType,来填写从哪里发送来的数据，为了处理用
	public static final byte TYPE_LEARN = 0;
	public static final byte TYPE_INFO = 1;

	/**
	 * True only when there are more than listNum rows; drawRoll and every scrollbar handler check
	 * it, which also keeps the rollMoveDis divisor above zero.
	 */
	public boolean isRollVisble;
	/**
	 * Set when the action button area is pressed; it highlights the button and arms the send on
	 * ACTION_UP.
	 */
	private boolean isBotton;

	private SynMagicRespBody[] magicInfoListBody = null;// 接受消息
	private SynMagicListRespBody[] magicLearnListBody = null;// 接受消息
	/**
	 * One icon per row, index-aligned with whichever body array listType selects.
	 */
	private Bitmap[] magicBitmapList = null;
	private Bitmap rightTitleFrame = null;
	private String[] titleTwo = null;// 左右两栏的标题
	/**
	 * Upgrade button images: index 0 normal, index 1 pressed, chosen by isBotton.
	 */
	private Bitmap[] magicUpdata = null;
	private String title = null;
	/**
	 * Arrow images: index 0 normal, index 1 pressed; the up arrow is drawn from the same images
	 * through drawRegion.
	 */
	private Bitmap[] rollBotton = null;
	/**
	 * Tile repeated down the scrollbar track.
	 */
	private Bitmap rollBack = null;
	/**
	 * Scrollbar thumb, drawn at rollT + rollY.
	 */
	private Bitmap rollBot = null;
	/**
	 * Row 0 holds the learn labels and row 1 the skill-info labels, so drawRight can index this
	 * array with listType (0 or 1).
	 */
	private String[][] infoTitleText = null;// 学习信息
	/**
	 * Rows per page; it also sets disMagicH and the largest startIndex, magicLength - listNum.
	 */
	private static final byte listNum = 4;

	/**
	 * Creates texts and bitmaps only when they are missing, so later Init calls reuse them.
	 * Selection, page offset and thumb position are reset on every call. A failed load is printed
	 * and swallowed, leaving the later fields unset.
	 */
	private void InitData() {
		try {
			if (title == null) {
				title = "技能升级";
			}
			if (titleTwo == null) {
				titleTwo = new String[] { "技能列表", "技能描述" };
			}
			if (infoTitleText == null) {
				infoTitleText = new String[][] {
						new String[] { "需要等级：", "需要银币：", "需要经验：" },
						new String[] { "法力消耗：", "吟唱时间：", "施法间隔：" } };
			}
			if (magicUpdata == null) {
				magicUpdata = new Bitmap[2];
				magicUpdata[0] = Tool.getInstance().loadBitmap("alert/6.png");
				magicUpdata[1] = Tool.getInstance().loadBitmap("alert/7.png");
			}
			if (rightTitleFrame == null) {
				rightTitleFrame = Tool.getInstance().loadBitmap("alert/15.png");
			}

			if (rollBotton == null) {
				rollBotton = new Bitmap[2];
				rollBotton[0] = Tool.getInstance().loadBitmap("alert/12.png");
				rollBotton[1] = Tool.getInstance().loadBitmap("alert/13.png");
			}
			if (rollBack == null) {
				rollBack = Tool.getInstance().loadBitmap("alert/11.png");
			}
			if (rollBot == null) {
				rollBot = Tool.getInstance().loadBitmap("alert/14.png");
			}
			if (loading == null) {
				loading = new XmlSpriteInfo("load", "loading.dat");
			}
			// Resetting here means every newly supplied list opens on its first page with the
			// first row selected.
			startIndex = 0;
			magicIndex = 0;
			// 初始化滚动条为0
			rollY = 0;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Draws list entry index in the box (toX,toY)-(rightX,rightY), framed white when it is the
	 * selected row. Callers pass startIndex + i, so index is a position in the full list, not on
	 * the page.
	 */
	private void drawListOne(Canvas canvas, Paint paint, int toX, int toY,
			int rightX, int rightY, int index) {
		Widget_Common.getInstance()
				.drawFrame(
						canvas,
						paint,
						toX,
						toY,
						rightX,
						rightY,
						magicIndex == index ? Color.WHITE : Color.rgb(35, 31,
								31));
		// Vertical margin that centers the icon, reused as extra left indent; e.g. a 64-px row
		// with a 48-px icon gives 8, so the icon is drawn at toX + 12, toY + 8.
		int temp = (rightY - toY - magicBitmapList[index].getHeight()) / 2;
		canvas.drawBitmap(magicBitmapList[index], toX + 4 + temp, toY + temp,
				paint);
		paint.setTextSize(18);
		switch (listType) {
		case TYPE_LEARN:
			paint.setColor(Color.WHITE);
			canvas.drawText(magicLearnListBody[index].magicName, toX + 100,
					toY + 30, paint);
			canvas.drawText("等级" + magicLearnListBody[index].magicLevel, toX
					+ 230, toY + 30, paint);
			paint.setColor(Color.YELLOW);
			canvas.drawText(
					"需要人物等级达到" + magicLearnListBody[index].magicReqLevel,
					toX + 100, toY + 60, paint);
			break;
		case TYPE_INFO:
			paint.setColor(Color.WHITE);
			canvas.drawText(magicInfoListBody[index].magicName, toX + 100,
					toY + 30, paint);
			canvas.drawText("等级" + magicInfoListBody[index].magicLevel, toX
					+ 230, toY + 30, paint);
			paint.setColor(Color.YELLOW);
			// The skill type text comes from using magicType as an index into
			// SkillCommon.skillType.
			canvas.drawText("技能类型："
					+ SkillCommon.skillType[magicInfoListBody[index].magicType],
					toX + 100, toY + 60, paint);
			break;
		default:
			break;
		}

	}

	/**
	 * Lays out the scrollbar in the column from i to x, between temp (top) and y (bottom), and
	 * stores rollT, rollB and rollL for the touch handlers. Nothing is drawn or updated when the
	 * list fits on one page.
	 */
	private void drawRoll(Canvas canvas, Paint paint, int i, int temp, int x,
			int y) {
		if (isRollVisble) {
			rollT = temp;
			// rollB is the lowest thumb top, leaving room for the thumb, the down arrow and a
			// 10-px margin.
			rollB = y - rollBot.getHeight() - rollBotton[0].getHeight() - 10;
			// rollL centers the arrow in the column. rollMoveDis then divides thumb travel by the
			// number of extra rows using integer division; e.g. travel 200 with 9 rows gives 200 /
			// 5 = 40.0 px per row.
			rollL = i + (x - i - rollBotton[0].getWidth()) / 2;
			// 滚动条滚动单位
			rollMoveDis = (rollB - rollT) / (magicLength - listNum);
			// Clipping keeps the tiled track inside the column above the down arrow; the clip is
			// then reset to the whole view so later drawing is not cut off.
			canvas.clipRect(rollL, temp, x, y - rollBotton[0].getHeight() - 10,
					Region.Op.REPLACE);
			int tempY = rollBack.getHeight();
			// 绘制滚动条的背景
			for (int j = temp; j < y - rollBotton[0].getHeight() - 10; j += tempY) {
				canvas.drawBitmap(rollBack, rollL + 4, j, paint);
			}
			canvas.clipRect(0, 0, Data.VIEW_WIDTH, Data.VIEW_HEIGHT,
					Region.Op.REPLACE);
			// 绘制滚动条上下拉动的时候的按钮
			Tool.getInstance().drawRegion(
					canvas,
					rollBotton[isMoveUp ? 1 : 0],
					0,
					0,
					rollBotton[0].getWidth(),
					rollBotton[0].getHeight(),
					3,
					rollL,
					temp - rollBotton[0].getHeight(),
					paint);
			// The down arrow switches to its pressed image while isMoveDown is set.
			canvas.drawBitmap(rollBotton[isMoveDown ? 1 : 0], rollL, y
					- rollBotton[0].getHeight() - 10, paint);
			// The thumb top follows rollY, which the drag handler keeps within 0..rollB - rollT.
			canvas.drawBitmap(rollBot, rollL + 2, rollT + rollY, paint);
		}
	}

	/**
	 * Creates the instance on first use, and again after Release nulls it.
	 */
	public static Widget_MagicLearnList getInstance() {
		if (instance == null) {
			instance = new Widget_MagicLearnList();
		}
		return instance;
	}

	/**
	 * 对技能按钮区域处理的方法
	 */
	private boolean isAutoWalk(int x, int y, int action) {
		// Upgrade button for TYPE_INFO, active only when a next level exists. A press or move in
		// the lower right (below leftB - 70, right of the screen center) arms it. A later
		// ACTION_UP, wherever it lands, sends the upgrade for the selected skill.
		if (isUpdata && isTeacherDataFinish()) {
			switch (action) {
			case MotionEvent.ACTION_DOWN:
			case MotionEvent.ACTION_MOVE:
				if (y > leftB - 70 && x > Data.VIEW_WIDTH >> 1) {
					isBotton = true;
					return true;
				}
				break;
			case MotionEvent.ACTION_UP:
				if (isBotton) {
					isBotton = false;
					SceneModel
							.getInstance()
							.SendSceneLearnMagic(
									magicInfoListBody[magicIndex].magicId);
					// Clearing isUpdata blocks further touches and switches onDraw to the loading
					// animation until resetMagicList receives the result.
					isUpdata = false;
					return true;
				}
				break;

			default:
				break;
			}
		}
		return false;
	}

	private boolean isBotton(int x, int y, int action) {
		// Routes the action-button touch by mode; an unknown listType consumes nothing.
		switch (listType) {
		case TYPE_LEARN:
			return isLearnMagic(x, y, action);
		case TYPE_INFO:
			return isAutoWalk(x, y, action);
		default:
			break;
		}
		return false;
	}

	/**
	 * 对技能按钮区域处理的方法
	 */
	private boolean isLearnMagic(int x, int y, int action) {

		// Uses the same lower-right hit area as isAutoWalk, but with no next-level check.
		switch (action) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			if (y > leftB - 70 && x > Data.VIEW_WIDTH >> 1) {
				isBotton = true;
				return true;
			}
			break;
		case MotionEvent.ACTION_UP:
			if (isBotton) {
				SceneModel.getInstance().SendSceneLearnMagic(
						magicLearnListBody[magicIndex].magicId);
				// After the learn request, asks again for the learnable list of the current
				// character's job.
				SceneModel
						.getInstance()
						.SendSceneMagicList(
								GameInfo.getInstance().currentCharacter.roleJob,
								(byte) 1);
				isBotton = false;
				return true;
			}

			break;

		default:
			break;
		}
		return false;

	}

	/**
	 * 对技能列表处理的方法
	 */
	private boolean isList(int x, int y, int action) {
		// Picks the tapped row as startIndex + (y - leftT) / disMagicH; e.g. leftT 156, disMagicH
		// 80, y 326 and startIndex 1 give 1 + 2 = 3. Rows past the end select the last entry.
		if (x > leftL && x < leftR) {
			if (y > leftT && y < leftB) {
				magicIndex = (byte) (startIndex + (y - leftT) / disMagicH);
				magicIndex = magicIndex < magicLength ? magicIndex
						: (byte) (magicLength - 1);
				return true;
			}
		}
		return false;
	}

	/**
	 * 对向下按钮处理的方法
	 */
	private boolean isMoveDown(int x, int y, int action) {
		// Down-arrow hit test in the 70-px strip right of leftR, starting below the lowest thumb
		// position; any miss clears isMoveDown.
		if (isRollVisble && x > leftR && x < leftR + 70) {
			if (y > rollB + rollBot.getHeight()
					&& y < rollB + rollBot.getHeight() + leftB) {
				isMoveDown = true;
				return true;
			}
		}
		isMoveDown = false;
		return false;
	}

	/**
	 * 对滚动条滚动处理的方法
	 */
	private boolean isMoveRoll(int x, int y, int action) {
		if (isRollVisble) {
			switch (action) {
			case MotionEvent.ACTION_DOWN:
				if (x > leftR && x < leftR + 70) {
					// The hit box is the 33-px band starting at the thumb's current top.
					if (y > rollT + rollY && y < rollT + rollY + 33) {
						isRollMove = true;
						disDownY = y;
						return true;
					}
				}
				isRollMove = false;
				break;
			case MotionEvent.ACTION_MOVE:
				if (isRollMove) {
					// Moves by the change since the last event and then clamps. startIndex follows
					// the thumb; e.g. rollY 95 with rollMoveDis 40.0 gives row 2, capped at
					// magicLength - listNum.
					rollY += y - disDownY;
					rollY = rollY > rollB - rollT ? rollB - rollT : rollY;
					rollY = rollY < 0 ? 0 : rollY;
					startIndex = (byte) (rollY / rollMoveDis);
					startIndex = startIndex > magicLength - listNum ? (byte) (magicLength - listNum)
							: startIndex;
					// Storing the new y makes each move relative to the previous event rather than
					// to the press.
					disDownY = y;
					return true;
				}

				break;
			case MotionEvent.ACTION_UP:
				if (isRollMove) {
					isRollMove = false;
					return true;
				}

				break;
			default:
				break;
			}
		}
		return false;
	}

	/**
	 * 对向上按钮处理的方法
	 */
	private boolean isMoveUp(int x, int y, int action) {
		if (isRollVisble && x > leftR && x < leftR + 70) {
			// The up-arrow area is the 40 px just above rollT.
			if (y > rollT - 40 && y < rollT) {
				isMoveUp = true;
				return true;
			}
		}
		isMoveUp = false;

		return false;

	}

	/**
	 * Draws the panel frame: a horizontal line at toY, the right title frame, a vertical divider
	 * at the screen center, and the two column titles over each half.
	 */
	private void onDrawBlack(Canvas canvas, Paint paint, int toX, int toY,
			int width, int height) {
		paint.setTextSize(20);
		Widget_Common.getInstance()
				.drawLineW(canvas, paint, toX, toY, width);

		// 绘制右侧标题框
		canvas.drawBitmap(rightTitleFrame, Data.VIEW_WIDTH >> 1, toY
				- rightTitleFrame.getHeight(), paint);
		// 绘制竖向的中间分割线
		Widget_Common.getInstance().drawLineH(canvas, paint,
				(Data.VIEW_WIDTH >> 1) + 2, toY, height);

		Tool.getInstance().drawRectString(titleTwo[0], toX,
				toY - rightTitleFrame.getHeight(), Data.VIEW_WIDTH >> 1,
				rightTitleFrame.getHeight() + 2, canvas, paint, 0xffffffff,
				0xff000000, 0);
		Tool.getInstance().drawRectString(titleTwo[1],
				Data.VIEW_WIDTH >> 1,
				toY - rightTitleFrame.getHeight(),
				Data.VIEW_WIDTH >> 1,
				rightTitleFrame.getHeight() + 4,
				canvas,
				paint,
				0xffffffff,
				0xff000000,
				0);
	}

	/**
	 * Switches to learn mode with the given list, loading one icon per entry from
	 * "skills/<magicIcon>.png". A null or empty list releases the panel and shows a notice
	 * instead.
	 */
	public void Init(SynMagicListRespBody[] magicLearnListHint) {
		try {
			isUpdata = false;
			magicBitmapList = null;
			if (magicLearnListHint != null && magicLearnListHint.length > 0) {
				listType = TYPE_LEARN;
				magicLearnListBody = magicLearnListHint;
				magicLength = (byte) magicLearnListBody.length;
				isRollVisble = magicLength > listNum ? true : false;
				magicBitmapList = new Bitmap[magicLength];
				for (int i = 0; i < magicLength; i++) {
					magicBitmapList[i] = Tool
							.getInstance()
							.loadBitmap(
									"skills/" + magicLearnListHint[i].magicIcon
											+ ".png");
				}
				// isUpdata and isShow are set only after the icons and InitData's resources are
				// loaded.
				InitData();
				isUpdata = true;
				isShow = true;
			} else {
				Release();
				Widget_Alert.getInstance().addInfo((byte) 0,
						"提示", "您没有可学技能");
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void InitRoleMagic() {
		try {
			// Element 0 of GameInfo's magic list is skipped, hence size minus one and elementAt(i
			// + 1); e.g. 6 entries yield 5 rows.
			magicLength = (byte) (GameInfo.getInstance().getMagicList().size() - 1);
			if (magicLength > 0) {
				isBotton = false;
				listType = TYPE_INFO;
				isRollVisble = magicLength > listNum ? true : false;
				magicInfoListBody = new SynMagicRespBody[magicLength];
				for (int i = 0; i < magicLength; i++) {
					magicInfoListBody[i] = (SynMagicRespBody) GameInfo
							.getInstance().getMagicList().elementAt(i + 1);
				}
				magicBitmapList = new Bitmap[magicLength];
				for (int i = 0; i < magicLength; i++) {
					magicBitmapList[i] = Tool
							.getInstance()
							.loadBitmap(
									"skills/" + magicInfoListBody[i].magicIcon
											+ ".png");
				}
				isUpdata = true;
				InitData();

			} else {
				// With no skills beyond element 0, the panel is released.
				Release();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Hides the panel and drops every list, bitmap and text. It then nulls the static instance, so
	 * the next getInstance starts from a new object with default fields.
	 */
	public void Release() {
		isShow = false;
		loading = null;
		rightTitleFrame = null;
		titleTwo = null;
		if (magicLearnListBody != null) {
			magicLearnListBody = null;
		}
		if (magicInfoListBody != null) {
			magicInfoListBody = null;
		}
		if (magicBitmapList != null) {
			for (int i = 0; i < magicBitmapList.length; i++) {
				if (magicBitmapList[i] != null) {
					magicBitmapList[i] = null;
				}
			}
			magicBitmapList = null;
		}
		if (magicUpdata != null) {
			magicUpdata = null;
		}
		if (title != null) {
			title = null;
		}
		infoTitleText = null;
		if (loading != null) {
			loading.Release(false);
			loading = null;
		}
		rollBotton = null;
		rollBack = null;
		rollBot = null;
		instance = null;
	}

	/**
	 * Records the list edges used by isList, isMoveRoll and the arrow handlers, then draws up to
	 * four rows starting at startIndex. Each slot is (height - y) / 4 tall and drawn 16 px shorter
	 * to leave a gap; e.g. y 156 and height 476 give 80-px slots.
	 */
	public void drawLeft(Canvas canvas, Paint paint, int x, int y, int width,
			int height) {
		leftL = x;
		leftT = y;
		// leftR sits 60 px left of the column's right edge and marks where the scrollbar strip
		// begins.
		leftR = width - 60;
		leftB = height;
		int magicMax = Math.min(listNum, magicLength);
		disMagicH = (height - y) / listNum;
		for (int i = 0; i < magicMax; i++) {
			drawListOne(canvas, paint, x + 30, y + disMagicH * i,
					width - 50, y + (i + 1) * disMagicH - 16, startIndex + i);
		}
		// The scrollbar takes the last 50 px of the left column.
		drawRoll(canvas, paint, width - 50, y, width, height);
	}

	/**
	 * Shows the selected entry's details. In TYPE_INFO, the next-level block and the upgrade
	 * button appear only when isTeacherDataFinish is true.
	 */
	public void drawRight(Canvas canvas, Paint paint, int x, int y, int width,
			int height) {
		String temp = "";
		switch (listType) {
		case TYPE_LEARN:
			paint.setColor(Color.YELLOW);
			paint.setTextSize(18);
			canvas.drawText(magicLearnListBody[magicIndex].magicName, x, y + 20,
					paint);
			// Status 0 is drawn yellow and any other value red; the label is
			// SkillCommon.learnSkillType indexed by magicStatus.
			paint.setColor(magicLearnListBody[magicIndex].magicStatus == 0 ? Color.YELLOW
					: Color.RED);
			canvas.drawText(
					"状态："
							+ SkillCommon.learnSkillType[magicLearnListBody[magicIndex].magicStatus],
					x + 150, y + 20, paint);
			paint.setColor(Color.WHITE);
			// Only the required level and silver rows get values; the third label is drawn with an
			// empty value.
			for (int i = 0; i < infoTitleText[listType].length; i++) {
				switch (i) {
				case 0:
					temp = String
							.valueOf(magicLearnListBody[magicIndex].magicReqLevel);
					break;
				case 1:
					temp = String
							.valueOf(magicLearnListBody[magicIndex].magicReqMoney);
					break;

				default:
					temp = "";
					break;
				}
				canvas.drawText(infoTitleText[listType][i] + temp, x, y + 20
						+ 25 * (i + 1), paint);
			}
			paint.setColor(Color.CYAN);
			RectTextInfo.getInstance().onDraw(
					magicLearnListBody[magicIndex].magicDesc,
					canvas,
					paint,
					x,
					y + 20 + infoTitleText[1].length * 25 + 5,
					width,
					height,
					1,
					2);
			// The learn button text sits 60 px above the bottom and is highlighted while isBotton
			// is set.
			Tool.getInstance().drawRectString(title, x, height - 60,
					width - x, 40, canvas, paint,
					isBotton ? Color.YELLOW : Color.CYAN, 0xff000000, 0);
			break;
		case TYPE_INFO:
			paint.setColor(Color.YELLOW);
			paint.setTextSize(18);
			canvas.drawText(magicInfoListBody[magicIndex].magicName, x, y + 20,
					paint);
			paint.setColor(Color.WHITE);
			canvas.drawText("等级" + magicInfoListBody[magicIndex].magicLevel, x
					+ 150, y + 20, paint);
			paint.setColor(Color.WHITE);
			for (int i = 0; i < infoTitleText[listType].length; i++) {
				switch (i) {
				case 0:
					// Mana cost is shown as its absolute value.
					temp = String
							.valueOf(Math
									.abs(magicInfoListBody[magicIndex].magicConsume));
					break;
				case 1:
					// A cast time of 0 shows as instant. Otherwise cast time and interval are
					// divided by 1000 with integer division before the seconds suffix, so 2500
					// shows as 2.
					if (magicInfoListBody[magicIndex].magicsingTime == 0) {
						temp = "瞬发";
					} else {
						temp = String
								.valueOf(magicInfoListBody[magicIndex].magicsingTime / 1000)
								+ "秒";
					}
					break;
				case 2:
					temp = String
							.valueOf(magicInfoListBody[magicIndex].magicCd / 1000)
							+ "秒";
					break;

				default:
					break;
				}
				canvas.drawText(infoTitleText[listType][i] + temp, x, y + 20
						+ 25 * (i + 1), paint);
			}
			paint.setColor(Color.CYAN);
			RectTextInfo.getInstance().onDraw(
					magicInfoListBody[magicIndex].magicDesc,
					canvas,
					paint,
					x,
					y + 20 + infoTitleText[listType].length * 25 + 5,
					width,
					height,
					1,
					2);
			if (isTeacherDataFinish()) {
				// The next-level block starts halfway down the space left above the 40-px button
				// strip.
				y += (height - y - 40) / 2;
				paint.setColor(Color.YELLOW);
				canvas.drawText("下一等级技能信息", x, y, paint);
				paint.setColor(Color.YELLOW);
				canvas.drawText(
						magicInfoListBody[magicIndex].nextMagicName,
						x,
						y + 40,
						paint);
				paint.setColor(Color.WHITE);
				canvas.drawText("等级"
						+ magicInfoListBody[magicIndex].nextMagicLevel, x + 150,
						y + 40, paint);
				for (int i = 0; i < infoTitleText[0].length; i++) {
					switch (i) {
					case 0:
						temp = String
								.valueOf(magicInfoListBody[magicIndex].nextMagicConsume);
						break;
					case 1:
						temp = String
								.valueOf(magicInfoListBody[magicIndex].nextReqMoney);
						break;
					case 2:
						temp = String
								.valueOf(magicInfoListBody[magicIndex].nextReqItgl);
						break;
					default:
						temp = "";
						break;
					}
					// The next level carries no required level: its first row is its mana cost.
					canvas.drawText((i == 0 ? infoTitleText[1][0] : infoTitleText[0][i]) + temp, x,
							y + 40 + 25 * (i + 1), paint);
				}
				paint.setColor(Color.CYAN);
				RectTextInfo.getInstance().onDraw(
						magicInfoListBody[magicIndex].nextMagicDesc,
						canvas,
						paint,
						x,
						y + 40 + infoTitleText[listType].length * 25 + 5,
						width,
						height,
						1,
						2);
				// The upgrade button image is centered in the column at height - 40, with the
				// title drawn over it.
				canvas.drawBitmap(magicUpdata[isBotton ? 1 : 0], x
						+ (width - x - magicUpdata[isBotton ? 1 : 0]
								.getWidth()) / 2,
						height - 40,
						paint);
				Tool.getInstance().drawRectString(title, x, height - 40,
						width - x, 40, canvas, paint,
						isBotton ? Color.YELLOW : Color.CYAN, 0xff000000, 0);
				if (!isUpdata) {
					loading.playAnimation(canvas, paint, Data.VIEW_WIDTH >> 1,
							Data.VIEW_HEIGHT >> 1, 0);
				}
			}
			break;
		default:
			break;

		}

	}

	/**
	 * The selected skill has a next level unless nextMagicId equals "-1", ignoring case; this
	 * reads magicInfoListBody, which only TYPE_INFO fills.
	 */
	public boolean isTeacherDataFinish() {
		return !magicInfoListBody[magicIndex].nextMagicId.equalsIgnoreCase("-1");
	}

	/**
	 * Draws nothing unless isShow is set. The list panes are drawn only while isUpdata is set;
	 * otherwise the loading animation is shown. Exceptions are printed only while the panel is
	 * still shown.
	 */
	public void onDraw(Canvas canvas, Paint paint) {
		if (isShow) {
			try {
				paint.setStyle(Paint.Style.FILL);
				paint.setTextSize(18);
				Widget_Common.getInstance().drawBlack(canvas, paint, 0, 0,
						Data.VIEW_WIDTH, Data.VIEW_HEIGHT, true, title);
				onDrawBlack(canvas, paint, 4, rightTitleFrame.getHeight() + 40
						+ 2, Data.VIEW_WIDTH - 4, Data.VIEW_HEIGHT);
				if (isUpdata) {
					drawLeft(canvas, paint, 4, rightTitleFrame.getHeight() + 40
							+ 2 + 40, Data.VIEW_WIDTH >> 1, Data.VIEW_HEIGHT
							- 4);
					drawRight(canvas,
							paint,
							(Data.VIEW_WIDTH >> 1) + 20,
							rightTitleFrame.getHeight() + 40 + 2 + 40,
							Data.VIEW_WIDTH - 20,
							Data.VIEW_HEIGHT - 4);
				} else {
					loading.playAnimation(canvas, paint, Data.VIEW_WIDTH >> 1,
							Data.VIEW_HEIGHT >> 1, 0);
				}
			} catch (Exception e) {
				if (isShow) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * The exit button always releases the panel; all other input is ignored while isUpdata is
	 * false. A handler returning true ends the chain, so a thumb drag is never also read as a row
	 * tap.
	 */
	public void onTouchEvent(MotionEvent event) {
		try {

			int x = (int) event.getX();
			int y = (int) event.getY();
			int action = event.getAction();
			if (Widget_Common.getInstance().isExit(x, y, action)) {
				Release();
			} else if (isUpdata) {
				if (isMoveRoll(x, y, action)) {

				} else if (isBotton(x, y, action)) {

				} else {
					// Arrow flags are set on press or move and acted on at release; a release
					// elsewhere falls through to row selection.
					switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
					case MotionEvent.ACTION_MOVE:
						if (isMoveUp(x, y, action)) {

						} else if (isMoveDown(x, y, action)) {

						}
						break;
					case MotionEvent.ACTION_UP:
						if (isMoveUp) {
							// Each arrow tap shifts the page by one row within 0..magicLength -
							// listNum, and rollY is recomputed to match; e.g. startIndex 2 with
							// rollMoveDis 40.0 puts the thumb at 80.
							startIndex = --startIndex >= 0 ? startIndex
									: (byte) (0);
							rollY = (int) (startIndex * rollMoveDis);
							isMoveUp = false;
						} else if (isMoveDown) {
							startIndex = ++startIndex >= magicLength
									- listNum ? (byte) (magicLength - listNum)
									: startIndex;
							rollY = (int) (startIndex * rollMoveDis);
							isMoveDown = false;
						} else if (isList(x, y, action)) {

						}
						break;
					default:
						break;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Stores an updated skill by matching magicRes: the selected row first, otherwise the first
	 * row with the same magicRes. A null argument or an empty info list leaves the rows unchanged.
	 */
	public void resetMagicList(SynMagicRespBody magicList) {

		if (magicList != null && magicInfoListBody != null) {
			if (magicIndex > -1) {
				if (!magicInfoListBody[magicIndex].magicRes
						.equalsIgnoreCase(magicList.magicRes)) {
					for (int i = 0; i < magicLength; i++) {
						if (magicInfoListBody[i].magicRes
								.equalsIgnoreCase(magicList.magicRes)) {
							magicInfoListBody[i] = magicList;
							break;
						}
					}
				} else {
					magicInfoListBody[magicIndex] = magicList;
				}
			}
		}
		// Reached after the matching row is updated in place or when nothing matched;
		// re-enables drawing and touch handling.
		isUpdata = true;

	}
}
