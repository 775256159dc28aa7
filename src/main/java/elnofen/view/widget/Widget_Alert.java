/*
 * Queued modal alert box drawn on a canvas and driven by the game loop. Callers enqueue messages
 * through addInfo, which drops empty, duplicate and chat-routed text. onLogic takes the queue head
 * as the current alert, lays it out via DealData and Widget_AlertBack, and times out alerts
 * without buttons. onDraw paints the alert, and callAction hit-tests touches against the button
 * rectangles stored by the last draw. Release drops the head so the next onLogic shows the
 * following entry, and one shared instance is reached through getInstance and discarded by
 * onRelease.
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
import elnofen.model.IMModel;
import elnofen.tool.Tool;

import java.util.Vector;

public class Widget_Alert {
	/**
	 * Two button images loaded from alert/6.png and alert/7.png; index 1 is drawn for the pressed
	 * button and index 0 otherwise.
	 */
	Bitmap[] bitAlert = null;
	int alertW = 0, alertH = 0;
	final byte bitCount = 2;
	static Widget_Alert instance = null;
	// 对话框类型
	public final static byte type_NONE = 0;
	public final static byte type_ONEBUT = 1;
	public final static byte type_TOWBUT = 2;
	public final static byte type_ERROR = 3;
	// 兑换面板
	public final static byte TYPE_DUIHUAN = 11;
	// 充值面板
	public final static byte TYPE_GOTORECHARGE = 12;
	/**
	 * Panel origin and total height; DealData overwrites them from the centered Widget_AlertBack
	 * layout.
	 */
	int startX = 0, startY = 80, allH = 300;
	/**
	 * Alert currently shown; onLogic always takes it from index 0 of alertVector, which is why
	 * Release removes index 0.
	 */
	AlertData alertData = null;
	Vector<AlertData> alertVector = null;
	/**
	 * Pressed button index, 0 or 1, or -1 when none; reset to -1 whenever a new alert is queued.
	 */
	int butIndex = 0;
	int msgCount = 0;

	long startTime = 0;

	// 按钮事件
	public final static byte KEY_SHIQU = 1;
	// 组队邀请
	public final static byte KEY_TEAM = 2;
	// pk邀请
	public final static byte KEY_PK = 5;
	// 切换角色
	public final static byte KEY_CHANGEROLE = 6;
	// 退出游戏
	public final static byte KEY_EXITGAME = 7;
	// 退出游戏不提示
	public final static byte KEY_EXIT = 8;
	// 帮会邀请
	public final static byte KEY_BHYAOQING = 9;
	// 超时退出
	public final static byte KEY_TIMEOUT = 10;

	public final static byte KEY_DELROLE = 101;

	// 交易
	public final static byte KEY_JIAOYI = 52;

	String[] strMessage = null;
	Rect[] rectButton = null;

	/**
	 * Action code of the current alert, copied from it in onLogic.
	 */
	public int action_Type = -1;

	Widget_AlertBack alertBack = null;

	/**
	 * Builds the bitmaps, the empty queue, two button rectangles and the panel renderer; a failure
	 * is printed and leaves the later fields unset.
	 */
	public Widget_Alert() {
		try {
			if (bitAlert != null) {
				for (int i = 0; i < bitCount; i++) {
					if (bitAlert[i] != null) {
						bitAlert[i] = null;
					}
				}
				bitAlert = null;
			}

			bitAlert = new Bitmap[bitCount];
			for (int i = 0; i < bitCount; i++) {
				bitAlert[i] = Tool.getInstance().loadBitmap(
						"alert/" + (i + 6) + ".png");
			}

			if (alertVector == null) {
				alertVector = new Vector<AlertData>();
				alertVector.removeAllElements();
			}

			if (rectButton == null) {
				rectButton = new Rect[2];
				rectButton[0] = new Rect();
				rectButton[1] = new Rect();
			}
			alertBack = null;
			alertBack = new Widget_AlertBack();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Lazily creates the shared instance; after onRelease clears it, the next call reloads every
	 * bitmap.
	 */
	public static Widget_Alert getInstance() {
		if (instance == null) {
			instance = new Widget_Alert();
		}
		return instance;
	}

	public static void setInstance(Widget_Alert instance) {
		Widget_Alert.instance = instance;
	}

	/**
	 * Computes wrap width and box height for the current alert. Text measuring under 500 px at
	 * size 20 gets a 300 px box, otherwise 500, and lines wrap 10 px narrower at size 19. Each
	 * line adds 25 px to a 50 px base and button types add 44 more, so three lines with one button
	 * give 3*25+50+44 = 169.
	 */
	public void DealData() {
		try {
			int width = 500;
			Paint paint = new Paint();
			paint.setTextSize(20);
			int w = (int) paint.measureText(alertData.strInfo);
			if (w < width) {
				width = 300;
			} else if (w < width) {
				width = 0;
			}
			paint.setTextSize(19);
			strMessage = Tool.getInstance().StringFormat(alertData.strInfo,
					width - 10, paint);
			msgCount = strMessage.length;
			switch (alertData.alertType) {
			case type_NONE:
			case type_ERROR:
				if (alertData.alertType == type_ERROR) {
					// An error alert also hides the loading indicator.
					Data.isShowLoading = false;
				}
				allH = msgCount * 25 + 50;
				break;
			case type_ONEBUT:
				allH = msgCount * 25 + 50 + 34 + 10;
				break;
			case type_TOWBUT:
				allH = msgCount * 25 + 50 + 34 + 10;
				break;
			}
			// The panel centers itself, and its origin and size become this box's layout.
			alertBack.setData(width, allH, false);
			startX = alertBack.startX;
			startY = alertBack.startY;
			alertW = alertBack.showWidth;
			alertH = alertBack.showHeight;
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Ends the current alert only while it is showing; removing the head lets onLogic pick the
	 * next queued entry.
	 */
	public void Release() {
		if (alertData != null && alertData.isShowInfo) {
			alertData.isShowInfo = false;
			alertVector.removeElementAt(0);
			alertData = null;
		}

	}

	/**
	 * Delegates to the shared instance with a two-second wait.
	 */
	public void addInfo(byte type, String title, String strInfo) {
		instance.addInfo(type, title, strInfo, 2);
	}

	/**
	 * Queues a timed alert. Null, the literal text "null", empty text, chat-routed "/MSG" text and
	 * text equal to any queued entry ignoring case are dropped. A new type_NONE message replaces
	 * the earliest queued type_NONE entry instead of growing the queue.
	 */
	public void addInfo(byte type, String title, String strInfo, int waittime) {
		if (strInfo != null && !strInfo.equals("null")) {
			if (strInfo.length() > 0 && isAddToVector(strInfo)) {
				int index = -1;
				if (alertVector != null) {
					// Scanning downward leaves index at the lowest matching position.
					for (int i = alertVector.size() - 1; i >= 0; i--) {
						AlertData data = alertVector.elementAt(i);
						if (data.strInfo.equalsIgnoreCase(strInfo)) {
							return;
						}
						if (data.alertType == type_NONE && type == type_NONE) {
							index = i;
						}
					}

					// the wait time is always 2 seconds here
					if (index == -1) {
						AlertData data = new AlertData(type, title, strInfo,
								2);
						butIndex = -1;
						if (!alertVector.contains(data)) {
							alertVector.addElement(data);
						}
					} else {
						// Clearing the current alert makes the next onLogic reload element 0 and
						// restart its timer, so a replaced head is shown with its new text.
						alertData = null;
						alertVector.set(index, new AlertData(type, title,
								strInfo, 2));
					}
				}
			}
		}
	}

	/**
	 * Queues an alert with button labels and an action code. The same text filters apply, but
	 * entries are never merged, and no wait time is set because onLogic times out only types
	 * without buttons.
	 */
	public void addInfo(byte type, String title, String strInfo,
			String[] strButton, int action_type) {
		try {
			if (strInfo != null && !strInfo.equals("null")) {
				if (strInfo.length() > 0 && isAddToVector(strInfo)) {
					if (alertVector != null) {
						for (int i = alertVector.size() - 1; i >= 0; i--) {
							AlertData data = alertVector.elementAt(i);
							if (data.strInfo.equalsIgnoreCase(strInfo)) {
								return;
							}
						}
						AlertData data = new AlertData(type, title, strInfo,
								strButton, action_type);
						butIndex = -1;
						if (!alertVector.contains(data)) {
							alertVector.addElement(data);
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Hit-tests a touch on the current alert. A press inside a button marks it pressed and returns
	 * -2, a release inside returns the button index 0 or 1, and everything else returns -1. Alerts
	 * of type 0 or less never react. For other types without buttons, a release anywhere closes
	 * the alert unless the settings widget is showing. Rectangles come from the latest onDrawInfo,
	 * so a draw must precede the touch.
	 */
	public int callAction(MotionEvent event) {
		int a = -2;
		try {
			if (alertData == null || !alertData.isShowInfo) {
				return -1;
			}
			if (alertData.alertType <= 0) {
				return -1;
			}
			int keyCode = event.getAction();
			switch (keyCode) {
			case MotionEvent.ACTION_DOWN:
				int x_d = (int) event.getX();
				int y_d = (int) event.getY();
				if (alertData.alertType == type_ONEBUT) {
					if (rectButton[0].contains(x_d, y_d)) {
						butIndex = 0;
						return a;
					}
				} else if (alertData.alertType == type_TOWBUT) {
					for (int i = 0; i < 2; i++) {
						if (rectButton[i].contains(x_d, y_d)) {
							butIndex = i;
							return a;
						}
					}
				}
				break;
			case MotionEvent.ACTION_UP:
				int x_up = (int) event.getX();
				int y_up = (int) event.getY();
				if (alertData.alertType == type_ONEBUT) {
					if (rectButton[0].contains(x_up, y_up)) {
						a = 0;
						return a;
					}
				} else {
					if (alertData.alertType == type_TOWBUT) {
						for (int i = 0; i < 2; i++) {
							if (rectButton[i].contains(x_up, y_up)) {
								a = i;
								return a;
							}
						}
					} else {
						if (!Widget_SetSystem.isShowWidget) {// 不能关闭设置界面
							Release();
						}

					}
				}

				break;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return -1;

	}

	/**
	 * Queued alert entry; Release sets isShowInfo false when it leaves the screen.
	 */
	class AlertData {

		public byte alertType = type_NONE;
		public String strInfo = null;
		public boolean isShowInfo = true;

		public int waitTime = 0;
		public String strTitle = null;
		public String[] strButton = null;
		public int action_Type;

		public AlertData(byte type, String title, String alertInfo, int waittime) {
			this.alertType = type;
			this.strInfo = alertInfo;
			this.strTitle = title;
			this.waitTime = waittime;
		}

		public AlertData(byte type, String title, String alertInfo,
				String[] strButton, int action_Type) {
			this.alertType = type;
			this.strInfo = alertInfo;
			this.strTitle = title;
			this.strButton = strButton;
			this.action_Type = action_Type;
		}

		public AlertData(byte type, String title, String alertInfo) {
			new AlertData(type, title, alertInfo, 3);
		}
	}

	/**
	 * Returns false when the text contains "/MSG" and removing every occurrence leaves something;
	 * that remainder goes to the chat model with -1 as its first argument instead of becoming an
	 * alert. For example, "/MSGHello" sends "Hello", while text that is only "/MSG" is still
	 * queued.
	 */
	public boolean isAddToVector(String info) {
		boolean isAdd = true;
		try {
			if (info != null) {
				if (info.indexOf("/MSG") != -1) {
					String mag = info.replace("/MSG", "");
					if (mag.length() > 0) {
						IMModel.getInstance().setChartMessage((byte) -1, mag);
						isAdd = false;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return isAdd;
	}

	public void onDraw(Canvas g, Paint paint) {
		try {
			if (alertData != null && alertData.isShowInfo) {
				// The clip is reset to the whole view before and after, so earlier clipping cannot
				// hide the box and later drawing is not limited by it.
				g.clipRect(0, 0, Data.VIEW_WIDTH, Data.VIEW_HEIGHT,
						Region.Op.REPLACE);
				onDrawBack(g, paint);
				onDrawTitle(g, paint);
				onDrawInfo(g, paint);
				g.clipRect(0, 0, Data.VIEW_WIDTH, Data.VIEW_HEIGHT,
						Region.Op.REPLACE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void onDrawBack(Canvas g, Paint paint) {
		try {
			alertBack.onDraw(g, paint);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void onDrawInfo(Canvas g, Paint paint) {
		try {
			int butX = 0, butY = 0;
			if (alertData != null) {
				paint.setColor(Color.WHITE);
				// Lines sit 20 px apart (size 19 plus 1), starting 64 px below the panel top under
				// the title.
				for (int i = 0; i < msgCount; i++) {
					paint.setTextSize(19);
					g.drawText(strMessage[i], startX + 5,
							startY + 64 + i * (paint.getTextSize() + 1), paint);
				}
				if (alertData != null) {
					switch (alertData.alertType) {
					case type_ONEBUT:
						// Because the panel is vertically centered, VIEW_HEIGHT minus startY is
						// near its bottom, so buttons sit 46 px above it; with a 480 px view and a
						// 169 px box, startY is 156 and butY is 278.
						butY = Data.VIEW_HEIGHT - startY - 46;
						butX = (Data.VIEW_WIDTH - bitAlert[1].getWidth()) / 2;
						if (butIndex != -1) {
							g.drawBitmap(bitAlert[1], butX, butY, paint);
						} else {
							g.drawBitmap(bitAlert[0], butX, butY, paint);
						}
						paint.setTextSize(20);
						// Label x is butX + 111 - (111 + text width)/2, which centers it in a 111
						// px span; a 40 px label starts 35 px in.
						Tool.getInstance().drawText(alertData.strButton[0], g,
								paint,
								(int) (butX + 111 - (111 + paint
										.measureText(alertData.strButton[0])) / 2),
								butY + 25, Color.WHITE, Color.BLACK);

						if (rectButton[0] != null) {
							// callAction tests this stored rectangle on the next touch.
							rectButton[0].set(butX, butY, butX + 120, butY + 60);
						}
						break;
					case type_TOWBUT:
						butY = Data.VIEW_HEIGHT - startY - 46;
						for (int i = 0; i < 2; i++) {
							if (i == 0) {
								// The left button sits 15 px from the panel's left edge, and the
								// right one 126 px in from its right edge.
								butX = startX + 15;
							} else if (i == 1) {
								butX = startX + alertW - 126;
							}

							if (butIndex == i) {
								g.drawBitmap(bitAlert[1], butX, butY, paint);
							} else {
								g.drawBitmap(bitAlert[0], butX, butY, paint);
							}
							if (rectButton[i] != null) {
								rectButton[i].set(butX, butY, butX + 110,
										butY + 60);
							}
							paint.setTextSize(20);
							Tool.getInstance()
									.drawText(
											alertData.strButton[i],
											g,
											paint,
											(int) (butX
													+ 111
													-(111 + paint.measureText(alertData.strButton[i])) / 2),
											butY + 25, Color.WHITE, Color.BLACK);
						}
						break;
					}
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void onDrawTitle(Canvas g, Paint paint) {
		try {

			paint.setTextSize(25);
			if (alertData != null) {
				Tool.getInstance().drawText(alertData.strTitle, g, paint,
						(int) ((Data.VIEW_WIDTH - paint
								.measureText(alertData.strTitle)) / 2),
						startY + 32, Color.WHITE, Color.BLACK);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void onInit() {

	}

	/**
	 * Promotes the queue head to the current alert when none is shown, then closes timed alerts.
	 * type_NONE and type_ERROR last waitTime seconds, or 3 when that is zero or negative; a
	 * 2-second wait closes once more than 2000 ms have passed since promotion.
	 */
	public void onLogic() {
		try {
			if (alertVector != null) {
				if (alertData == null && alertVector.size() > 0) {
					alertData = alertVector.elementAt(0);
					action_Type = alertData.action_Type;
					DealData();
					if (alertData.alertType == type_NONE
							|| alertData.alertType == type_ERROR) {
						startTime = System.currentTimeMillis();
					}
				}
			}
			if (alertData != null) {

				if (alertData.alertType == type_NONE
						|| alertData.alertType == type_ERROR) {
					int wait = alertData.waitTime;
					if (wait <= 0) {
						wait = 3;
					}
					if (System.currentTimeMillis() - startTime > (wait * 1000)) {
						Release();
					}

				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Empties the queue, releases the panel, drops the rectangles and bitmaps and clears the
	 * shared instance, so the next getInstance builds a fresh one.
	 */
	public void onRelease() {
		try {
			if (alertVector != null) {
				alertVector.removeAllElements();
				alertVector = null;
			}
			if (alertBack != null) {
				alertBack.onRelase();
				alertBack = null;
			}
			if (rectButton != null) {
				rectButton[0] = null;
				rectButton[1] = null;
				rectButton = null;
			}

			for (int i = 0; i < bitCount; i++) {
				bitAlert[i] = null;
			}
			bitAlert = null;
			if (instance != null) {
				instance = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
