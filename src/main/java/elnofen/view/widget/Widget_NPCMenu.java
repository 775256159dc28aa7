/*
 * Singleton NPC dialog overlay. setData fills it from a speaking character, the talk text and the
 * menu labels; onDraw paints it each frame; onTouchEvent turns taps into a chosen entry or a
 * scrollbar drag. Menu entry i matches sceneNpcMenuBody[i] and strMenuMessage[i] in SceneModel by
 * index, so SceneModel must hold the same menu before setData or a tap runs. The last entry acts
 * as close. Drawing refreshes rectMenu and rectBar, which the touch handler hit-tests, so taps
 * work against the last drawn layout.
 */
package elnofen.view.widget;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Region;
import android.view.MotionEvent;

import elnofen.data.Data;
import elnofen.data.role.CharacterBase;
import elnofen.model.FactionModel;
import elnofen.model.SceneModel;
import elnofen.model.TaskModel;
import elnofen.tool.Tool;

public class Widget_NPCMenu {
	/**
	 * 单例对象
	 */
	static Widget_NPCMenu instance = null;
	/**
	 * 是否显示窗口
	 */
	public static boolean isShowWidget = false;
	/**
	 * 图标
	 */
	Bitmap[] imgIcon;
	/**
	 * Scrollbar images: index 0 is a track segment, 1 is the end cap and 3 is the thumb.
	 */
	Bitmap[] imgBar;
	/**
	 * Head picture drawn left of the talk text; it is null when the head name lacks "T_".
	 */
	Bitmap imgNpc;
	/**
	 * 背景
	 */
	Widget_AlertBack alertBack;
	/**
	 * 起点坐标x,y
	 */
	int startX, startY;
	/**
	 * 宽度,高度
	 */
	int showWidth, showHeight;
	/**
	 * 信息
	 */
	String[] strInfo;
	/**
	 * Number of wrapped lines in strInfo; zero hides the widget on the next draw.
	 */
	int infoCount;
	/**
	 * 菜单
	 */
	String[] strMenu;
	/**
	 * Number of menu labels; the last label is the close entry.
	 */
	int menuCount;
	/**
	 * 被选择的项
	 */
	int menuIndex = -1;
	/**
	 * Rows the menu is scrolled up, from 0 to offCount; each row is offsetY pixels.
	 */
	int cmenuIndex = -1;
	/**
	 * Thumb offset from the top of the track, clamped to 0..150.
	 */
	int barY = 0;
	/**
	 * Thumb pixels per scrolled row, 150 / offCount; it stays 0 when five or fewer entries fit.
	 */
	int moveY = 0;
	/**
	 * True from a press on the thumb until ACTION_UP.
	 */
	boolean isDownBar = false;
	Rect rectBar = null;
	/**
	 * 坐标
	 */
	int oldX = 0;
	/**
	 * Last pointer position seen while dragging; a move of 4 pixels or more from it scrolls one
	 * row.
	 */
	int oldY = 0;
	/**
	 * 移动次数
	 */
	int offCount = 0;
	/**
	 * 按钮矩形
	 */
	Rect[] rectMenu = null;
	/**
	 * Row height of the menu; the 250-pixel clip in onDrawMenu shows five rows.
	 */
	final int offsetY = 50;
		
	/**
	 * Name drawn centred at the top, taken from the player argument of setData.
	 */
	String strNpcName = null;

