/*
 * Shows a modal panel for renaming the role: a title, one tappable input bar and confirm/cancel
 * buttons drawn over a Widget_AlertBack background. OnDraw lays everything out from the panel
 * origin and, as it draws, stores the hit rectangles that onTouchEvent tests. Tapping the bar
 * opens an Android text dialog whose confirm button writes strRoleName. The panel's own confirm
 * button then sends that name through RoleModel. Visibility is the static isShowWidget flag, which
 * this class only ever clears, so the caller sets it to show the panel.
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

import elnofen.model.RoleModel;
import elnofen.tool.Tool;

public class Widget_RoleNameUpdate {
	/**
	 * Shared instance; null until getInstance first runs and again after Release, so the next
	 * getInstance builds a fresh one with the bitmaps loaded again.
	 */
	static Widget_RoleNameUpdate instance = null;

	/**
	 * Static, so Release does not reset it; a new instance draws at once if the flag was left
	 * true.
	 */
	public static boolean isShowWidget = false;
	Widget_AlertBack alertBack = null;
	/**
	 * Doubles as an open-dialog guard: non-null while the input dialog is up, and set back to null
	 * by either dialog button.
	 */
	LayoutInflater factory = null;

	int startX = -1;
	int startY = -1;
	final String strTitle = "修改角色名";

	Rect exitRect = null;

	Bitmap[] imgData = null;
	String[] strButton = { "确定", "取消" };
	int show_Width = 0;
	int show_Height = 0;
	int Hoffset = 30;
	Rect[] rectButton = null;
	/**
	 * Pressed button index, or -1. It is set on ACTION_DOWN, acted on at ACTION_UP, and read by
	 * OnDraw to pick the pressed image.
	 */
	int buttonIndex = -1;

	/**
	 * Null until the dialog's confirm runs; while null, OnDraw shows the placeholder and the
	 * panel's confirm button does nothing.
	 */
	String strRoleName = null;
	Rect rectText = null;

	final int imgCount = 2;

	public Widget_RoleNameUpdate() {
		try {
			alertBack = null;
			alertBack = new Widget_AlertBack();
			alertBack.setData(420, 350, true);

			imgData = null;
			imgData = new Bitmap[imgCount];
			// Loads alert/6.png and alert/7.png; index 0 is drawn for idle buttons and index 1 for
			// the pressed one.
			for (int i = 0; i < imgCount; i++) {
				imgData[i] = Tool.getInstance().loadBitmap(
						"alert/" + (i + 6) + ".png");
			}

			rectButton = new Rect[imgCount];
			for (int i = 0; i < imgCount; i++) {
				rectButton[i] = new Rect();
			}
			exitRect = new Rect();

			rectText = null;
			rectText = new Rect();
			// Read only after alertBack.setData has run; every drawing position and hit area below
			// is an offset from these four values.
			startX = alertBack.startX;
			startY = alertBack.startY;
			show_Width = alertBack.showWidth;
			show_Height = alertBack.showHeight;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static Widget_RoleNameUpdate getInstance() {
		if (instance == null) {
			instance = new Widget_RoleNameUpdate();
		}
		return instance;
	}

	public void OnDraw(Canvas canvas, Paint paint) {
		try {
			if (isShowWidget) {
				alertBack.onDraw(canvas, paint);

				if (strTitle != null) {
					paint.setTextSize(24);
					// x = startX + (show_Width - text width) / 2 centres the title across the
					// panel.
					Tool.getInstance().drawText(
							strTitle,
							canvas,
							paint,
							(int) (startX + (show_Width - paint
									.measureText(strTitle)) / 2),
							startY + 32, Color.WHITE, Color.BLACK);
				}

				paint.setTextSize(20);
				int midX = startX + 4;
				int midY = startY + 80;

				paint.setColor(Color.argb(100, 74, 52, 41));
				Tool.getInstance().fillRect(canvas, paint, midX, midY + 40,
						show_Width - 12, 40);
				paint.setAlpha(255);

				paint.setTextSize(20);
				paint.setColor(Color.WHITE);
				canvas.drawText("游戏新角色名", midX + 5, midY + 18, paint);

				if (rectText != null) {
					// Rebuilt every frame from the same numbers as the filled bar, so the touch
					// area follows the drawn bar.
					rectText.set(midX, midY + 40, show_Width + midX - 12, midY
							+ 80);
				}

				if (strRoleName == null) {
					paint.setColor(Color.rgb(133, 126, 124));
					canvas.drawText("点击输入游戏角色名", midX + 5, midY + 65, paint);
				} else {
					paint.setColor(Color.WHITE);
					canvas.drawText(strRoleName, midX + 5, midY + 65, paint);
				}

				paint.setColor(Color.RED);
				canvas.drawText("取一个特别的名字,让朋友认识你!", midX + 5, midY + 120, paint);

				int startX2 = midX + 20;
				int _Offset = startY + show_Height - 50;
				for (int i = 0; i < imgCount; i++) {
					// Buttons sit 260 px apart, the first 24 px right of startX.
					int fontOffset = startX2 + i * 260;
					if (buttonIndex == i) {
						canvas.drawBitmap(imgData[1], fontOffset, _Offset, paint);
					} else {
						canvas.drawBitmap(imgData[0], fontOffset, _Offset, paint);
					}
					paint.setColor(Color.WHITE);
					float length = paint.measureText(strButton[i]);
					// fontOffset + 111 - (111 + length) / 2 equals fontOffset + 55.5 - length / 2,
					// which centres the label on fontOffset + 55.5; a 40 px label starts at
					// fontOffset + 35.5.
					canvas.drawText(strButton[i], fontOffset + 111
							- (111 + length) / 2, _Offset + 25,
							paint);

					// The touch area reaches 10 px left of the image and 5 px above it, out to
					// fontOffset + 140 and _Offset + 50.
					rectButton[i].set(fontOffset - 10, _Offset - 5, fontOffset
							+ 140, _Offset + 50);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void Release() {
		try {
			if (imgData != null) {
				for (int i = 0; i < imgCount; i++) {
					imgData[i] = null;
				}
				imgData = null;
			}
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
				// When the background reports the event as handled, the panel closes the same way
				// cancel does and hands RoleModel.teachIndex to Widget_PlayerTeach.
				if (alertBack != null && alertBack.onTouchEvent(event)) {
					isShowWidget = false;
					Widget_PlayerTeach.getInstance().setData(
							RoleModel.teachIndex);
					buttonIndex = -1;
				} else {
					int touchX;
					int touchY;
					switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						touchX = (int) event.getX();
						touchY = (int) event.getY();
						// Hit rectangles come from the last OnDraw, so a touch before the first
						// frame matches nothing. Each press clears buttonIndex first, so a miss
						// leaves no button selected.
						buttonIndex = -1;
						for (int i = 0; i < imgCount; i++) {
							if (rectButton[i].contains(touchX, touchY)) {
								buttonIndex = i;
							}
						}
						if (rectText != null) {
							if (rectText.contains(touchX, touchY)) {
								showDialog();
							}
						}
						break;
					case MotionEvent.ACTION_UP:
						// The release acts on the button chosen at the press, wherever the finger
						// is lifted.
						if (buttonIndex > -1) {
							switch (buttonIndex) {
							case 0:
								// With no name entered yet, nothing happens and the panel stays
								// open. An empty name shows an alert and clears the selection
								// instead.
								if (strRoleName != null) {
									if (strRoleName.length() <= 0) {
										buttonIndex = -1;
										Widget_Alert.getInstance()
												.addInfo((byte) 0, "提示",
														"输入角色名!");
										return;
									}
									// Sends the current role's ID with the new name, then closes
									// the panel.
									RoleModel.getInstance().sendModifyRoleName(
											RoleModel.getInstance().role_Body.role_ID,
											strRoleName);
									Widget_PlayerTeach.getInstance().setData(
											RoleModel.teachIndex);
									isShowWidget = false;
									buttonIndex = -1;
								}
								break;
							case 1:
								buttonIndex = -1;
								isShowWidget = false;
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
		// Only opens a dialog when none is showing, so repeated taps on the bar do not stack
		// dialogs.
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
						// -1 is DialogInterface.BUTTON_POSITIVE. The text is stored as entered, an
						// empty string included, and factory is cleared so a later tap can open a
						// new dialog.
						if (which == -1) {
							strRoleName = editChart.getText().toString();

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
			// Non-cancelable, so the dialog closes only through its two buttons, and each of them
			// clears factory.
			ad1.setCancelable(false);
			ad1.show();
		}
	}

}
