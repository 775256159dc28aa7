/*
 * Draws the menu bar in the bottom-right corner of the screen and turns touches on it into
 * actions. A corner button switches the bar between an expanded row of seven icons and a collapsed
 * background. Some icons open a second-level list of text buttons; the others act at once. onDraw
 * records the hit rectangles (rectButton, receMenu, rectCButton) that onMenuAction later tests, so
 * a touch only matches what the latest draw placed. onLogic advances the corner button's frame
 * counter while that button is held down.
 */
package elnofen.view.widget;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;

import elnofen.data.Data;
import elnofen.data.map.control.GameInfo;
import elnofen.model.FactionModel;
import elnofen.model.SceneModel;
import elnofen.model.TaskModel;
import elnofen.tool.Tool;

public class Widget_ScrollMenu
{
	/**
	 * Shared instance, built on first getInstance and dropped by onRelease so the next call
	 * reloads every bitmap.
	 */
	static Widget_ScrollMenu instance = null;

	public static Widget_ScrollMenu getInstance()
	{
		if (instance == null)
		{
			instance = new Widget_ScrollMenu();
		}
		return instance;
	}

	/**
	 * Frame counter for the corner button image: it is reset to 0 on press, and onLogic raises it
	 * by one per call while pressed, stopping at 2.
	 */
	int showIndex = 0;

	/**
	 * True shows the seven icons; false shows only the background. Releasing the corner button
	 * flips it.
	 */
	public boolean isScroll = true;

	int scrollX = 0;

	int scrollW = 0;

	int tempX = 0;

	/**
	 * Set when a press lands on rectButton and cleared on the matching release, so the release
	 * toggles the bar instead of reaching the icons.
	 */
	boolean isActionDown = false;

	Bitmap[] bitmap = null;
	Bitmap[] bitMenu = null;
	Bitmap[] sbitMenu = null;
	/**
	 * Empty until the first onDraw sets it, so no press can match it before then.
	 */
	final Rect rectButton = new Rect();// 隐藏按钮

	// 菜单属性
	final int menuCount = 7;
	/**
	 * Refreshed on every expanded draw. While collapsed they keep their last positions.
	 */
	Rect[] receMenu = null;// 对应菜单的Rect
	/**
	 * While a press is held this icon is drawn with its sbitMenu image; it is set back to -1 on
	 * release.
	 */
	int selectIndex = -1;// 选中的菜单
	int cuteWidth = 60;

	Bitmap imgUser = null;// 头像
	long startTime = System.currentTimeMillis();

