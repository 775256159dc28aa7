/*
 * A singleton overlay counts down before a PK fight. onInit resets the count to 3, picks a start
 * animation by pkControlType, and for some map types hands drawing to Widget_PKResult. Each frame,
 * onLogic lowers the count roughly once per second, then waits a few more frames and calls
 * onRelease. The static isShowWidget gates onDraw and onLogic.
 */
package elnofen.view.widget;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;

import elnofen.data.Data;
import elnofen.data.map.control.GameInfo;
import elnofen.data.role.XmlSpriteEvent;
import elnofen.data.role.XmlSpriteInfo;
import elnofen.model.SceneModel;
import elnofen.tool.Tool;

public class Widget_PKCountdown implements XmlSpriteEvent {
	static Widget_PKCountdown instance = null;

	public static boolean isShowWidget = false;
	// 底板父窗口对象
	Widget_AlertBack alertBack = null;
	// 底板画布起始坐标
	int startX = 0;
	int startY = 0;
	// 显示的内容的宽度
	int showW = 0;
	int showH = 0;
	// 动画
	XmlSpriteInfo xmlFire = null;
	/**
	 * Seconds left; the number is drawn while it is above 0, and onInit sets it to 3.
	 */
	int count = 9;
	// 倒计时结束后的延时计数
	int fontSize = 0;

	boolean isShow = true;
	/**
	 * Frames counted within the current second.
	 */
	int tempcount = 0;

	/**
	 * True from onInit until the animation reports it has finished; onDraw plays the animation
	 * only while this is true and count is below 3.
	 */
	private boolean isFinishAction = false;
	private byte finishNum;

	public static Widget_PKCountdown getInstance() {
		if (instance == null) {
			instance = new Widget_PKCountdown();
		}
		return instance;
	}

	public Widget_PKCountdown() {
		try {
			// 设置 底板
			alertBack = null;
			alertBack = new Widget_AlertBack();
			alertBack.setData(500, 300, false);
			// 获取初始化后的 起始坐标和 显示宽度
			startX = alertBack.startX;
			startY = alertBack.startY;
			showW = alertBack.showWidth;
			showH = alertBack.showHeight;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Callback from the sprite animation; it stops the start animation from being drawn further.
	 */
	@Override
	public void notifyActionFinish() {
		finishNum++;
		if (finishNum > 0) {
			isFinishAction = false;
		}
	}

	public void onDraw(Canvas canvas, Paint paint) {
		if (isShowWidget) {
			try {
				String str = "";
				// This is the horizontal center of the panel: with showW 500 it is startX + 250.
				int startx = startX + showW - showW / 2;
				int starty = startY + 160;
				if (isShow) {
					if (xmlFire != null && isFinishAction) {
						if (count < 3) {
							xmlFire.playAnimation(canvas, paint, startx, starty,
									0);
						}
					}
					if (count > 0) {
						paint.setTextSize(40);
						str = String.valueOf(count);
						Tool.getInstance().drawText(str, canvas, paint,
								startx - 10, starty + 10, Color.WHITE,
								Color.BLACK);
					}
				} else {
					Widget_PKResult.getInstance().onDraw(canvas, paint);
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public void onInit() {
		try {
			isShow = true;
			isFinishAction = true;

			// On map types 3, 7, 10 and 11 with a positive pkType, the result widget is drawn
			// instead of the number, initialized with pkType - 1.
			if ((SceneModel.getInstance().sceneBody.mapType == 3
					|| SceneModel.getInstance().sceneBody.mapType == 7
					|| SceneModel.getInstance().sceneBody.mapType == 11 || SceneModel
					.getInstance().sceneBody.mapType == 10)
					&& SceneModel.getInstance().pkType > 0) {
				Widget_PKResult.getInstance().onInit(
						SceneModel.getInstance().pkType - 1);
				isShow = false;
			}

			// 角色站立
			GameInfo.getInstance().setUserStand();
			if (xmlFire != null) {
				xmlFire.Release(false);
				xmlFire = null;
			}
			// Only control types 0 and 1 get an animation; any other value leaves xmlFire null.
			if (SceneModel.getInstance().pkControlType == 0) {
				xmlFire = new XmlSpriteInfo(this,
						"pk", "m_qiecuo.dat");
			} else if (SceneModel.getInstance().pkControlType == 1) {
				xmlFire = new XmlSpriteInfo(this,
						"pk", "m_jisha.dat");
			}
			tempcount = 0;
			fontSize = 0;
			count = 3;
			isShowWidget = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void onLogic() {
		if (isShowWidget) {
			try {
				if (count > 0) {
					tempcount++;
					// tempcount must exceed FPS_CURRENT, so with 30 frames per second count drops
					// every 31 frames.
					if (tempcount > Data.FPS_CURRENT) {
						tempcount = 0;
						count--;
					}
				}
				// After the count reaches 0, fontSize counts 11 more frames before onRelease runs.
				if (count <= 0) {
					fontSize++;
					if (fontSize > 10) {
						fontSize = 10;
						onRelease();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Hides the result widget and resets pkControlType to -1. It also frees the back panel and the
	 * animation.
	 */
	public void onRelease() {
		try {
			Widget_PKResult.isShowWidget = false;
			Widget_PKResult.getInstance().onRelease();
			if(SceneModel.getInstance().pkControlType != -1){
				SceneModel.getInstance().pkControlType = -1;
			}
			isShowWidget = false;
			if (alertBack != null) {
				alertBack.onRelase();
				alertBack = null;
			}
			if (xmlFire != null) {
				xmlFire.Release(false);
				xmlFire = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void onTouchEvent(MotionEvent event) {

	}

}
