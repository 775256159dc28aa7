/*
 * Runs a singleton "contact support" panel drawn onto a canvas while the static isShowWidget flag
 * is set. The panel has a background from Widget_AlertBack, a text area that shows wrapped advice
 * lines or a grey placeholder, and a send button. A touch-down picks which of the two hit
 * rectangles was pressed, and the matching touch-up acts on it. Tapping the text area opens an
 * Android input dialog whose confirm button wraps the entered text into strMsg. Tapping send
 * passes the raw text to SceneModel.SendRoleAdvice. The hit rectangles are set inside onDraw, so
 * touches are only tested correctly after at least one draw.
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
import elnofen.model.SceneModel;
import elnofen.tool.Tool;

public class Widget_Service {
	/**
	 * Created lazily by getInstance. onRelease nulls it, so the next getInstance builds a fresh
	 * panel and reloads the bitmaps.
	 */
	static Widget_Service instance = null;
	/**
	 * Static and shared by every instance; it gates both drawing and touch handling. It is cleared
	 * when the background reports a close or after a successful send.
	 */
	public static boolean isShowWidget = false;
	Bitmap[] imgButton = null;
	/**
	 * Index 0 is the text area and the normal button image; index 1 is the send button and its
	 * pressed image.
	 */
	final int imgCount = 2;
	Widget_AlertBack alertBack = null;
	int startX = 0;
	int startY = 0;
	int showWidth = 0;
	int showHeight = 0;
	Rect[] rectSelect = null;
	/**
	 * The number of wrapped lines in strMsg; any value of 0 or less makes onDraw show the
	 * placeholder instead.
	 */
	int msgCount = 0;
	/**
	 * Index into rectSelect chosen on touch-down, or -1 when nothing is pressed.
	 */
	int selectIndex = -1;
	String strRoleAdvice = null;
	String[] strMsg = null;
	/**
	 * Also works as a guard: it is non-null while the input dialog is open, which stops showDialog
	 * from opening a second one. Either dialog button resets it.
	 */
	LayoutInflater factory = null;

	public static Widget_Service getInstance() {
		if (instance == null) {
			instance = new Widget_Service();
		}
		return instance;
	}

	public Widget_Service() {
		try {
			imgButton = new Bitmap[imgCount];
			rectSelect = new Rect[imgCount];
			for (int i = 0; i < imgCount; i++) {
				rectSelect[i] = new Rect();
				// Loads alert/6.png and alert/7.png.
				imgButton[i] = Tool.getInstance().loadBitmap("alert/" + (6 + i) + ".png");
			}
			alertBack = new Widget_AlertBack();
			// Position and size are copied from the background after setData, so the background
			// decides where the panel sits.
			alertBack.setData(420, 470, true);
			startX = alertBack.startX;
			startY = alertBack.startY;
			showWidth = alertBack.showWidth;
			showHeight = alertBack.showHeight;

		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}

	public void onDraw(Canvas canvas, Paint paint) {
		try {
			if (isShowWidget) {
				if (alertBack != null) {
					alertBack.onDraw(canvas, paint);
				}
				paint.setTextSize(25);
				String str1 = "联系客服";
				// Centres the title horizontally by offsetting it half of the remaining width.
				Tool.getInstance().drawText(str1, canvas, paint, (int)((Data.VIEW_WIDTH-paint.measureText(str1))/2), startY + 30, Color.WHITE, Color.BLACK);
				paint.setColor(Color.argb(200, 0, 0, 0));
				Tool.getInstance().fillRoundRect(canvas, paint, startX + 5, startY + 46, showWidth - 10, showHeight - 110, 6, 6);
				// The text-area hit box stops 150 px above the panel bottom, so it never overlaps
				// the send button box that starts 55 px above it.
				rectSelect[0].set(startX, startY + 46, startX + showWidth, startY + showHeight - 150);
				paint.setAlpha(255);
				paint.setTextSize(20);
				paint.setColor(Color.WHITE);

				if (msgCount > 0) {
					for (int i = 0; i < msgCount; i++) {
						// Lines are 27 px apart, starting at startY + 70.
						canvas.drawText(strMsg[i], startX + 6, startY + 70 + i * 27, paint);
					}
				} else {
					paint.setColor(Color.rgb(133, 126, 124));
					canvas.drawText("点击输入建议内容", startX + 7, startY + 70, paint);
				}

				int ix = startX + showWidth - 116;
				int iy = startY + showHeight - 50;
				// The pressed image is shown only while the finger is down on the send button.
				if (selectIndex == 1) {
					canvas.drawBitmap(imgButton[1], ix, iy, paint);
				} else {
					canvas.drawBitmap(imgButton[0], ix, iy, paint);
				}
				// The button hit box reaches 5 px beyond the image to the left and top.
				rectSelect[1].set(ix - 5, iy - 5, ix + 130, iy + 60);
				str1 = "发送";
				// Evaluates to ix + (111 − w) / 2, which centres the label over a 111 px span; for
				// example a 40 px label lands at ix + 35.
				Tool.getInstance().drawText(str1, canvas, paint, (int) (ix + 111 - ((111 + paint.measureText(str1)) / 2)), iy + 27, Color.WHITE, Color.BLACK);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}

	public void onInit() {

	}

	public void onRelease() {
		try {
			if (imgButton != null) {
				for (int i = 0; i < imgCount; i++) {
					imgButton[i] = null;

				}
				imgButton = null;
			}
			if (instance != null) {
				instance = null;
			}

		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}

	public void onTouchEvent(MotionEvent event) {
		try {
			if (isShowWidget) {
				if (alertBack != null) {
					// A close reported by the background consumes the event and hides the panel.
					if (alertBack.onTouchEvent(event)) {
						isShowWidget = false;
						return;
					}
				}
				switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						int iX = (int) event.getX();
						int iY = (int) event.getY();
						for (int i = 0; i < imgCount; i++) {
							if (rectSelect[i].contains(iX, iY)) {
								selectIndex = i;
							}
						}
						break;
					case MotionEvent.ACTION_UP:
						// Acts on the element chosen at touch-down, wherever the finger is lifted.
						if (selectIndex != -1) {
							switch (selectIndex) {
								case 0:
									showDialog();
									break;
								case 1:
									// A null strMsg means nothing has been entered yet, so the
									// input dialog opens instead of sending.
									if (strMsg != null) {
										SceneModel.getInstance().SendRoleAdvice(strRoleAdvice);
										isShowWidget = false;
									} else {
										showDialog();
									}
									// Both branches discard the message; a msgCount of −1 falls
									// into the placeholder branch of onDraw just as 0 does.
									strMsg = null;
									msgCount = -1;
									break;
							}
						}
						selectIndex = -1;
						break;
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}

	public void showDialog() {
		if (factory == null) {
			// Uses NetGameActivity.instance as the context for both the inflater and the dialog.
			factory = LayoutInflater.from(NetGameActivity.instance);
			final View loginDialog = factory.inflate(R.layout.commoninput, null);
			final EditText editChart = (EditText) loginDialog.findViewById(R.id.comtext);
			AlertDialog.Builder builder = new AlertDialog.Builder(NetGameActivity.instance);
			builder.setTitle("输入信息");
			builder.setView(loginDialog);

			DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					if (which == DialogInterface.BUTTON_POSITIVE) {
						try {
							strRoleAdvice = editChart.getText().toString();
							Paint paint = new Paint();
							paint.setTextSize(22);
							// Wraps the text to showWidth − 20 at text size 22, while onDraw draws
							// the lines at size 20.
							strMsg = Tool.getInstance().StringFormat(strRoleAdvice, showWidth - 20, paint);
							msgCount = strMsg.length;
							factory = null;
						} catch (Exception ex) {
							ex.printStackTrace();
						}
					}
				}
			};
			DialogInterface.OnClickListener cancelListener = new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					if (which == DialogInterface.BUTTON_NEGATIVE) {
						try {
							factory = null;
						} catch (Exception ex) {
							ex.printStackTrace();
						}

					}
				}
			};
			builder.setPositiveButton("确定", listener);
			builder.setNegativeButton("取消", cancelListener);
			// Not cancelable, so only the two buttons close the dialog, and those are the only
			// paths that reset factory.
			builder.setCancelable(false);
			builder.show();
		}
	}

}