	/**
	 * All loads share one try, so a failing load leaves the later slots null. onDraw checks the
	 * icon slots for null before drawing them.
	 */
	public Widget_ScrollMenu()
	{
		try
		{
			this.bitmap = new Bitmap[2];
			for (int i = 0, length = this.bitmap.length; i < length; i++)
			{
				if (this.bitmap[i] == null)
				{
					this.bitmap[i] = Tool.getInstance().loadBitmap(
							"scene/" + i + ".png");
				}
			}
			imgUser = null;
			imgUser = Tool.getInstance().loadBitmap("scene/6.png");

			receMenu = null;
			receMenu = new Rect[menuCount];
			for (int i = 0; i < menuCount; i++)
			{
				receMenu[i] = new Rect();
			}

			bitMenu = new Bitmap[menuCount];
			for (int i = 0; i < menuCount; i++)
			{
				if (bitMenu[i] == null)
				{
					bitMenu[i] = Tool.getInstance().loadBitmap(
							"scene/" + "t" + i + ".png");
				}
			}
			sbitMenu = new Bitmap[menuCount];
			for (int i = 0; i < menuCount; i++)
			{
				if (sbitMenu[i] == null)
				{
					sbitMenu[i] = Tool.getInstance().loadBitmap(
							"scene/" + "tt" + i + ".png");
				}
			}

			bitButton = new Bitmap[2];
			for (int i = 0; i < 2; i++)
			{
				if (bitButton[i] == null)
				{
					bitButton[i] = Tool.getInstance().loadBitmap(
							"alert/" + (i + 6) + ".png");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void onInit()
	{

	}

	/**
	 * Meant to be called once per frame. Only the held corner button changes state here.
	 */
	public void onLogic()
	{
		try
		{
			if (isActionDown)
			{
				showIndex++;
				if (showIndex > 2)
				{
					showIndex = 2;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void onDraw(Canvas canvas, Paint paint)
	{
		try
		{
			if (isScroll)
			{
				cuteWidth = 0;
				// cuteWidth is zeroed first, so the background's right edge sits exactly on the
				// view's right edge.
				int x = Data.VIEW_WIDTH - bitmap[1].getWidth() + cuteWidth;
				int y = Data.VIEW_HEIGHT - bitmap[1].getHeight();
				// 绘制菜单背景
				canvas.drawBitmap(bitmap[1], x, y - 1, paint);
				// 绘制菜单框
				for (int i = 0; i < menuCount; i++)
				{
					// Icons are 60 px apart: icon 2 sits at x + 230 and icon 6 at x + 470.
					int xx = x + 110 + i * 60;
					int yy = y - 3;
					if (i == selectIndex)
					{
						if (sbitMenu[i] != null)
						{
							// 绘制菜单图片
							canvas.drawBitmap(sbitMenu[i], xx - 10, yy - 14,
									paint);
						}
					} else {
						if (bitMenu[i] != null)
						{
							// 绘制菜单图片
							canvas.drawBitmap(bitMenu[i], xx, yy, paint);
						}
					}

					
					if (receMenu[i] != null)
					{
						// Each hit rectangle is 70 px wide while icons are 60 px apart, so
						// neighbours overlap by 10 px. onMenuAction picks the lower index there.
						this.receMenu[i].set(xx - 10, yy - 15, xx + 60,
								yy + 70);
					}
				}
			} else {
				// When collapsed, only the right 172 px of the background stay on screen.
				int x = Data.VIEW_WIDTH - 172;
				int y = Data.VIEW_HEIGHT - bitmap[1].getHeight();
				// 绘制菜单背景
				canvas.drawBitmap(bitmap[1], x, y - 1, paint);
			}
			// The second-level list is drawn after the bar, so it covers it.
			onDrawButton(canvas, paint);
			
			// 画triangle
			Tool.getInstance().cuteImage(
					canvas,
					paint,
					bitmap[0],
					Data.VIEW_WIDTH - 61,
					Data.VIEW_HEIGHT - 61,
					65,
					65,
					showIndex % 3, 0);

			// 画头像
			canvas.drawBitmap(imgUser, 
					Data.VIEW_WIDTH - 45, 
					Data.VIEW_HEIGHT -35, 
					paint);
			
			// The corner square covers the last 65 px in each direction, matching the triangle
			// frame drawn above.
			this.rectButton.set(Data.VIEW_WIDTH - 65, Data.VIEW_HEIGHT - 65,
					Data.VIEW_WIDTH, Data.VIEW_HEIGHT);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Row length of strButton[menuSelect], set by setMenuData. It sizes both the drawn list and
	 * rectCButton.
	 */
	int cbCount = 0;// 子按钮数

	// 二级列表框
	final String[][] strButton = { { "物品", "强化", "镶嵌", "拍卖" },
			{ "邮件", "组队", "好友", "仇人", "帮派" },
			{ "游戏设置", "热键设置", "客服建议", "游戏帮助", "脱离卡死", "更换角色", "游戏退出" },
			{ "游戏公告", "答题活动", "排行榜" }, { "角色属性", "角色称号", "角色副本" }, };

	/**
	 * Row pressed in the second-level list, or -1. onMenuAction uses it on release and then resets
	 * it.
	 */
	int buttonIndex = -1;// 有效范围内的按钮索引, 3级列表框
	/**
	 * Row of strButton being shown; setMenuData maps bar icon indices to it.
	 */
	int menuSelect = -1;
	boolean isShowMenu = false;
	Bitmap[] bitButton = null;// 二级列表按钮背景

	/**
	 * Draws the second-level list only while isShowMenu is set, and refreshes each row's hit
	 * rectangle.
	 */
	public void onDrawButton(Canvas canvas, Paint paint)
	{
		try
		{
			if (isShowMenu)
			{
				int x = Data.VIEW_WIDTH - 300;
				// The list grows upward from 50 px above the bottom: with 4 rows, y = VIEW_HEIGHT
				// - 214.
				int y = Data.VIEW_HEIGHT - cbCount * 41 - 50;
				// x, y, 底层x, y
				Widget_Common.getInstance().drawFrame(canvas, paint,
						x, y, x + 119, y + cbCount * 41, Color.BLACK);
				for (int i = 0; i < cbCount; i++)
				{
					int yy = y + 1 + i * 40;
					if (buttonIndex == i)
					{
						canvas.drawBitmap(bitButton[1], x + 4, yy, paint);
					} else {
						canvas.drawBitmap(bitButton[0], x + 4, yy, paint);
					}
					if (rectCButton[i] != null)
					{
						this.rectCButton[i].set(x - 1, yy - 3, x + 111, yy + 42);
					}
					paint.setTextSize(20);
					float ww = paint.measureText(strButton[menuSelect][i]);
					// This equals x + 4 + (111 - ww) / 2, which centres the label in the 111 px
					// button starting at x + 4.
					int xx = (int) (x + 115 - (111 + ww) / 2f);
					Tool.getInstance().drawText(strButton[menuSelect][i],
							canvas, paint, xx, yy + 26, Color.WHITE, Color.BLACK);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 二级列表的Rect
	Rect[] rectCButton = null;

	/**
	 * Checks run in a fixed order: the corner button, then the open second-level list, then the
	 * expanded icons. Returns true when the event is consumed.
	 */
	public boolean onMenuAction(MotionEvent event)
	{
		try
		{
			switch (event.getAction())
			{
			case MotionEvent.ACTION_DOWN:
				int xx = (int) event.getX();
				int yy = (int) event.getY();
				// A press on the corner button also closes the second-level list and restarts the
				// frame counter.
				if (this.rectButton.contains(xx, yy))
				{
					this.showIndex = 0;
					this.isShowMenu = false;
					this.buttonIndex = -1;
					isActionDown = true;
					return true;
				}
				break;
			case MotionEvent.ACTION_UP:
				if (isActionDown)
				{
					// Expanding clears selectIndex, so no icon is shown pressed when the bar
					// reappears.
					if (isScroll)
					{
						isScroll = false;
					} else {
						isScroll = true;
						selectIndex = -1;
					}
					isActionDown = false;
					return true;
				}
				break;
			}

			// While the list is open every event is consumed, so presses outside it never reach
			// the icons.
			if (isShowMenu)
			{
				switch (event.getAction())
				{
				case MotionEvent.ACTION_DOWN:
					int xx = (int) event.getX();
					int yy = (int) event.getY();
					for (int i = 0; i < cbCount; i++)
					{
						if (rectCButton != null)
						{
							// Rows are tested top to bottom; the first one containing the point
							// wins.
							if (rectCButton[i].contains(xx, yy))
							{
								this.buttonIndex = i;
								return true;
							}
						}
					}
					break;
				case MotionEvent.ACTION_UP:
					// buttonIndex is -1 when the press missed every row, and then no case matches.
					// Either way the list is closed below.
					if (menuSelect != -1)
					{
						switch (menuSelect)
						{
						case 0:
							// 物品
							switch (buttonIndex)
							{
							case 0:
								// 物品
								Widget_RoleInfo.getInstance().Init(
										GameInfo.getInstance().currentCharacter);
								Widget_RoleInfo.getInstance().setPageIndex(
										(byte) 1);
								break;
							case 1:
								// 物品强化
								Widget_ItemStrong.getInstance().Init();
								break;
							case 2:
								// 镶嵌界面
								Widget_ItemStrong.getInstance().Init();
								Widget_ItemStrong.getInstance().changePartType(
										(byte) 2);
								break;
							case 3:
								Widget_AuctionMenu.getInstance().Init();
								// 拍卖界面
								break;
							}
							break;
						case 1:
							// 组队
							switch (buttonIndex)
							{
							case 0:
								// 邮件界面
								Widget_MailInfo.getInstance().Init();
								break;
							case 1:
								// 组队界面
								Widget_TeamInfo.getInstance().Init();
								break;
							case 2:
								// 好友界面
								Widget_Sociality.getInstance().Init((byte) 0);
								break;
							case 3:
								// 仇敌
								Widget_Sociality.getInstance().Init((byte) 1);
								break;
							case 4:
								// 帮派
								FactionModel.getInstance()
										.SendFactionQuery((byte) 0, "0", "");
								break;
							}
							break;
						case 2:
							// 系统
							switch (buttonIndex)
							{
							case 0:
								Widget_SetSystem.getInstance().setSelectValue();
								break;
							case 1:
								Widget_HotKeyInfo.getInstance().Init(
										GameInfo.getInstance().getHotKeyInfo());
								// 热键设置
								break;
							case 2:
								// 客服建议
								Widget_Service.isShowWidget = true;
								break;
							case 3:
								// 游戏帮助
								Widget_Help.isShowWidget = true;
								break;
							case 4:
								// 脱离卡死
								GameInfo.getInstance().resetCoord();
								break;
							case 5:
								Widget_Alert.getInstance().addInfo(
										(byte) 2, "提示",
										"是否确定切换角色!",
										new String[] { "切换", "取消" }, 6);
								break;
							case 6:
								Widget_Alert.getInstance().addInfo(
										(byte) 2, "提示",
										"是否确定退出游戏!",
										new String[] { "退出", "取消" }, 7);
								break;
							}
							break;
						case 3:
							// 活动
							switch (buttonIndex)
							{
							case 0:
								// 系统公告
								SceneModel.getInstance().SendSystemNotice();
								break;
							case 1:
								// 答题活动
								SceneModel.getInstance()
								.SendSceneAnswerGetActivity();
								break;
							case 2:
								// 排行榜
								SceneModel.getInstance().SendRankList(
										(byte) 0);
								break;
							}
							break;
						case 4:
							// 属性
							switch (buttonIndex)
							{
							case 0:
								// 角色属性
								Widget_RoleInfo.getInstance().Init(
										GameInfo.getInstance().currentCharacter);
								break;
							case 1:
								// 角色称号
								Widget_TitleList.getInstance().Init();
								break;
							case 2:
								// 角色副本
								Widget_RoleCopyList.getInstance().Init();
								break;
							}
							break;
						}
					}
					// The list closes after any release, with or without an action.
					this.isShowMenu = false;
					this.buttonIndex = -1;
					break;
				}

				return true;
			}

			if (isScroll)
			{
				switch (event.getAction())
				{
				case MotionEvent.ACTION_DOWN:
					int xx = (int) event.getX();
					int yy = (int) event.getY();
					for (int i = 0; i < menuCount; i++)
					{
						// The icon rectangles are tested even when no expanded draw has happened
						// yet; they are all empty until one does.
						if (receMenu[i].contains(xx, yy))
						{
							selectIndex = i;
							this.isShowMenu = false;
							this.buttonIndex = -1;
							return true;
						}
					}
					break;
				case MotionEvent.ACTION_UP:
					// Icons 3 and 4 act at once; every other icon goes through setMenuData to open
					// its list.
					if (selectIndex != -1)
					{
						switch (selectIndex)
						{
						case 5:
							// 活动
							setMenuData(selectIndex);
							break;
						case 6:
							// 系统
							setMenuData(selectIndex);
							break;
						case 0:
							// 角色属性
							setMenuData(selectIndex);
							break;
						case 1:
							// 物品
							setMenuData(selectIndex);
							break;
						case 2:
							// 邮件
							setMenuData(selectIndex);
							break;
						case 3:
							TaskModel.getInstance().sendTaskList((byte) 0);
							break;// 任务列表
						case 4:
							// 商城超级组件
							Widget_ShopSuper.getInstance().Init();
							break;
						}
						selectIndex = -1;// 重置
						return true;
					}
					break;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Drops the bitmaps and the shared instance; using this object afterwards hits the nulled
	 * arrays.
	 */
	public void onRelease()
	{
		try
		{
			if (bitmap != null)
			{
				for (int i = 0, length = bitmap.length; i < length; i++)
				{
					bitmap[i] = null;
				}
				bitmap = null;
			}
			if (imgUser != null)
			{
				imgUser = null;
			}
			if (sbitMenu != null)
			{
				for (int i = 0; i < menuCount; i++)
				{
					sbitMenu[i] = null;
				}
				sbitMenu = null;
			}
			if (bitMenu != null)
			{
				for (int i = 0, length = bitMenu.length; i < length; i++)
				{
					bitMenu[i] = null;
				}
				bitMenu = null;
			}
			
			if (instance != null)
			{
				instance = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 二级列表框的索引值
	public void setMenuData(int index)
	{
		// Maps bar icon to list row: 0→4, 1→0, 2→1, 5→3, 6→2. Icons 3 and 4 leave -1, so no list
		// opens. The order must follow strButton.
		this.menuSelect = -1;// 重置为不显示状态
		if (index != -1)
		{
			// 不要随意改变顺序, 当前界面索引顺序
			switch (index)
			{
			case 5:
				// 活动
				menuSelect = 3;
				break;
			case 6:
				// 系统
				menuSelect = 2;
				break;
			case 0:
				// 角色属性
				menuSelect = 4;
				break;
			case 1:
				// 物品
				menuSelect = 0;
				break;
			case 2:
				// 组队
				menuSelect = 1;
				break;
			case 3:
				break;
			case 4:
				break;
			}

			// 重新设置子按钮数
			this.cbCount = -1;
			if (menuSelect != -1)
			{
				// A new rectangle array is made for each opening; onDrawButton fills it on the
				// next draw.
				this.cbCount = strButton[menuSelect].length;

				this.rectCButton = null;
				this.rectCButton = new Rect[cbCount];
				for (int i = 0; i < cbCount; i++)
				{
					rectCButton[i] = new Rect();
				}
				this.isShowMenu = true;
			}
		}
	}
}
