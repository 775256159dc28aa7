/*
 * Shows the panel for choosing a floor and starting a tower challenge. The constructor takes its
 * frame geometry from a Widget_AlertBack and loads the button bitmaps. onInit resets the selection
 * and shows the panel. onDraw draws the input box and start button and refreshes their hit
 * rectangles in rect each frame; onTouchEvent tests touches against those rectangles. Pressing the
 * box opens an Android dialog that validates the floor into strInput. Pressing start sends the
 * entry request with that floor.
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
import android.widget.TextView;

import cn.ralnevan.g13000203.NetGameActivity;
import cn.ralnevan.g13000203.R;

import elnofen.data.Data;
import elnofen.model.SceneModel;
import elnofen.tool.Tool;

public class Widget_TowerEnter {
	/**
	 * Cleared by onRelease, so getInstance then builds a new object.
	 */
	static Widget_TowerEnter instance = null;
	public static boolean isShowWidget = false;
	Bitmap[] imgMap = null;
	Widget_AlertBack alert = null;
	int x = 0;
	int y = 0;
	int w = 0;
	int h = 0;
	/**
	 * -1 means nothing is pressed, 0 the input box and 1 the start button; it is set on finger
	 * down and acted on at finger up.
	 */
	int index = -1;
	/**
	 * Rebuilt on each draw, so touches before the first draw hit empty rectangles.
	 */
	Rect[] rect = null;
	final String strTitle = "天王塔";
	String[] strInfo = null;
	int count = 0;
	/**
	 * Holds the floor text accepted by the dialog, or null when none is set or the last entry was
	 * rejected.
	 */
	String strInput = null;
	/**
	 * Non-null while the dialog is open; showDialog does nothing until a dialog button clears it.
	 */
	LayoutInflater factory = null;

	public Widget_TowerEnter() {
		try {
			alert = new Widget_AlertBack();
			alert.setData(Data.VIEW_WIDTH / 2 - 30, 180, true);
			x = alert.startX;
			y = alert.startY;
			w = alert.showWidth;
			h = alert.showHeight;
			imgMap = null;
			imgMap = new Bitmap[2];
			imgMap[0] = Tool.getInstance().loadBitmap("alert/6.png");
			imgMap[1] = Tool.getInstance().loadBitmap("alert/7.png");
			rect = null;
			rect = new Rect[2];
			rect[0] = new Rect();
			rect[1] = new Rect();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public static Widget_TowerEnter getInstance() {
		if (instance == null) {
			instance = new Widget_TowerEnter();
		}
		return instance;
	}

	public void onDraw(Canvas c, Paint p) {

		try {
			if (!isShowWidget)
				return;
			if (alert != null) {
				alert.onDraw(c, p);
			}
			int intMaxWidth = 0, intx = 0, inty = 0;
			if (strTitle != null) {
				p.setTextSize(24);
				// Centres the title: (VIEW_WIDTH - text width) / 2.
				intMaxWidth = (int) (Data.VIEW_WIDTH - p.measureText(strTitle)) / 2;
				Tool.getInstance().drawText(strTitle, c, p, intMaxWidth,
						y + 33, -1, -16777216);

			}
			intx = x + 10;
			inty = y + 50;
			intMaxWidth = w - 20;
			p.setTextSize(20);
			if (rect != null && rect[0] != null)
				rect[0].set(intx, inty, intx + intMaxWidth, inty + 40);
			p.setColor(-16777216);
			// Draws a filled box, then a border whose colour changes while the box is pressed
			// (index 0).
			Tool.getInstance().fillRoundRect(c, p, intx, inty, intMaxWidth, 40,
					4, 4);
			if (index == 0)
				p.setColor(-16711936);
			else
				p.setColor(-1);
			Tool.getInstance().drawRoundRect(c, p, intx, inty, intMaxWidth, 40,
					4, 4);

			// With no accepted input, greyed prompt text is shown instead.
			if (strInput == null) {
				p.setColor(Color.rgb(133, 126, 124));
				c.drawText("点击输入挑战层数", intx + 5, inty + 28, p);
			} else {
				p.setColor(-1);
				c.drawText(strInput, intx + 5, inty + 28, p);
			}
			// The button is centred by bitmap width; its hit rectangle reaches 10px left of and
			// above it and is 121 wide by 70 high.
			intx = (Data.VIEW_WIDTH - imgMap[0].getWidth()) / 2;
			inty = y + h - 50;
			if (rect != null && rect[1] != null)
				rect[1].set(intx - 10, inty - 10, intx + 111, inty + 60);

			if (index == 1)
				c.drawBitmap(imgMap[1], intx, inty, p);
			else
				c.drawBitmap(imgMap[0], intx, inty, p);
			intMaxWidth = (int) p.measureText("开始挑战");
			// Centres the label within 111px of the button's left edge: an 80px label starts at
			// intx + 111 - 95 = intx + 16.
			Tool.getInstance().drawText("开始挑战", c, p,
					intx + 111 - (intMaxWidth + 111) / 2, inty + 28,
					-1, -16777216);

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public void onInit() {
		try {
			index = -1;
			Paint tempPaint = new Paint();
			tempPaint.setTextSize(20);
			// Wraps te_Info into lines no wider than w - 15 at text size 20; count holds the
			// number of lines.
			strInfo = Tool.getInstance().StringFormat(
					SceneModel.getInstance().te_Info, w - 15, tempPaint);
			count = 0;
			count = strInfo.length;
			isShowWidget = true;
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Nulls the bitmaps and rectangles and clears the singleton, so this object is not drawn from
	 * again.
	 */
	public void onRelease() {
		try {
			isShowWidget = false;
			imgMap[0] = null;
			imgMap[1] = null;
			rect[0] = null;
			rect[1] = null;
			if (instance != null) {
				instance = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public void onTouchEvent(MotionEvent me) {
		try {
			if (!isShowWidget)
				return;
			int action = me.getAction();
			// When the alert frame reports the touch, the panel hides, but the same event still
			// passes through the switch below.
			if (alert != null && alert.onTouchEvent(me)) {
				isShowWidget = false;
			}

			switch (action) {
				case MotionEvent.ACTION_DOWN :
					int intx = (int) me.getX();
					int inty = (int) me.getY();
					if (rect != null) {
						for (int i = 0; i < 2; i++) {
							// If the rectangles overlapped, the later one would win.
							if (rect[i].contains(intx, inty)) {
								index = i;
							}
						}
					}
					break;
				case MotionEvent.ACTION_UP :
					if (index != -1) {
						// Box: open the dialog. Start: enter only when a floor has been accepted,
						// otherwise show a notice.
						if (index == 0) {
							showDialog();
						} else if (index == 1) {
							if (strInput != null) {
								index = -1;
								isShowWidget = false;
								SceneModel.getInstance().sendTowerMapEnter(
										(byte) 3,
										SceneModel.getInstance().te_MapID,
										SceneModel.getInstance().te_NPCID,
										SceneModel.getInstance().te_NPCSQE,
										Integer.parseInt(strInput));
							} else {
								Widget_Alert.getInstance().addInfo(
										(byte) 0, "提示",
										"输入不能为空,请重新输入!", 3);
							}
						}
						index = -1;
					}
					break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Builds and shows the dialog only when none is open (factory is null). It prefills the last
	 * accepted floor and appends te_Info as green text.
	 */
	public void showDialog() {
		if (factory == null) {
			factory = LayoutInflater.from(NetGameActivity.instance);
			final View view = factory.inflate(R.layout.towernum, null);
			final EditText editNum = (EditText) view
					.findViewById(R.id.number);
			final TextView view1 = (TextView) view.findViewById(R.id.info);
			AlertDialog.Builder dialog = new AlertDialog.Builder(
					NetGameActivity.instance);
			if (strInput != null)
				editNum.setText(strInput);
			view1.setTextColor(0xFF00FF00);
			view1.append(SceneModel.getInstance().te_Info);
			dialog.setTitle("天王塔");
			dialog.setView(view);
			dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					if (whichButton == DialogInterface.BUTTON_POSITIVE) {
						try {
							// Rejects empty input, floors <= 0 and floors above te_mLayer. Each
							// rejection clears strInput and factory, so the box shows the prompt
							// again and the dialog can reopen. For example, with te_mLayer 30,
							// "45" is rejected and "12" is kept.
							strInput = editNum.getText().toString().trim();
							if (strInput != null) {
								if (strInput.length() > 0) {
									int towerNum = Integer.parseInt(strInput);
									if (towerNum <= 0) {
										Widget_Alert.getInstance().addInfo(
												(byte) 0, "提示",
												"输入挑战层不能小于0,请重新输入!");
										strInput = null;
										factory = null;
										return;
									} else if (towerNum > SceneModel
											.getInstance().te_mLayer) {
										Widget_Alert
												.getInstance()
												.addInfo(
														(byte) 0,
														"提示",
														"输入层数已超过最大挑战层,请重新输入!");
										strInput = null;
										factory = null;
										return;
									}
								} else {
									Widget_Alert.getInstance().addInfo(
											(byte) 0, "提示",
											"请输入要挑战层!");
									strInput = null;
									factory = null;
									return;
								}

							}
							factory = null;
						} catch (Exception e) {
							e.printStackTrace();
							factory = null;
						}
					}

				}
			});
			// Cancel only clears factory; any previously accepted floor stays in strInput.
			dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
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
			// The dialog cannot be cancelled, so it closes only through the two buttons, and both
			// clear factory; otherwise factory would stay set and the dialog could never open
			// again.
			dialog.setCancelable(false);
			dialog.show();
		}

	}

}