	/**
	 * 构造函数
	 */
	public Widget_NPCMenu() {
		try {
			alertBack = null;
			// All later layout is relative to the box the background computes in setData(440, 470,
			// true). A load failure is printed and leaves the widget partly built.
			alertBack = new Widget_AlertBack();
			alertBack.setData(440, 470, true);
			startX = alertBack.startX;
			startY = alertBack.startY;
			showWidth = alertBack.showWidth;
			showHeight = alertBack.showHeight;
			// 启动对话图片icon
			imgIcon = null;
			imgIcon = new Bitmap[7];
			// Images talk/1..7 go to indices 0..6; onDrawMenu uses indices 1, 2, 3, 5 and 6.
			for (int i = 0; i < 7; i++) {
				imgIcon[i] = Tool.getInstance().loadBitmap(
						"talk/" + (i + 1) + ".png");
			}
			imgBar = null;
			imgBar = new Bitmap[4];
			for(int i =0;i<4;i++)
			{
				imgBar[i]= Tool.getInstance().loadBitmap("alert/" + (i + 11) + ".png");
			}
			rectBar = null;
			rectBar= new Rect();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * 得到单例
	 * @return
	 */
	public static Widget_NPCMenu getInstance() {
		// onRelease clears the instance, so the next call builds a new widget and reloads every
		// bitmap.
		if (instance == null) {
			instance = new Widget_NPCMenu();
		}
		return instance;
	}
	
	public void DealSelectMenu()
	{
		// Acts on the row at menuIndex, which must be valid. Type -1 reads a command id from
		// column 3 of strMenuMessage: ids 1 and 3 open the task talk, and any other id leaves the
		// menu open. Type 0 requests the task and opens the shop. Types 5 and 4 send faction
		// queries 3 and 5. Every other type requests the task, and type 3 also turns on the
		// loading flag.
		byte selectType=SceneModel.getInstance().sceneNpcMenuBody[menuIndex].type;
		switch(selectType)
		{
			case -1:
				byte commandID = Byte.parseByte(SceneModel.getInstance().strMenuMessage[menuIndex][3]);
				switch (commandID) {
				case 1:
				case 3:
					Widget_TaskTalk.getInstance().onInit(menuIndex,
							commandID);
					isShowWidget = false;
					menuIndex = -1;
					break;
				}
				break;
			case 0:
				TaskModel.getInstance().SendTaskCatch(menuIndex);
				isShowWidget = false;
				menuIndex = -1;
				Widget_Shop.getInstance().Init();
				break;
			case 5:
				FactionModel.getInstance().SendFactionQuery(
						(byte) 3, "0", "");
				isShowWidget = false;
				break;
			case 4:
				FactionModel.getInstance().SendFactionQuery(
						(byte) 5, "0", "");
				isShowWidget = false;
				break;
			default:
				if (selectType == 3) {
					Data.isShowLoading = true;
				}
				TaskModel.getInstance().SendTaskCatch(menuIndex);
				isShowWidget = false;
				break;
			}
	}
	/**
	 * 绘图
	 * @param canvas
	 * @param paint
	 */
	public void onDraw(Canvas canvas, Paint paint) {
		try {
			if (isShowWidget) {
				// Dims the whole view behind the dialog, then restores full opacity for the
				// drawing that follows.
				paint.setColor(Color.argb(0xCC, 0x22, 0x1f, 0x1f));
				Tool.getInstance().fillRoundRect(canvas, paint, 0, 0,
						Data.VIEW_WIDTH, Data.VIEW_HEIGHT, 6, 6);
				paint.setAlpha(255);

				if (alertBack != null) {
					alertBack.onDraw(canvas, paint);
				}
				if (strNpcName!= null) {
					paint.setTextSize(24);
					float npcNameSize = paint.measureText(strNpcName);
					// Centres the name across the view; its baseline is one text height plus 4
					// below the box top.
					int npcNameOffsetX = (int) (Data.VIEW_WIDTH - npcNameSize) / 2;
					int npcNameOffsetY = (int) (startY + paint.getTextSize() + 4);
					Tool.getInstance().drawText(strNpcName, canvas, paint, npcNameOffsetX, npcNameOffsetY, Color.WHITE, Color.BLACK);
				}

				onDrawNpcTalk(canvas, paint);
				onDrawMenu(canvas, paint);
				ongDrawBar(canvas,paint);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 绘菜单
	 * @param canvas 画板
	 * @param paint 画笔
	 */
	public void onDrawMenu(Canvas canvas, Paint paint) {
		try {
			// The clip spans from 26 above the first baseline down 250 pixels, which is five rows
			// of offsetY.
			int tempX = startX + 15;
			int tempY = startY + 230;
			int bottomBound=tempY - 26+250;
			canvas.clipRect(tempX, tempY - 26, tempX + showWidth, bottomBound, Region.Op.REPLACE);
			if (menuCount > 0) {
				// Scrolling shifts rows by whole rows. With cmenuIndex 2 the first baseline moves
				// 100 up, and rows 2 to 6 fill the window.
				tempY = tempY - cmenuIndex * offsetY;
				for (int i = 0; i < menuCount; i++) {
					paint.setTextSize(22);
					if (menuIndex == i) {
						Tool.getInstance().drawText(
								strMenu[i],
								canvas,
								paint,
								tempX + 35,
								tempY, Color.YELLOW,
								Color.BLACK);
					} else {
						Tool.getInstance().drawText(
								strMenu[i],
								canvas,
								paint,
								tempX + 35,
								tempY, Color.CYAN,
								Color.BLACK);
					}
					int textheight = (int)(paint.getTextSize())+2;
 					// The last entry always gets icon 1 and is never looked up in SceneModel.
 					// Other entries get an icon by type, and type -1 entries by command id; any
 					// other value draws no icon.
 					if (i == menuCount - 1) {
 						canvas.drawBitmap(imgIcon[1], tempX, tempY - paint.getTextSize() - 3, paint);
 					} else {
 						switch(SceneModel.getInstance().sceneNpcMenuBody[i].type)
 						{
 							case 0://服务员上
 								canvas.drawBitmap(imgIcon[5], tempX, tempY - textheight, paint);
 								break;
 							case 1:
 								canvas.drawBitmap(imgIcon[6], tempX, tempY - textheight, paint);
 								break;
 							case - 1:
 								byte commandID = Byte.parseByte(SceneModel.getInstance().strMenuMessage[i][3]);
 								switch (commandID) {
 								case 0:
 								case 4:
 									canvas.drawBitmap(imgIcon[3], tempX, tempY - textheight, paint);
 									break;
 								case 1:
 								case 3:
 									canvas.drawBitmap(imgIcon[2], tempX, tempY - textheight, paint);
 									break;
 								}
 						break;
					}
 					}
					// The hit box is cut to the visible window. A row scrolled out gets an empty
					// box, so a tap there misses.
					rectMenu[i].set(tempX-5,tempY-10,tempX+showWidth-60,(int)(tempY+paint.getTextSize()+10));
					if (!rectMenu[i].intersect(tempX, bottomBound - 250, tempX + showWidth, bottomBound)) {
						rectMenu[i].setEmpty();
					}
					tempY = tempY + offsetY;
				}
				// The clip is reset only on this path; with no entries the widget hides instead of
				// drawing.
				canvas.clipRect(0, 0,Data.VIEW_WIDTH, Data.VIEW_HEIGHT, Region.Op.REPLACE);
			} else {
				isShowWidget = false;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 绘NPC图片
	 * @param canvas 画板
	 * @param paint 画笔
	 */
	public void onDrawNpcTalk(Canvas canvas, Paint paint) {
		try {
			// The picture sits 20 left of the box edge; text lines start 124 right of it, 65 down,
			// 22 apart.
			int tempX = startX+4;
			int tempY = startY;
			if (infoCount > 0) {
				if (imgNpc != null){
					canvas.drawBitmap(imgNpc, tempX-20, tempY, paint);
				}
				paint.setColor(Color.YELLOW);
				for (int i = 0; i < infoCount; i++) {
					paint.setTextSize(20);
					if (strInfo != null) {
						if (strInfo[i] != null) {
							canvas.drawText(strInfo[i], tempX + 120, tempY+65 + i * 22,
									paint);
						}
					}
				}
			} else {
				isShowWidget = false;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 初始化
	 */
	public void onInit() {
	}

	/**
	 * 释放
	 */
	public void onRelease() {
		try {
			// Besides freeing the images, this clears the singleton so the next getInstance starts
			// fresh.
			isShowWidget = false;
			for (int i = 0; i < 7; i++) {
				imgIcon[i] = null;
			}
			imgIcon = null;
			if(imgBar!= null)
			{
				for(int i = 0;i<4;i++)
				{
					imgBar[i]= null;
				}
				imgBar= null;
			}
			if (alertBack != null) {
				alertBack.onRelase();
				alertBack = null;
			}
			imgNpc = null;
			if (instance != null) {
				instance = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * touch操作
	 * @param event
	 */
	public void onTouchEvent(MotionEvent event) {
		try {
			
			if (isShowWidget) {
				// A touch that the background consumes closes the dialog before any other
				// handling.
				if (alertBack.onTouchEvent(event)) {
					isShowWidget = false;
				} else {
					int action = event.getAction();
					// While dragging, DOWN and MOVE are handled alike, and each step of 4 or more
					// pixels scrolls one row. When barY hits 0 or 150 it is clamped and the row
					// index stays unchanged. Example: 8 entries give moveY 50, so three downward
					// steps take barY 0, 50, 100, 150 and cmenuIndex 0 to 3, and a fourth step
					// only clamps.
					if(isDownBar)
					{
						
						switch (action) {
						case MotionEvent.ACTION_DOWN:
						case MotionEvent.ACTION_MOVE:
							int movex = (int) event.getX();
							int movey = (int) event.getY();
							if (oldY - movey >=4) {
								barY =barY - moveY;
								if (barY <0) {
									barY = 0;
								}
								else
								{
									cmenuIndex = cmenuIndex -1;
									if(cmenuIndex<0)
										cmenuIndex =0;
								}
							}
							if(oldY - movey<=-4)
							{
								barY =barY+ moveY;
								if (barY >150) {
									barY = 150;
								}
								else
								{
									cmenuIndex = cmenuIndex +1;
									if(cmenuIndex>offCount)
										cmenuIndex =offCount;
								}
							}
							oldX = movex;
							oldY = movey;
							break;
						case MotionEvent.ACTION_UP:
							isDownBar = false;
							break;
						}
					}
					else
					{
					touchSwitch:
					switch (action) {
					case MotionEvent.ACTION_DOWN:
						int x = (int) event.getX();
						int y = (int) event.getY();
						
							// A press on a row selects it and skips the thumb test through the
							// labelled break; otherwise a press inside rectBar starts a drag.
							if (menuCount > 0 && rectMenu != null) {
								for (int i = 0; i < menuCount; i++) {
									if (rectMenu[i] != null) {
										if (rectMenu[i].contains(x, y)) {
											menuIndex = i;
											// 选中菜单项时不再检测滚动条
											break touchSwitch;
										}
									}
								}
							}
							if(rectBar != null)
							{
								if(rectBar.contains(x,y))
								{
									isDownBar =true;
								}
							}
						break;
					case MotionEvent.ACTION_UP:
						// Release acts on the row picked at press, wherever the finger now is: an
						// earlier row is dispatched, and the last row closes the dialog.
						if (menuIndex >= 0) {
							if (menuIndex < menuCount - 1) {
								DealSelectMenu();
							} else if (menuIndex == menuCount - 1) {
								isShowWidget = false;
							}
							menuIndex = -1;
						}
						break;
					}
				}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void ongDrawBar(Canvas canvas,Paint paint) {
		try {
			// The track sits 30 in from the right edge and 250 above the bottom. It is a 24-pixel
			// cap, six 30-pixel segments and a bottom cap, so the 0..150 thumb travel stays on the
			// 180-pixel track.
			int tempX = startX + showWidth - 30;
			int tempY = startY + showHeight - 250;
			Tool.getInstance().drawRegion(canvas, imgBar[1], 0, 0, 25, 24, 3, tempX-4, tempY, paint);
			tempY = tempY+24;
			int rowY = tempY;
			for(int i = 0;i<6;i++)
			{
				rowY = tempY + 30*i;
				canvas.drawBitmap(imgBar[0], tempX, rowY, paint);
			}
			canvas.drawBitmap(imgBar[1], tempX-4, rowY+30, paint);
			tempX =tempX-2;
			tempY =tempY+barY;
			canvas.drawBitmap(imgBar[3], tempX, tempY, paint);
			if(rectBar!= null)
			{
				// The hit box is 50 by 60, starting 10 up and left of the thumb's corner.
				rectBar.set(tempX-10,tempY-10,tempX+40,tempY+50);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	
	/**
	 * 显示NPC对话内容
	 * @param player
	 * @param npcRole
	 * @param content:对话
	 * @param celect:选项
	 */
	public void setData(CharacterBase player, CharacterBase npcRole,
			String content, String[] celect) {
		try {
			// Scroll state resets before validation, even when the data is rejected.
			setRollBar();
			if (player != null && npcRole != null && content != null
					&& content != null && (!content.equalsIgnoreCase(""))
					&& content != "" && celect != null) {
				Widget_TalkBack.getInstance().setTalkData(player, npcRole);
				int celectNum = celect.length;
				// With exactly two labels, one choice plus close, some first-entry types skip the
				// dialog. Faction types 31, 32 and 35 request the task at once. Type -1 with a
				// command id other than 0 or 4 goes straight to DealSelectMenu. menuIndex 0 makes
				// these reads and that call use the first entry.
				if(celectNum>=2)
				{
					menuIndex=0;
					byte npcMenuType = SceneModel.getInstance().sceneNpcMenuBody[menuIndex].type;
					byte commandId = 0;
					if (npcMenuType < 0){
						commandId = Byte.parseByte(SceneModel.getInstance().strMenuMessage[menuIndex][3]);
					}
					// 只有一个选项时直接处理，不显示对话框
					boolean faction_get_task =(npcMenuType ==31||npcMenuType ==32||npcMenuType ==35);
					boolean seakTask =(npcMenuType==1||npcMenuType==3);
					if(faction_get_task&&celectNum==2)
					{
						isShowWidget =false;
						TaskModel.getInstance().SendTaskCatch(menuIndex);
						return;
					}
					if(!seakTask&&npcMenuType !=12&&npcMenuType ==-1&&commandId!=0&&commandId!=4&&celectNum==2)
						{
      						isShowWidget =false;
      						DealSelectMenu();
      						return;
  						}
				}
				menuIndex = -1;
				imgNpc = null;
				strNpcName = player.roleName;
				// Loads the head image from talkhead/<name>.png, only when the name contains "T_".
				if (player.headBitmapName != null && player.headBitmapName.indexOf("T_") != -1) {
					imgNpc = Tool.getInstance().loadBitmap("talkhead/" + player.headBitmapName + ".png");
				}
				Paint paint = new Paint();
				paint.setTextSize(22);
				// Wraps the content to the box width less 130, measured at 22-pixel text.
				strInfo = Tool.getInstance().StringFormat(content, (showWidth - 130), paint);
				infoCount = strInfo.length;
				if (celect != null) {
					strMenu = celect;
					menuCount = strMenu.length;
					if (menuCount > 0) {
						rectMenu = null;
						rectMenu = new Rect[menuCount];
						for (int i = 0; i < menuCount; i++) {
							rectMenu[i] = new Rect();
						}
						// Only more than five entries scroll. With 12 entries, offCount is 7 and
						// moveY is 21, so seven steps reach barY 147 and cmenuIndex 7.
						if (menuCount > 5) {
							offCount = menuCount - 5;
							moveY = 150 / offCount;
						}
					}
				}
				isShowWidget = true;
			} else {
				isShowWidget = false;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Returns the menu and thumb to the unscrolled position; setData calls it first.
	 */
	public void setRollBar()
	{
		offCount = 0;
		moveY = 0;
		cmenuIndex = 0;
		barY =0;
	}
}
