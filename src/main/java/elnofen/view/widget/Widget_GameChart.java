/*
 * Implements an in-game chat window drawn onto a Canvas over a full-screen alert backdrop, kept as
 * a lazily created singleton. Each draw pass paints the backdrop, title, message list, send-type
 * button and its popup, input row, scroll bar and per-message context menu. While drawing, it
 * fills the Rect fields that onTouchEvent later hit-tests, so a frame must be drawn before touches
 * can land. A touch down only records which control was pressed; the matching touch up acts on it
 * and resets the index to -1. Incoming text goes through onDealData into IMData, and drafts built
 * by showDialog or addItem are sent through IMModel.SendRoleChart.
 */
package elnofen.view.widget;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Region;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import cn.ralnevan.g13000203.NetGameActivity;
import cn.ralnevan.g13000203.R;

import elnofen.data.Data;
import elnofen.data.im.IMData;
import elnofen.data.map.control.GameInfo;
import elnofen.model.IMModel;
import elnofen.model.ItemModel;
import elnofen.model.SceneModel;
import elnofen.model.TeamModel;
import elnofen.tool.Tool;
import elnofen.view.widget.text.TextView;

public class Widget_GameChart {
	/**
	 * Static switch read by onDraw and onTouchEvent; onInit sets it, and onRelease, the backdrop
	 * close, or the mail menu action clears it.
	 */
	public static boolean isShowWidget = false;
	/**
	 * Pixel height of one text row; onDrawMsg divides the stacked message height by it to get a
	 * row count.
	 */
	final int offsetH = 19;
	/**
	 * Created by getInstance and cleared by onRelease, so the next getInstance builds a new widget
	 * with freshly loaded bitmaps.
	 */
	static Widget_GameChart instance = null;

	Widget_AlertBack alertBack = null;// 上层背景
	/**
	 * Copied from alertBack in the constructor; every drawing offset in this class is relative to
	 * these.
	 */
	int startX = 0, startY = 0, showWidth = 0, showHeight = 0;
	final String strTitle = "游戏聊天";
	/**
	 * Index 0 is drawn for a control in its normal state, index 1 when its pressed or selected
	 * index is not -1.
	 */
	Bitmap imgIcon[] = null;// 图片集合
	/**
	 * Indexed by typeIndex; sendType maps each position to the code sent to the server, and index
	 * 5 hides the input row.
	 */
	final String strButton[] = { "当前", "私聊", "世界", "队伍", "帮派", "系统" };
	final String strMenu[] = { "回复信息", "加为好友", "发送邮件", "查看物品", "道具传送",
			"邀请组队" };
	int menuCount = 0, menuIndex = -1;// 0联系人右键菜单
	Rect insertRect[] = null;
	int insertIndex = -1;// 0插入物品按钮
	byte butIndex = -1;// 0发送类型按钮
	Rect butRect = null;
	byte typeMenuIndex = -1;// 发送类型右键菜单
	/**
	 * Also the index into strButton, so it must stay within 0..5.
	 */
	byte typeIndex = 0;// 发送类型 0当前,1私聊
	Rect writeRect = null;
	byte writeIndex = -1;// 0输入框
	String writeMsg = null;// 输入框输入信息
	Rect choiceRect = null;// 插入物品按钮
	byte choiceIndex = -1;
	byte sendIndex = -1;
	byte clearIndex = -1;
	Rect sendRect = null, cleanRect = null;// 发送，清空按钮
	/**
	 * Raw draft, including any item tags added by addItem; writeMsg holds the same text after
	 * showMsg strips the tags.
	 */
	String strMsg = null;// 输入信息
	/**
	 * Set by setRoleData or the reply menu action; a send is only made with it when sendType
	 * returns 0.
	 */
	String roleID = null;// 接受者编号
	String roleName = null;// 接受者姓名
	byte tSendIndex = -1;// 0 发送
	int butCount = -1;
	Rect rectButMenu[] = null;
	Bitmap imgBar[] = null;// 滚动条图片
	/**
	 * barY is the thumb offset below the track's top cap, clamped to 0..240 while dragging.
	 */
	int barY = 0, moveY = 0;// 图片绘制坐标Y，每次需移动的高度
	boolean isDownBar = false;// 是否按下滚动条
	Rect rectBar = null;// 滚动矩形
	int oldX = 0, oldY = 0;// 触控时起始坐标
	/**
	 * count is the number of rows past the 17 that fit, and curIndex is the current scroll step,
	 * kept within 0..count.
	 */
	int count = 0, curIndex = 0;// 需要移动次数，当前索引值
	int allMsgCount = 0;// 消息总行数
	/**
	 * listCount mirrors imData.size() as of the last onDealList call; curMsgIndex is the message
	 * the context menu acts on.
	 */
	int listCount = 0, curMsgIndex = 0;// 消息数量，菜单中当前消息索引
	/**
	 * Index of the message pressed on touch down, or -1; onDrawMsg highlights it, and touch up
	 * consumes it.
	 */
	int sMsgIndex = -1;
	/**
	 * One hit rectangle per message index, reallocated by onDealList and filled by onDrawMsg.
	 */
	Rect rectMsg[] = null;// 消息坐标区域
	IMData imData = null;
	/**
	 * Message found on touch down, read again on the following touch up.
	 */
	TextView text = null;

