/*
 * Shows a centered panel in which the player types an activation code and submits it for the given
 * id. Info must run first: it loads the button images, stores the id, title and description, and
 * works out the panel and input-box geometry that onDraw and the touch handlers read. onDraw draws
 * the frame through Widget_Common.drawBlack, then the description, the input box, the typed code
 * and the submit button. onTouchEvent tries the close button first, then the input box, which
 * opens an Android dialog that fills in the code, and then the submit button, which sends the code
 * through SceneModel and releases the panel.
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
import elnofen.tool.RectTextInfo;
import elnofen.tool.Tool;

/**
 * <p>类说明</p> 激活码输入界面
 */
public class Widget_CodeInfo {
	/**
	 * Release sets this back to null, so the next getInstance builds a fresh object with no images
	 * or geometry, and Info must run again before onDraw.
	 */
	private static Widget_CodeInfo instance = null;

	/**
	 * <p>方法说明</p> 是否显示
	 */
	public static boolean isShow = false;
	private LayoutInflater factory = null;
	/** 按钮 */
	private Bitmap[] botton = null;
	/**
	 * Panel bounds in screen pixels, set by Info for a 460x350 box centered in the view; right and
	 * bottom are edge coordinates, not sizes.
	 */
	private int left, top, right, bottom;
	private boolean isRect;
	/**
	 * Stays true while the last DOWN or MOVE fell inside the submit button's hit area. ACTION_UP
	 * acts on this flag rather than on the release position, and onDraw uses it to pick the
	 * pressed image.
	 */
	private boolean isBotton;
	private Rect rect = null;
	private String name = null;
	private String des = null;
	/**
	 * Filled only by the dialog's confirm button; submission treats null or empty as missing and
	 * shows an alert instead of sending.
	 */
	private String code = null;
	private String bottonText = null;
	private int id;

