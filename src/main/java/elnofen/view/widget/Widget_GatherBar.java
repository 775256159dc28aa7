/*
 * Runs a gather progress bar. setState(true) starts it. Each onDraw frame widens the green fill by
 * 3 px, and once the fill passes width - 8 the bar sends a gather request for tempRole and hides
 * itself. onLogic watches the current character and switches to interrupted mode when the gather
 * is broken off; that mode shows a message for a short time, then hides. Progress is driven by
 * onDraw calls, so its speed follows the draw rate.
 */
package elnofen.view.widget;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Region;

import elnofen.data.Data;
import elnofen.data.ImageManager;
import elnofen.data.map.control.GameInfo;
import elnofen.model.SceneModel;
import elnofen.tool.Tool;

/**
 * 采集进度条
 */
public class Widget_GatherBar {

	static Widget_GatherBar instance = null;

	/**
	 * The bar is centred horizontally with its bottom edge at the view's vertical middle, sized
	 * from array image 12.
	 */
	int startX = 0;
	int startY = 0;
	int width = 0;
	int height = 0;
	/**
	 * Fill width in pixels while gathering, a frame counter while interrupted.
	 */
	int count = 0;
	public static boolean isShowWidget = false;

	boolean isOver = false;

	public Widget_GatherBar() {
		try {
			height = ImageManager.getInstance().getArrayImage(12).getHeight();
			width = ImageManager.getInstance().getArrayImage(12).getWidth();
			startX = (Data.VIEW_WIDTH - width) / 2;
			startY = (Data.VIEW_HEIGHT) / 2 - height;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static Widget_GatherBar getInstance() {
		if (instance == null) {
			instance = new Widget_GatherBar();
		}
		return instance;
	}

	public void onDraw(Canvas canvas, Paint mPaint) {
		try {
			if (isShowWidget) {
				if (isOver) {
					// The post-increment shows the message for counts 0 to 30, 31 frames, and
					// hides the bar on the 32nd.
					if (count++ > 30) {
						isShowWidget = false;
						count = 0;
						isOver = false;
					} else {
						String str = "采集中断...";
						mPaint.setTextSize(32);
						Tool.getInstance().drawText(
								str,
								canvas,
								mPaint,
								(int) ((Data.VIEW_WIDTH - mPaint
										.measureText(str)) / 2), startY - 40,
								0xffffff00, 0xff000000);
					}
				} else {
					// With a 108 px image the threshold is 100, so fills 3, 6 … 99 are drawn and
					// 102 triggers the request: 34 frames.
					if ((count = count + 3) > width - 8)
					{
						count = 0;

						SceneModel.getInstance().SendSceneGather(
								GameInfo.getInstance().tempRole.roleID);
						isShowWidget = false;
						isOver = false;

					} else {
						// The clip keeps the fill inside the bar image; the full-view clip is
						// restored after drawing.
						canvas.clipRect(startX, startY, startX + width, startY
								+ height, Region.Op.REPLACE);
						canvas.drawBitmap(ImageManager.getInstance()
								.getArrayImage(12), startX, startY, mPaint);// 绿色条形框
						mPaint.setColor(0xff00ff00);
						// The fill starts 5 px in and 4 px down, and is 8 px tall.
						Tool.getInstance().fillRect(canvas, mPaint,
								startX + 5, startY + 4, count, 8);
						canvas.clipRect(0, 0, Data.VIEW_WIDTH,
								Data.VIEW_HEIGHT, Region.Op.REPLACE);
						String str = "正在采集...";
						mPaint.setTextSize(32);
						Tool.getInstance().drawText(
								str,
								canvas,
								mPaint,
								(int) ((Data.VIEW_WIDTH - mPaint
										.measureText(str)) / 2),
								startY - 17, 0xff00ff00, 0xff000000);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void onLogic() {
		try {
			if (isShowWidget) {
				if (isOver) {

				} else {
					// 角色动作被打断或进入PK状态时中断采集
					if ((GameInfo.getInstance().currentCharacter
							.checkActionState((short) 0) || GameInfo
							.getInstance().currentCharacter
							.checkActionState((short) 7))
							&& SceneModel.getInstance().pkControlType == -1) {

					} else {
						isOver = true;
						// Resets the counter so the interrupt message timer starts from zero.
						count = 0;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void onRelease() {
		if (instance != null) {
			instance = null;
		}
	}

	/**
	 * 打开
	 * 
	 * @param show
	 *            显示或是关闭
	 */
	public void setState(boolean show) {
		// Both counters are reset, so every opening starts with an empty bar.
		isOver = false;
		count = 0;
		isShowWidget = show;
	}
}
