/*
 * Shows a full-screen help pager, one picture per help topic, with the topic title at the top and
 * a "page / total" counter at the bottom. Callers share one instance through getInstance, and the
 * static isShowWidget flag decides whether onDraw and onTouchEvent do anything. A horizontal swipe
 * moves showIndex back or forward, and a touch the alert back accepts hides the pager. onRelease
 * clears the instance, so the next getInstance call builds a new one and loads every picture
 * again.
 */
package elnofen.view.widget;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;

import elnofen.data.Data;
import elnofen.tool.Tool;

public class Widget_Help {
	/** 当前类的实例化对象 */
	static Widget_Help instance = null;
	/** 是否显示帮助画面 */
	public static boolean isShowWidget = false;
	/** 待显示帮助图片 */
	Bitmap imgBut[] = null;
	/** 帮助信息控制 提示框 */
	Widget_AlertBack alertBack = null;
	/** 总帮助个数 */
	int allCount = 0;
	/** 显示当前第几条帮助信息 */
	int showIndex = 0;
	/** 当前类所要显示的帮助图片的宽和高 */
	int imgW = 0, imgH = 0;
	/** 滑动起止的X坐标 */
	public int downX, upX;
	/** 帮助信息 */
	final String helpInfo[] = { "帮助操作", "人物游走及NPC对话", "技能攻击", "背包物品",
			"关于采集", "角色属性", "技能升级", "装备操作", "任务领取窗口", "任务对话框", "任务自动寻路",
			"新手礼包使用", "系统游戏设置", "自动回红回蓝设置", "系统热键", "药品或技能热键" };

	/**
	 * Loads picture i from "help/i.jpg" for each title i, so picture and title share an index.
	 * Every page is centred using the first picture's size.
	 */
	public Widget_Help() {
		try {
			imgBut = null;
			imgBut = null;
			allCount = helpInfo.length;
			// After the decrement allCount holds the last valid index rather than the count: 16
			// titles give 15. onDraw adds 1 back for the counter.
			allCount--;

			imgBut = new Bitmap[helpInfo.length];
			for (int i = 0; i < imgBut.length; i++) {
				imgBut[i] = Tool.getInstance().loadBitmap("help/" + i + ".jpg");
			}

			alertBack = null;
			alertBack = new Widget_AlertBack();
			alertBack.setData(Data.VIEW_WIDTH, Data.VIEW_HEIGHT, true);

			imgW = imgBut[0].getWidth();
			imgH = imgBut[0].getHeight();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取当前类的实例化
	 * 
	 * @return 返回当前类的实例对象
	 */
	public static Widget_Help getInstance() {
		// Created on first use. After onRelease has set instance to null, the next call creates a
		// fresh pager.
		if (instance == null) {
			instance = new Widget_Help();
		}
		return instance;
	}

	/**
	 * 渲染
	 * 
	 * @param canvas
	 *            画布
	 * @param paint
	 *            画笔
	 */
	public void onDraw(Canvas canvas, Paint paint) {
		try {
			if (isShowWidget && imgBut != null) {
				paint.setColor(Color.BLACK);
				paint.setStyle(Paint.Style.FILL);
				// The opaque black fill hides whatever was drawn before. The alert back, title and
				// picture are then drawn on top of it.
				canvas.drawRect(0, 0, Data.VIEW_WIDTH, Data.VIEW_HEIGHT, paint);

				if (alertBack != null) {
					alertBack.onDraw(canvas, paint);
				}

				paint.setTextSize(25);
				// Centres the title: with a view width of 800 and a title 200 px wide, x is (800 -
				// 200) / 2 = 300, on baseline 34.
				Tool.getInstance().drawText(
						helpInfo[showIndex],
						canvas,
						paint,
						(int) (Data.VIEW_WIDTH - paint
								.measureText(helpInfo[showIndex])) / 2, 34,
						Color.WHITE, Color.BLACK);

				canvas.drawBitmap(imgBut[showIndex],
						(Data.VIEW_WIDTH - imgW) / 2,
						(Data.VIEW_HEIGHT - imgH) / 2, paint);
				// With showIndex 0 and allCount 15 this reads "1 / 16". The extra 10 px moves it
				// slightly right of true centre.
				String infoNum = (showIndex + 1) + " / " + (allCount + 1);
				int textLen = (int) ((Data.VIEW_WIDTH - paint
						.measureText(infoNum)) / 2.0f) + 10;
				int textH = Data.VIEW_HEIGHT - 15;
				Tool.getInstance().drawText(infoNum, canvas, paint, textLen,
						textH, Color.WHITE, Color.BLACK);
				textH -= 40;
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
			// isShowWidget is static and outlives the instance, so it is cleared here as well.
			isShowWidget = false;
			if (alertBack != null) {
				alertBack.onRelase();
				alertBack = null;
			}

			if (imgBut != null) {
				imgBut = null;
			}

			if (instance != null) {
				instance = null;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 手指点击事件
	 * 
	 * @param event
	 *            屏幕触摸事件对象
	 */
	public void onTouchEvent(MotionEvent event) {
		try {
			if (isShowWidget) {
				if (alertBack != null) {
					// When the alert back accepts the touch, the pager closes and the event is
					// consumed, so the same touch cannot also turn a page.
					if (alertBack.onTouchEvent(event)) {
						isShowWidget = false;
						return;
					}
				}

				int action = event.getAction();
				switch (action) {
				case MotionEvent.ACTION_DOWN:
					downX = (int) event.getX();
					break;
				case MotionEvent.ACTION_UP:
					upX = (int) event.getX();
					// A finger that ends right of where it went down goes back a page, and one
					// that ends left goes forward. Equal x, as in a tap, leaves the page alone.
					// The index is clamped to 0..allCount with no wrap: a swipe from x 400 to 150
					// on the last page stays there.
					if (upX > downX) { // 显示上一个
						showIndex--;
						if (showIndex < 0) {
							showIndex = 0;
						}
					} else if (upX < downX) {
						showIndex++;
						if (showIndex > allCount) {
							showIndex = allCount;
						}
					}
					downX = upX = 0;
					break;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