	/**
	 * <p>方法说明</p> 底面点击事件
	 * 
	 * @param x
	 * @param y
	 * @param action
	 */
	private void bottonOnTouch(int x, int y, int action) {
		switch (action) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			// With left=170, right=630 and bottom=415 (an 800x480 view), the hit area is x in
			// (270, 530) and y in (355, 415): a strip 60 px tall along the panel's bottom, inset
			// 100 px from each side.
			if (x > left + 100 && x < right - 100 && y > bottom - 60 && y < bottom) {
				isBotton = true;
			} else {
				isBotton = false;
			}
			break;
		case MotionEvent.ACTION_UP:
			if (isBotton) {
				if (code != null && code.length() > 0) {
					SceneModel.getInstance().SendSceneActivityCode(id, code);
					// Runs only after the send, so the code and id are still set when SceneModel
					// reads them.
					Release();
				} else {
					Widget_Alert.getInstance().addInfo((byte) 0, "提示", "激活码不可为空");
					// Clears the press so the button goes back to its normal image after the
					// alert.
					isBotton = false;
				}
			}
			break;
		}
	}

	/** 获取单列 */
	public static Widget_CodeInfo getInstance() {
		if (instance == null) {
			instance = new Widget_CodeInfo();
		}
		return instance;
	}

	/**
	 * <p>方法说明</p> 点击显示框事件
	 * 
	 * @param x
	 * @param y
	 * @param action
	 * @return
	 */
	private boolean isRect(int x, int y, int action) {
		switch (action) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			if (rect.contains(x, y)) {
				isRect = true;
				return true;
			} else {
				isRect = false;
			}
			break;
		case MotionEvent.ACTION_UP:
			// Uses the flag from the last DOWN or MOVE, so a press that began on the box opens the
			// dialog even if the finger lifts outside it; the flag is reset so the next gesture
			// starts clean.
			if (isRect) {
				showDialog();
				isRect = false;
				return true;
			}
			break;
		}
		return false;
	}

	public void Info(int id, String name, String des) {
		try {
			if (botton == null) {
				botton = new Bitmap[2];
				botton[0] = Tool.getInstance().loadBitmap("alert/6.png");
				botton[1] = Tool.getInstance().loadBitmap("alert/7.png");
			}
			bottonText = "提交";
			this.id = id;
			this.name = name;
			this.des = des;
			// For an 800x480 view: left=(800-460)>>1=170, top=(480-350)>>1=65, right=630,
			// bottom=415.
			left = (Data.VIEW_WIDTH - 460) >> 1;
			top = (Data.VIEW_HEIGHT - 350) >> 1;
			right = Data.VIEW_WIDTH - left;
			bottom = Data.VIEW_HEIGHT - top;
			// The input box spans the panel width less 20 px on each side and runs from top+215 to
			// top+265; with top=65 it is (190, 280, 610, 330).
			rect = new Rect(left + 20, top + 175 + 40, right - 20, top + 175 + 90);
			isShow = true;
		} catch (Exception e) {
			Release();
			e.printStackTrace();
		}
	}

	/** 释放内存 */
	public void Release() {
		isShow = false;
		factory = null;
		rect = null;
		name = null;
		des = null;
		code = null;
		bottonText = null;
		if (botton != null) {
			for (int i = 0; i < botton.length; i++) {
				if (botton[i] != null) {
					botton[i] = null;
				}
			}
			botton = null;
		}
		instance = null;
	}

	/**
	 * <p>方法说明</p> 绘画方法
	 * 
	 * @param g
	 * @param myPaint
	 */
	public void onDraw(Canvas g, Paint myPaint) {
		if (isShow) {
			try {
				Widget_Common.getInstance().drawBlack(g, myPaint, left, top, right, bottom, false, name);

				myPaint.setTextSize(18);
				// The description wraps inside the area from 60 px below the panel top down to the
				// input box's top edge.
				RectTextInfo.getInstance().onDraw(des, g, myPaint, left + 20, top + 60, right - 20, rect.top, 1, 1, Color.WHITE, Color.BLACK);
				// draw input box
				myPaint.setColor(Color.rgb(53, 56, 61));
				Tool.getInstance().fillRoundRect(g, myPaint, rect.left, rect.top, rect.width(), rect.height(), 8, 8);
				myPaint.setColor(isRect ? 0xffffff00 : 0xffffffff);
				Tool.getInstance().drawRoundRect(g, myPaint, rect.left + 3, rect.top + 2, rect.width() - 5, rect.height() - 5, 8, 8);
				// draw key
				if (code != null) {
					// The baseline sits 30 px below the box top, inside the inner outline drawn
					// just above.
					g.drawText(code, rect.left + 3 + 8, rect.top + 2 + 28, myPaint);
				}
				// drawBotton
				Tool.getInstance().drawRectBitmapString(botton[isBotton ? 1 : 0], bottonText, Data.VIEW_WIDTH - botton[0].getWidth() >> 1, bottom - 55,
						g, myPaint, Color.WHITE, Color.BLACK, 0);

			} catch (Exception e) {
				if (isShow)
					e.printStackTrace();
			}
		}
	}

	/**
	 * <p>方法说明</p> 事件接口
	 * 
	 * @param event
	 */
	public void onTouchEvent(MotionEvent event) {
		try {
			int x = (int) event.getX();
			int y = (int) event.getY();
			int action = event.getAction();

			// The close test runs before the other handlers and only matches on ACTION_UP inside
			// the close icon's square.
			if (Widget_Common.getInstance().isExit(x, y, action)) {
				Release();
			}

			// A gesture on the input box is consumed here, so it never reaches the submit button
			// logic.
			if (isRect(x, y, action)) {
				return;
			}

			bottonOnTouch(x, y, action);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void showDialog() {
		// The inflater is built lazily from the running activity and cleared again when either
		// dialog button is pressed.
		if (factory == null)
			factory = LayoutInflater.from(NetGameActivity.instance);

		View textEntryView = factory.inflate(R.layout.dialog, null);
		final EditText text = (EditText) textEntryView.findViewById(R.id.text);

		AlertDialog.Builder builder = new AlertDialog.Builder(NetGameActivity.instance);
		builder.setTitle("请输入激活码");
		builder.setView(textEntryView);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				if (whichButton == DialogInterface.BUTTON_POSITIVE) {
					try {
						// Replaces any earlier code, including with an empty string, which submit
						// then rejects.
						code = text.getText().toString();
						factory = null;
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				if (whichButton == DialogInterface.BUTTON_NEGATIVE) {
					try {
						factory = null;
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});
		// With cancelling turned off, only the two buttons close the dialog.
		builder.setCancelable(false);
		builder.show();
	}
}