	/**
	 * Non-null while the chat dialog is open; showDialog builds a dialog only when it is null, and
	 * both dialog buttons clear it.
	 */
	LayoutInflater factory = null;

	/** 获得实例 **/
	public static Widget_GameChart getInstance() {
		if (instance == null) {
			instance = new Widget_GameChart();
		}
		return instance;
	}

	/**
	 * Sizes the backdrop to the full view and takes its layout, loads the bitmaps, and allocates
	 * every hit Rect up front so that drawing only calls set() on them. An exception is printed
	 * and leaves the remaining fields unset.
	 */
	public Widget_GameChart() {
		try {
			alertBack = null;
			alertBack = new Widget_AlertBack();
			alertBack.setData(Data.VIEW_WIDTH, Data.VIEW_HEIGHT, true);
			this.startX = alertBack.startX;
			this.startY = alertBack.startY;
			this.showWidth = alertBack.showWidth;
			this.showHeight = alertBack.showHeight;

			this.imgIcon = null;
			this.imgIcon = new Bitmap[2];
			this.imgIcon[0] = Tool.getInstance().loadBitmap("alert/19.png");
			this.imgIcon[1] = Tool.getInstance().loadBitmap("alert/20.png");
			// 初始化滚动条图片
			imgBar = null;
			imgBar = new Bitmap[4];
			// Loads imgBar[i] from the file numbered i + 11, so i = 0 reads alert/11.png and i = 3
			// reads alert/14.png.
			for (int i = 0; i < imgBar.length; i++) {
				imgBar[i] = Tool.getInstance().loadBitmap(
						"alert/" + (i + 11) + ".png");
			}

			this.writeRect = null;
			this.writeRect = new Rect();
			this.choiceRect = null;
			this.choiceRect = new Rect();
			this.sendRect = null;
			this.sendRect = new Rect();
			this.cleanRect = null;
			this.cleanRect = new Rect();
			this.butRect = null;
			this.butRect = new Rect();
			// The popup rect array is sized from the label array, so both stay at 6 entries.
			this.butCount = this.strButton.length;
			this.rectButMenu = null;
			this.rectButMenu = new Rect[this.butCount];
			for (int i = 0; i < this.rectButMenu.length; i++) {
				this.rectButMenu[i] = new Rect();
			}
			rectBar = null;
			rectBar = new Rect();
			this.menuCount = this.strMenu.length;
			this.rectMenu = new Rect[this.menuCount];
			for (int i = 0; i < this.rectMenu.length; i++) {
				this.rectMenu[i] = new Rect();
			}
			this.imData = null;
			this.imData = new IMData(25);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Shows the widget and closes the send-type popup; the draft, recipient and scroll state are
	 * left as they were.
	 */
	public void onInit() {
		try {
			Widget_GameChart.isShowWidget = true;
			this.isShowButMenu = false;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Field initializers run before the constructor body, so the null here is replaced by the
	 * array that the constructor allocates.
	 */
	Rect rectMenu[] = null;
	boolean isShowMenu = false;
	boolean isShowButMenu = false;

	/**
	 * Layers are painted in call order, so the context menu covers the buttons and the bag panel
	 * covers everything else.
	 */
	public void onDraw(Canvas canvas, Paint paint) {
		try {
			if (Widget_GameChart.isShowWidget) {
				paint.setAlpha(255);
				if (alertBack != null) {
					alertBack.onDraw(canvas, paint);
				}
				// 绘制标题
				if (strTitle != null) {
					paint.setTextSize(24f);
					// Centres the title across the whole view: x = (VIEW_WIDTH - text width) / 2.
					Tool.getInstance().drawText(
							strTitle,
							canvas,
							paint,
							(int) (Data.VIEW_WIDTH - paint
									.measureText(strTitle)) / 2,
							(int) (startY + paint.getTextSize() + 4), Color.WHITE,
							Color.BLACK);
				}
				// 绘制聊天框背景
				paint.setColor(Color.argb(80, 0, 0, 0));
				Tool.getInstance().fillRect(canvas, paint, startX + 7,
						startY + 42, showWidth - 50, showHeight - 98);
				paint.setAlpha(255);
				// 绘制聊天内容
				canvas.clipRect(startX + 6, startY + 42, startX + showWidth
						- 50, startY + showHeight - 54, Region.Op.REPLACE);
				this.onDrawMsg(canvas, paint);
				canvas.clipRect(0, 0, Data.VIEW_WIDTH, Data.VIEW_HEIGHT, Region.Op.REPLACE);
				this.onDrawButton(canvas, paint);
				this.onDrawWrite(canvas, paint);
				this.onDrawRollBar(canvas, paint);
				this.onDrawMenu(canvas, paint);

				// The bag panel uses fixed coordinates; its exit bitmap at 560,54 matches the
				// 560..600 by 50..90 region that onTouchEvent tests to close it.
				if (Widget_BagInfo.isShow) {
					Widget_Common.getInstance().drawFrame(canvas, paint, 200,
							50, 600, 480);
					Widget_BagInfo
							.getInstance()
							.onDraw(canvas, paint, 200 + 4, 50, 600 - 4, 480 - 4);
					canvas.drawBitmap(Widget_Common.getInstance().exit, 560, 54, paint);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** 绘制头像 **/
	public void onDrawHead(Canvas canvas, Paint paint) {
	}

	/** 绘制消息 **/
	public void onDrawMsg(Canvas canvas, Paint paint) {
		try {
			int curX = this.startX + 12;
			int curY = this.startY + this.showHeight - 38;
			paint.setTextSize(18f);
			int count = 0;
			int allMsg = 0;
			for (int i = listCount - 1; i >= 0; i--) {
				TextView data = imData.search(i);
				if (data == null) {
					// Stops at the first index that IMData cannot return.
					break;
				}
				int rowCount = data.rowCount;
				allMsg += rowCount * 19 + 5;
				int yPos = curY - allMsg + curIndex * 19;
				if (sMsgIndex == i) {
					paint.setColor(Color.argb(255, 0, 0, 0));
					Tool.getInstance().fillRoundRect(canvas, paint, curX - 2,
							yPos - 18, showWidth - 80, rowCount * 19 + 5, 4, 4);
					paint.setAlpha(255);
				}
				data.onDraw(canvas, paint, curX, yPos, 255);
				// rectMsg stays null until onDealList has seen at least one message.
				if (rectMsg != null && rectMsg[i] != null) {
					rectMsg[i].set(curX - 5, yPos - 5, showWidth + curX - 80,
							yPos + rowCount * 19 + 5);
				}
			}
			// Converts stacked pixels to rows and sets the scroll range; allMsg 500 gives
			// ceil(26.3) = 27 rows, count 10 and moveY 27. At 17 rows or fewer, count and moveY
			// keep their earlier values, which setRollBar resets to 0 on every list change.
			int allRowCount = (int) Math.ceil(allMsg / (double) offsetH);
			if (allRowCount > 17) {
				count = allRowCount - 17;
				this.count = count;
				this.moveY = 270 / this.count;// 每次需要移动的高度
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** 绘制滚动条 **/
	public void onDrawRollBar(Canvas canvas, Paint paint) {
		try {
			int curX = startX + showWidth - 35;
			int curY = startY + 80;
			Tool.getInstance().drawRegion(canvas, imgBar[1], 0, 0, 25, 24, 3,
					curX - 4, curY, paint);
			int barPos = 0;
			for (int i = 0; i < 9; i++) {
				barPos = curY + 24 + i * 30;
				canvas.drawBitmap(imgBar[0], curX, barPos, paint);
			}
			canvas.drawBitmap(imgBar[1], curX - 4, barPos + 30, paint);
			curX -= 2;
			curY = curY + 24 + this.barY;
			canvas.drawBitmap(imgBar[3], curX, curY, paint);
			if (this.rectBar != null) {
				this.rectBar.set(curX - 10, curY - 10, curX + 50, curY + 60);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** 绘制按钮 **/
	public void onDrawButton(Canvas canvas, Paint paint) {
		try {
			if (!isShowButMenu) {
				int tX = this.startX + 7;
				int tY = this.startY + this.showHeight - 50;
				if (butIndex != -1) {
					canvas.drawBitmap(imgIcon[1], tX, tY + 4, paint);
				} else {
					canvas.drawBitmap(imgIcon[0], tX, tY + 4, paint);
				}
				if (this.butRect != null) {
					this.butRect.set(tX - 5, tY - 5, tX + 98, tY + 45);
				}
				paint.setTextSize(20);
				Tool.getInstance().drawText(
						strButton[typeIndex],
						canvas,
						paint,
						(int) ((tX + 98) - (98 + paint
								.measureText(strButton[typeIndex])) / 2),
						tY + 28, Color.WHITE, Color.BLACK);
			}
			/** 绘制发送按钮右键菜单 **/
			this.onDrawButMenu(canvas, paint);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** 绘制按钮右键菜单 **/
	public void onDrawButMenu(Canvas canvas, Paint paint) {
		try {
			if (isShowButMenu) {
				int tX = this.startX + 4;
				int tY = this.startY + this.showHeight - this.butCount * 41;
				Widget_Common.getInstance().drawFrame(canvas, paint, tX, tY,
						tX + 106, tY + butCount * 41, Color.BLACK);
				for (int i = 0; i < this.butCount; i++) {
					int yPos = tY + 3 + i * 40;
					if (this.typeMenuIndex == i) {
						canvas.drawBitmap(imgIcon[1], tX + 4, yPos, paint);
					} else {
						canvas.drawBitmap(imgIcon[0], tX + 4, yPos, paint);
					}
					if (this.rectButMenu[i] != null) {
						this.rectButMenu[i].set(tX - 1, yPos - 3, tX + 98,
								yPos + 42);
					}
					paint.setTextSize(20);
					int offSetX = (int) ((tX + 106) - (106 + paint
							.measureText(this.strButton[i])) / 2);
					Tool.getInstance().drawText(this.strButton[i], canvas,
							paint, offSetX, yPos + 25, Color.WHITE, Color.BLACK);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** 菜单绘制 **/
	public void onDrawMenu(Canvas canvas, Paint paint) {
		try {
			if (isShowMenu) {
				int tX = this.startX + this.showWidth - 180;
				int tY = this.startY + 100;
				Widget_Common.getInstance().drawFrame(canvas, paint, tX, tY, tX + 106,
						tY + 4 + this.menuCount * 41, Color.BLACK);
				for (int i = 0; i < this.menuCount; i++) {
					int curY = tY + 6 + i * 40;
					if (this.menuIndex == i) {
						canvas.drawBitmap(imgIcon[1], tX + 4, curY, paint);
					} else {
						canvas.drawBitmap(imgIcon[0], tX + 4, curY, paint);
					}
					if (this.rectMenu[i] != null) {
						this.rectMenu[i].set(tX - 1, curY - 3, tX + 98,
								curY + 42);
					}
					paint.setTextSize(20);
					int offSetX = (int) ((tX + 106) - (106 + paint
							.measureText(this.strMenu[i])) / 2);
					Tool.getInstance().drawText(this.strMenu[i], canvas, paint,
							offSetX, curY + 25, Color.WHITE, Color.BLACK);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** 绘制输入框 **/
	public void onDrawWrite(Canvas canvas, Paint paint) {
		try {
			if( this.typeIndex != 5 ){
				int tX = this.startX + 110, tY = this.startY + this.showHeight
						- 52;
				int tWidth = this.showWidth - 480;
				paint.setColor(Color.argb(80, 0, 0, 0));
				Tool.getInstance().fillRoundRect(canvas, paint, tX, tY, tWidth, 45,
						4, 4);
				paint.setAlpha(255);
				if (this.writeIndex != -1) {
					paint.setColor(Color.WHITE);
					Tool.getInstance().drawRoundRect(canvas, paint, tX, tY,
							tWidth, 45, 4, 4);
				}
				// Clips the text to 70 px short of the box width, so long drafts are cut off
				// instead of running into the buttons.
				canvas.clipRect(tX, tY, tX + tWidth - 70, tY + 45, Region.Op.REPLACE);
				paint.setTextSize(20);
				if (this.writeMsg != null) {
					paint.setColor(Color.WHITE);
					// Private chat shows the recipient name as a prefix on both the draft and the
					// placeholder.
					if (this.typeIndex == 1 && this.roleName != null) {
						canvas.drawText(this.roleName + ":" + writeMsg, tX + 5,
								tY + 30, paint);
					} else {
						canvas.drawText(writeMsg, tX + 5, tY + 30, paint);
					}
				} else {
					paint.setColor(Color.rgb(133, 126, 124));
					String str = "";
					if (this.typeIndex == 1 && this.roleName != null) {
						str = this.roleName + ":";
					}
					canvas.drawText(str + "点击输入聊天内容...", tX + 5,
							tY + 30, paint);
				}
				if (this.writeRect != null) {
					this.writeRect.set(tX, tY, tX + tWidth, tY + 45);
				}
				canvas.clipRect(0, 0, Data.VIEW_WIDTH, Data.VIEW_HEIGHT, Region.Op.REPLACE);
				// 输入框右侧的按钮
				tX += tWidth + 10;
				tY += 6;
				if (this.choiceIndex != -1) {
					canvas.drawBitmap(imgIcon[1], tX, tY, paint);
				} else {
					canvas.drawBitmap(imgIcon[0], tX, tY, paint);
				}
				paint.setTextSize(20);
				Tool.getInstance().drawText(
						"插入物品",
						canvas,
						paint,
						(int) ((tX + 98) - (98 + paint.measureText("插入物品")) / 2),
						tY + 25, Color.WHITE, Color.BLACK);
				if (this.choiceRect != null) {
					this.choiceRect.set(tX - 10, tY - 5, tX + 98, tY + 45);
				}
				tX += 115;
				if (this.sendIndex != -1) {
					canvas.drawBitmap(imgIcon[1], tX, tY, paint);
				} else {
					canvas.drawBitmap(imgIcon[0], tX, tY, paint);
				}
				paint.setTextSize(20);
				Tool.getInstance().drawText(
						"发送",
						canvas,
						paint,
						(int) ((tX + 98) - (98 + paint.measureText("发送")) / 2),
						tY + 25, Color.WHITE, Color.BLACK);
				if (this.sendRect != null) {
					this.sendRect.set(tX - 10, tY - 5, tX + 98, tY + 45);
				}
				tX += 115;
				if (this.clearIndex != -1) {
					canvas.drawBitmap(imgIcon[1], tX, tY, paint);
				} else {
					canvas.drawBitmap(imgIcon[0], tX, tY, paint);
				}
				paint.setTextSize(20);
				Tool.getInstance().drawText(
						"清空",
						canvas,
						paint,
						(int) ((tX + 98) - (98 + paint.measureText("发送")) / 2),
						tY + 25, Color.WHITE, Color.BLACK);
				if (this.cleanRect != null) {
					this.cleanRect.set(tX - 10, tY - 5, tX + 98, tY + 45);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** 释放 **/
	public void onRelease() {
		try {
			Widget_GameChart.isShowWidget = false;
			if (imgIcon != null) {
				for (int i = 0; i < imgIcon.length; i++) {
					imgIcon[i] = null;
				}
				imgIcon = null;
			}
			if (this.alertBack != null) {
				this.alertBack.onRelase();
				this.alertBack = null;
			}
			if(this.imData != null){
				this.imData.removeAll();
				this.imData = null;
			}
			if (instance != null) {
				instance = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Expects a strButton index, 0..5.
	 */
	public void setSendType(byte type) {
		this.typeIndex = type;
	}

	/**
	 * Maps the UI type index to the server's chat type: 1→0, 2→4, 3→1, 4→3, 5→5, and 0 or anything
	 * else → 2. Code 0 is the only one that uses roleID as recipient.
	 */
	byte sendType(byte type) {
		int tSendIndex = 2;
		switch (type) {
		case 1:
			tSendIndex = 0;
			break;
		case 2:
			tSendIndex = 4;
			break;
		case 3:
			tSendIndex = 1;
			break;
		case 4:
			tSendIndex = 3;
			break;
		case 5:
			tSendIndex = 5;
			break;
		}
		return (byte) tSendIndex;
	}

	public void setRoleData(String roleID, String roleName) {
		this.roleID = roleID;
		this.roleName = roleName;
	}

	/** 触屏事件 **/
	public void onTouchEvent(MotionEvent event) {
		try {
			if (Widget_GameChart.isShowWidget) {
				int action = event.getAction();
				/** 背包展示 **/
				if (Widget_BagInfo.isShow) {
					int iX = (int) event.getX();
					int iY = (int) event.getY();
					if (iX > 560 && iX < 560 + 40 && iY > 50 && iY < 50 + 40) {
						Widget_BagInfo.getInstance().Release();
					} else {
						Widget_BagInfo.getInstance().onTouchEvent(event);
					}
				} else {
					/** 菜单判断 **/
					if (isShowMenu) {
						switch (action) {
						case MotionEvent.ACTION_DOWN: {
							int iX = (int) event.getX();
							int iY = (int) event.getY();
							if (this.rectMenu != null) {
								// break leaves only the loop; the first row containing the point
								// is taken.
								for (byte i = 0; i < this.menuCount; i++) {
									if (this.rectMenu[i] != null) {
										if (this.rectMenu[i].contains(iX, iY)) {
											this.menuIndex = i;
											break;
										}
									}
								}
							}
						}
							break;
						case MotionEvent.ACTION_UP:
							// Actions read the message at curMsgIndex, and a missing IMData or
							// message skips the action without closing the menu.
							if (this.menuIndex != -1) {
								if (this.imData == null) {
									break;
								}
								TextView tData = this.imData
										.search(this.curMsgIndex);
								if (tData == null) {
									break;
								}
								switch (this.menuIndex) {
								case 0:// 回复
									// Switches to private type and calls onDealList, which resets
									// scrolling, before storing the reply target.
									typeIndex = 1;
									onDealList();
									setRoleData(tData.tData.roleID,
											tData.tData.roleName);
									break;
								case 1:// 加为好友
									// Integer.parseInt on roleID throws for non-numeric text, and
									// the outer catch then handles it before the menu-closing
									// lines run.
									IMModel.getInstance()
											.SendRelationOperationAction(
													(byte) 0,
													(byte) 0,
													tData.tData.roleName,
													Integer.parseInt(tData.tData.roleID));
									break;
								case 2:// 邮件
									// Hides the chat widget before opening the mail form.
									isShowWidget = false;
									Widget_MailInfo.getInstance().InitSend(
											tData.tData.roleName);
									break;
								case 3:// 查看
									try {
										// itemCode has the form first-second; "A-B" requests ("A",
										// "B") and "A" requests ("A", ""). split on a non-null
										// string returns at least one element, so the notice
										// appears only when itemCode is null.
										String strCode[] = null;
										if (tData.tData.itemCode != null) {
											strCode = tData.tData.itemCode.split("-");
										}
										if( strCode != null && strCode.length > 0 ){
											if (strCode[0] != null
													&& strCode[0].length() > 0) {
												ItemModel
														.getInstance()
														.SendItemViewInfo(
																strCode[0],
																strCode.length < 2 || strCode[1] == null ? ""
																		: strCode[1],
																true);
											}
										} else {
											Widget_Alert.getInstance().addInfo((byte)0, "提示", "暂无物品可查看!");
										}
									} catch (Exception e) {
										e.printStackTrace();
									}
									break;
								case 4://道具传送
									SceneModel.getInstance().SendSceneAutoWalk((byte) 3, String.valueOf(tData.tData.roleID));
									break;
								case 5://邀请组队
									String str = tData.tData.roleID;
									// Invites only when roleID is longer than one character.
									if(str.length()>1)
										TeamModel.getInstance().sendInvietMember(Integer.parseInt(str));
									break;
								}
							}
							// Any touch up closes the menu, whether or not a row was hit.
							isShowMenu = false;
							this.menuIndex = -1;
							break;
						}
					} else {
						/** 发送类型菜单 **/
						if (isShowButMenu) {
							switch (action) {
							case MotionEvent.ACTION_DOWN: {
								int iX = (int) event.getX();
								int iY = (int) event.getY();
								if (this.rectButMenu != null) {
									for (byte i = 0; i < this.butCount; i++) {
										if (this.rectButMenu[i] != null) {
											if (this.rectButMenu[i].contains(iX,
													iY)) {
												this.typeMenuIndex = i;
												break;
											}
										}
									}
								}
							}
								break;
							case MotionEvent.ACTION_UP:
								// Commits only if the down landed on a row; onDealList then resets
								// scrolling and rebuilds rectMsg. An up with no row selected
								// leaves the popup open.
								if (this.typeMenuIndex != -1) {
									typeIndex = this.typeMenuIndex;
									onDealList();
									isShowButMenu = false;
									typeMenuIndex = -1;
								}
								break;
							}
						} else {
							// Each move of at least 1 px shifts exactly one step whatever the
							// distance, with oldY updated every event. Moving the finger down
							// raises curIndex and barY, revealing older messages.
							if (isDownBar) {
								switch (action) {
								case MotionEvent.ACTION_MOVE:
								case MotionEvent.ACTION_DOWN: {
									int iX = (int) event.getX();
									int iY = (int) event.getY();
									/** 向上移动 **/
									if (oldY - iY >= 1) {
										this.barY -= this.moveY;
										if (this.barY < 0) {
											this.barY = 0;
										}
										curIndex--;
										if (curIndex < 0) {
											curIndex = 0;
										}
									}
									/** 向下移动 **/
									if (oldY - iY <= -1) {
										this.barY += this.moveY;
										if (this.barY > 240) {
											this.barY = 240;
										}
										curIndex++;
										if (curIndex > this.count) {
											curIndex = this.count;
										}
									}
									oldX = iX;
									oldY = iY;
								}
									break;
								case MotionEvent.ACTION_UP:
									this.isDownBar = false;
									break;
								}
							} else {
								// Closing through the backdrop also discards the draft and the
								// chosen recipient.
								if (this.alertBack != null
										&& this.alertBack.onTouchEvent(event)) {
									Widget_GameChart.isShowWidget = false;
									strMsg = null;
									this.roleID = null;
									this.roleName = null;
									this.writeMsg = null;
								} else {
									touchSwitch: switch (action) {
									case MotionEvent.ACTION_DOWN: {
										int iX = (int) event.getX();
										int iY = (int) event.getY();
										// Input-row controls are not drawn for the system type, so
										// they are not hit-tested for it. For the rest, the first
										// rect containing the point wins.
										if (this.typeIndex != 5) {
											if (this.sendRect != null
													&& this.sendRect.contains(
															iX, iY)) {
												this.sendIndex = 0;
												break;
											}
											if (this.cleanRect != null
													&& this.cleanRect.contains(
															iX, iY)) {
												this.clearIndex = 0;
												break;
											}
											if (this.choiceRect != null
													&& this.choiceRect
															.contains(iX, iY)) {
												this.choiceIndex = 0;
												break;
											}
											if (this.writeRect != null
													&& this.writeRect.contains(
															iX, iY)) {
												this.writeIndex = 0;
												break;
											}
										}
										if (this.butRect != null
												&& this.butRect.contains(iX, iY)) {
											this.butIndex = 0;
											break;
										}
										/** 消息判断 **/
										if (rectMsg != null) {
											// Messages from the current character are not
											// selectable; the labelled break leaves the whole
											// switch so the scroll bar is not also tested.
											for (int i = 0; i < this.listCount; i++) {
												if (rectMsg[i] != null) {
													if (rectMsg[i].contains(iX,
															iY)) {
														text = imData
																.search(i);
														if (text != null
																&& !GameInfo
																		.getInstance().currentCharacter.roleID
																		.equalsIgnoreCase(text.tData.roleID)) {
															sMsgIndex = i;
															break touchSwitch;
														}
													}
												}
											}
										}
										/** 滚动条判断 **/
										if (this.rectBar != null
												&& this.rectBar
														.contains(iX, iY)) {
											this.isDownBar = true;
										}
									}
										break;
									case MotionEvent.ACTION_UP:
										if (this.choiceIndex != -1) {
											// Only one item tag is allowed per draft, and private
											// chat needs a recipient before the bag opens for
											// picking.
											if( Widget_GameChart.this.strMsg != null && Widget_GameChart.this.strMsg.indexOf("[CODE") != -1 ){
												Widget_Alert.getInstance().addInfo((byte)0, "提示", "同一时刻您只能插入一个物品!");
											} else if (this.roleID == null  && typeIndex == 1 ) {
												Widget_Alert.getInstance().addInfo((byte)0, "提示", "您还没选择发送人!");
											} else {
												Widget_BagInfo.getInstance().InitTalk();
											}
											this.choiceIndex = -1;
										}
										if (this.clearIndex != -1) {
											writeMsg = null;
											strMsg = null;
											this.clearIndex = -1;
										}
										if (this.writeIndex != -1) {
											this.showDialog();
											this.writeIndex = -1;
										}
										/** 点击了具体信息 **/
										if (this.sMsgIndex != -1) {
											// srcType 0 opens the context menu for that message;
											// any other source is treated as an item link and
											// requests the item view directly.
											if (this.text.tData.srcType == 0) {
												this.curMsgIndex = this.sMsgIndex;
												this.isShowMenu = true;
											} else {
												try {
													if (text.tData.itemCode != null) {
														String[] strCode = text.tData.itemCode.split("-");
														if( strCode != null && strCode.length > 0 ){
															if (strCode[0] != null && strCode[0].length() > 0) {
																	ItemModel
																			.getInstance()
																			.SendItemViewInfo(
																					strCode[0],
																					strCode.length < 2 || strCode[1] == null ? ""
																							: strCode[1],
																					true);
															} 
														}
													}
												} catch (Exception e) {
													e.printStackTrace();
												}
											}
											this.sMsgIndex = -1;
										}
										// With no draft, it opens the dialog instead of sending.
										// Private chat sends to roleID and every other type sends
										// recipient 0; a null roleID skips the send, but the draft
										// is still cleared.
										if (this.sendIndex != -1) {
											byte sendType = this
													.sendType(this.typeIndex);
											if (strMsg == null) {
												this.showDialog();
											} else {
												String sRole = "0";
												if (sendType == 0) {
													sRole = this.roleID;
												}
												if (sRole != null) {
													IMModel.getInstance()
															.SendRoleChart(
																	sendType,
																	Integer.parseInt(sRole),
																	strMsg);
												}
											}
											if (strMsg != null) {
												strMsg = null;
												writeMsg = null;
											}
											this.sendIndex = -1;
										}
										// Opens the popup with the current type preselected.
										if (this.butIndex != -1) {
											this.isShowButMenu = true;
											this.typeMenuIndex = this.typeIndex;
											this.butIndex = -1;
										}
										break;
									}
								}
							}
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 插入物品到输入信息
	 */
	public void addItem( String name, String code, byte index ){
		StringBuffer data = new StringBuffer();
		data.append("/c").append( String.valueOf(index) ).append( "[ " ).append( name ).append( " ]" ).append("/cc").append( "[CODE" ).append( code ).append( "/CODE]" );
		if( strMsg == null ){
			strMsg = "";
		}
		strMsg = strMsg + data.toString();
		this.writeMsg = this.showMsg( strMsg );
	}
	/**
	 * Wraps the raw tagged text into a TextView using the chat width and height, stores it, then
	 * refreshes the count, rects and scroll.
	 */
	public void onDealData(String data) {
		try {
			TextView text = new TextView();
			text.DealTextTag(0, false,  data, showWidth - 40, showHeight - 90 );
			if( imData != null ){
				imData.push(text);
			}
			onDealList();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** 处理数据列表 **/
	public void onDealList() {
		this.listCount = this.imData.size();
		setRollBar();
		if (this.listCount > 0) {
			if (rectMsg != null) {
				for (int i = 0, length = this.rectMsg.length; i < length; i++) {
					rectMsg[i] = null;
				}
				rectMsg = null;
			}
			rectMsg = new Rect[this.listCount];
			for (int i = 0; i < this.rectMsg.length; i++) {
				rectMsg[i] = new Rect();
			}
		}
	}

	/** 设置滚动条 **/
	public void setRollBar() {
		this.count = 0;
		this.moveY = 0;
		this.curIndex = 0;
		this.barY = 0;
	}

	/** 显示输入框 **/
	public void showDialog() {
		if ( sendType(this.typeIndex)==0 && this.roleID == null) {
			Widget_Alert.getInstance().addInfo((byte)0, "提示", "您还没选择发送人!");
		} else {
			if (factory == null) {
				factory = LayoutInflater.from(NetGameActivity.instance);
				final View addDialog = factory.inflate(R.layout.imdialog, null);
				final EditText editChart = (EditText)addDialog.findViewById(R.id.text);
				AlertDialog.Builder builder = new AlertDialog.Builder(NetGameActivity.instance);
				builder.setTitle("聊天");
				builder.setView(addDialog);
				builder.setPositiveButton("确定",new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog,
							int which) {
						try {
							if (which == AlertDialog.BUTTON_POSITIVE) {
								if( strMsg == null ){
									strMsg = "";
								}
								strMsg = strMsg + editChart.getText().toString();
								if( strMsg.length() < 1 ){
									writeMsg = null;
									strMsg = null;
								} else {
									writeMsg = showMsg(strMsg);
								}
								factory = null;
							}
						}catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
				builder.setNegativeButton("取消",new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog,
							int which) {
						if (which == AlertDialog.BUTTON_NEGATIVE) {
							try {
								factory = null;
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				});
				builder.setCancelable(false);
				builder.show();
			}
		}
	}
	/** 去除物品代码标记后用于输入框显示 **/
	public String showMsg( String oldstr ){
		String str = null;
		str = oldstr;
		if( oldstr != null ){
			int beginIndex = oldstr.indexOf("[CODE");
			int endIndex = oldstr.indexOf("/CODE]");
			int indexC = oldstr.indexOf("/c");
			if( beginIndex != -1 && endIndex != -1 ){
				endIndex += 6;
				String code = oldstr.substring( beginIndex, endIndex);
				String cc = oldstr.substring( indexC, indexC+3);
				str = oldstr.replace( code , "");
				str = str.replace( cc , "");
				str = str.replace("/cc", "");
			}
		}
		return str;
	}
}
