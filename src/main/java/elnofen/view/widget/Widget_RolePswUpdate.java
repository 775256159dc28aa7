/*
 * Shows a modal password-change panel with two input bars, for the new password and its
 * confirmation, plus confirm/cancel buttons over a Widget_AlertBack background. OnDraw recomputes
 * both bar rectangles and both button rectangles every frame, and onTouchEvent hit-tests against
 * them. Touching a bar records its index in textIndex and opens an Android text dialog whose
 * confirm writes strPsw at that index. The panel's confirm checks that both entries are non-empty
 * and equal, then opens a connection and sends the change through UserModel. Visibility is the
 * static isShowWidget flag, which this class only clears.
 */
package elnofen.view.widget;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import cn.ralnevan.g13000203.NetGameActivity;
import cn.ralnevan.g13000203.R;

import elnofen.data.Data;
import elnofen.model.RoleModel;
import elnofen.model.UserModel;
import elnofen.network.NetWorker;
import elnofen.tool.Tool;

public class Widget_RolePswUpdate {
	/**
	 * Shared instance; null until getInstance first runs and again after Release, when the next
	 * call rebuilds it.
	 */
	static Widget_RolePswUpdate instance = null;

	public static boolean isShowWidget = false;
	Widget_AlertBack alertBack = null;
	LayoutInflater factory = null;

	int startX = -1;
	int startY = -1;
	final String strTitle = "密码修改";
	/**
	 * Entries 0 and 1 label the two bars; entries 2 and 3 are the placeholders OnDraw shows while
	 * the matching strPsw slot is null.
	 */
	final String[] strMenuTitle = { "游戏新密码", "新密码确认", "点击输入要修改的密码", "点击输入密码确认" };
	String[] strShowInfo = null;
	int infoNum = -1;

	Bitmap[] imgData = null;
	String[] strButton = { "确定", "取消" };
	int show_Width = 0;
	int show_Height = 0;
	int Hoffset = 30;
	Rect[] rectButton = null;
	int buttonIndex = -1;

	Rect[] rectText = null;
	/**
	 * Bar last touched; the dialog's confirm writes into strPsw at this index, so it must be set
	 * before showDialog is called.
	 */
	int textIndex = -1;
	/**
	 * Slot 0 holds the new password and slot 1 its confirmation; both stay null until entered.
	 */
	String[] strPsw = null;

	final int imgCount = 2;

	public Widget_RolePswUpdate() {
		try {
			alertBack = null;
			alertBack = new Widget_AlertBack();
			alertBack.setData(420, 350, true);

			imgData = null;
			imgData = new Bitmap[imgCount];
			for (int i = 0; i < imgCount; i++) {
				imgData[i] = Tool.getInstance().loadBitmap(
						"alert/" + (i + 6) + ".png");
			}

			rectButton = null;
			rectButton = new Rect[imgCount];

			rectText = null;
			rectText = new Rect[2];

			strPsw = null;
			strPsw = new String[2];

			// imgCount is 2, the same as the length of rectText, so this one loop fills both
			// arrays.
			for (int i = 0; i < imgCount; i++) {
				rectButton[i] = new Rect();
				rectText[i] = new Rect();
			}

			startX = alertBack.startX;
			startY = alertBack.startY;
			show_Width = alertBack.showWidth;
			show_Height = alertBack.showHeight;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static Widget_RolePswUpdate getInstance() {
		if (instance == null) {
			instance = new Widget_RolePswUpdate();
		}
		return instance;
	}

	public void OnDraw(Canvas canvas, Paint paint) {
		try {
			if (isShowWidget) {
				alertBack.onDraw(canvas, paint);

				if (strTitle != null) {
					paint.setTextSize(24);
					Tool.getInstance().drawText(
							strTitle,
							canvas,
							paint,
							(int) (startX + (show_Width - paint
									.measureText(strTitle)) / 2),
							startY + 32, Color.WHITE, Color.BLACK);
				}

				paint.setTextSize(20);
				paint.setColor(Color.WHITE);
				int midX = startX + 4;
				int midY = startY + 80;
				for (int i = 0; i < 2; i++) {
					// Bars are 80 px apart: bar 0 spans midY + 40 to midY + 80 and bar 1 spans
					// midY + 120 to midY + 160, each label drawn 10 px above its bar.
					int _offset = midY + 40 + i * 80;
					paint.setColor(Color.argb(100, 74, 52, 41));
					Tool.getInstance().fillRect(canvas, paint, midX, _offset,
							show_Width - 12, 40);
					paint.setAlpha(255);

					if (rectText != null) {
						if (rectText[i] != null) {
							rectText[i].set(midX, _offset, show_Width + midX
									- 12, _offset + 40);
						}
					}
					if (strPsw != null) {
						// A null slot shows its grey placeholder; an entered value, even an empty
						// one, is drawn in white.
						if (strPsw[i] == null) {
							paint.setColor(Color.rgb(133, 126, 124));
							canvas.drawText(strMenuTitle[i + 2], midX + 5,
									_offset + 25, paint);
						} else {
							paint.setColor(Color.WHITE);
							canvas.drawText(strPsw[i], midX + 5, _offset + 25,
									paint);
						}
					}
					paint.setColor(Color.WHITE);
					canvas.drawText(strMenuTitle[i], midX + 5, _offset - 10,
							paint);
				}

				paint.setColor(Color.RED);
				canvas.drawText("为保证您的账户安全请修改密码!", midX + 5, midY + 190, paint);

				int startX2 = midX + 20;
				int _Offset = startY + show_Height - 50;
				for (int i = 0; i < imgCount; i++) {
					int fontOffset = startX2 + i * 260;
					if (buttonIndex == i) {
						canvas.drawBitmap(imgData[1], fontOffset, _Offset, paint);
					} else {
						canvas.drawBitmap(imgData[0], fontOffset, _Offset, paint);
					}

					paint.setColor(Color.WHITE);
					float length = paint.measureText(strButton[i]);
					// Centres each label on fontOffset + 55.5, since fontOffset + 111 - (111 +
					// length) / 2 = fontOffset + 55.5 - length / 2.
					canvas.drawText(strButton[i], fontOffset + 111
							- (111 + length) / 2, _Offset + 25,
							paint);

					rectButton[i].set(fontOffset - 10, _Offset - 5, fontOffset
							+ 140, _Offset + 50);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void Release() {
		// Clears the images, the button rectangles and the singleton; the static isShowWidget flag
		// is left as it is.
		try {
			for (int i = 0; i < imgCount; i++) {
				imgData[i] = null;
			}
			imgData = null;

			if (rectButton != null) {
				for (int i = 0; i < imgCount; i++) {
					rectButton[i] = null;
				}
				rectButton = null;
			}

			if (instance != null) {
				instance = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void onInit() {

	}

	public void onTouchEvent(MotionEvent event) {
		try {
			if (isShowWidget) {
				if (alertBack != null && alertBack.onTouchEvent(event)) {
					isShowWidget = false;
					buttonIndex = -1;
					Widget_PlayerTeach.getInstance().setData(
							RoleModel.teachIndex);
				} else {
					int touckX;
					int touckY;
					switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						touckX = (int) event.getX();
						touckY = (int) event.getY();
						// buttonIndex is not reset on a press, so a press outside both buttons
						// keeps whatever value it already had.
						if (rectButton != null) {
							for (int i = 0; i < imgCount; i++) {
								if (rectButton[i].contains(touckX, touckY)) {
									buttonIndex = i;
								}
							}
						}
						if (rectText != null) {
							for (int i = 0; i < 2; i++) {
								// A tap inside a bar selects it and opens the dialog; the bars do
								// not overlap, so at most one matches.
								if (rectText[i].contains(touckX, touckY)) {
									textIndex = i;
									switch (textIndex) {
									case 0:
									case 1:
										showDialog();
										break;
									}
								}
							}
						}
						break;
					case MotionEvent.ACTION_UP:
						if (buttonIndex > -1) {
							switch (buttonIndex) {
							case 0:
								if (strPsw != null) {
									// If either slot is null or empty, a warning is shown. "abc"
									// and "abd" give the mismatch warning, while "abc" twice goes
									// on to send the change.
									if (strPsw[0] == null || strPsw[0].length() <= 0
											|| strPsw[1] == null
											|| strPsw[1].length() <= 0) {
										Widget_Alert.getInstance().addInfo(
												(byte) 0, "警告", "输入用户密码!");
									} else {
										if (!strPsw[0].equals(strPsw[1])) {
											buttonIndex = -1;
											Widget_Alert.getInstance().addInfo(
													(byte) 0, "警告",
													"两次密码不相同,请重新输入!");
										} else {
											// The session ID is fetched, with null replaced by an
											// empty string, and the connection created, both
											// before the request is sent.
											NetWorker.net_SessionID = NetWorker
													.getInstance().getSessionID(0);
											if (NetWorker.net_SessionID == null) {
												NetWorker.net_SessionID = "";
											}
											NetWorker.getInstance()
													.creatConnection(
															Data.strServerIP,
															9000);
											// Passes the stored user name, the stored current
											// password and the new one. On success the panel
											// closes without the Widget_PlayerTeach call that
											// cancel makes.
											UserModel.getInstance()
													.sendUserModifyPwd(
															UserModel
																	.getInstance().strUserName,
															UserModel
																	.getInstance().strPassword,
															strPsw[0]);
											isShowWidget = false;
										}
									}
									// Every confirm outcome ends with the selection cleared, so a
									// failed check leaves the panel open with no button pressed.
									buttonIndex = -1;
								}
								break;
							case 1:
								isShowWidget = false;
								buttonIndex = -1;
								Widget_PlayerTeach.getInstance().setData(
										RoleModel.teachIndex);
								break;
							}
						}
						break;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void showDialog() {
		// Only opens a dialog when none is showing; both dialog buttons set factory back to null.
		if (factory == null) {
			factory = LayoutInflater.from(NetGameActivity.instance);

			final View textEntryView = factory.inflate(R.layout.input, null);
			final EditText editChart = (EditText) textEntryView
					.findViewById(R.id.text);
			AlertDialog.Builder ad1 = new AlertDialog.Builder(
					NetGameActivity.instance);
			ad1.setTitle("输入信息");
			ad1.setView(textEntryView);
			ad1.setPositiveButton("确定", new DialogInterface.OnClickListener() {

				public void onClick(DialogInterface dialog, int which) {
					try {
						// -1 is DialogInterface.BUTTON_POSITIVE. textIndex is read when this
						// button is pressed, not when the dialog was opened.
						if (which == -1) {
							switch (textIndex) {
							case 0:
								strPsw[0] = editChart.getText().toString();
								break;
							case 1:
								strPsw[1] = editChart.getText().toString();
								break;
							}
							factory = null;
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
			ad1.setNegativeButton("取消", new DialogInterface.OnClickListener() {

				public void onClick(DialogInterface dialog, int which) {
					if (which == -2) {
						try {
							factory = null;
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			});
			// Non-cancelable, so the dialog closes only through its buttons, each of which clears
			// factory.
			ad1.setCancelable(false);
			ad1.show();
		}
	}

}
