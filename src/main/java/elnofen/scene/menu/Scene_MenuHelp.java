/*
 * Shows a help slideshow with one image per entry in helpInfo: a title above, the image centred
 * and a page counter below. A horizontal swipe turns the page, clamped to the first and last page.
 * A touch taken by the back widget returns to a new main menu scene.
 */
package elnofen.scene.menu;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;

import cn.ralnevan.g13000203.NetGameActivity;

import elnofen.data.Data;
import elnofen.tool.Tool;
import elnofen.view.ViewUnit;
import elnofen.view.widget.Widget_AlertBack;

public class Scene_MenuHelp implements ViewUnit {

	Bitmap[] imgBut = null;
	Widget_AlertBack alertBack = null;
	int allCount = 0;
	int showIndex = 0;
	int imgW = 0;
	int imgH = 0;
	public int downX;

	public int upX;

	/**
	 * The number of titles sets the page count, and images help/0.jpg onward are loaded to match.
	 * Here that is 16 pages, so allCount is 15.
	 */
	final String[] helpInfo = { "帮助操作", "人物游走及NPC对话", "技能攻击", "背包物品", "关于采集", "角色属性", "技能升级", "装备操作",
			"任务领取窗口", "任务对话框", "任务自动寻路", "新手礼包使用", "系统游戏设置", "自动回红回蓝设置", "系统热键", "药品或技能热键" };

	public Scene_MenuHelp() {
	}

	@Override
	public void dataInit() {
		try {
			Data.setViewID((byte) 9);
			imgBut = null;
			int count = helpInfo.length;
			// Index of the last page, used as the upper clamp and, plus one, as the total in the
			// counter.
			allCount = count - 1;
			imgBut = new Bitmap[count];
			for (int i = 0; i < count; i++) {
				imgBut[i] = Tool.getInstance().loadBitmap("help/" + i + ".jpg");
			}
			alertBack = null;
			alertBack = new Widget_AlertBack();
			alertBack.setData(Data.VIEW_WIDTH, Data.VIEW_HEIGHT, true);
			// Only the first image's size is read, and every page is centred with it.
			imgW = imgBut[0].getWidth();
			imgH = imgBut[0].getHeight();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void dataRelease() {
		try {
			if (alertBack != null) {
				alertBack.onRelase();
				alertBack = null;
			}
			if (imgBut != null) {
				imgBut = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void gameLogic() {
	}

	@Override
	public void onDraw(Canvas canvas, Paint paint) {
		if (imgBut == null) {
			return;
		}
		try {
			paint.setColor(0xff000000);
			paint.setStyle(Paint.Style.FILL);
			canvas.drawRect(0, 0, Data.VIEW_WIDTH, Data.VIEW_HEIGHT, paint);
			if (alertBack != null) {
				alertBack.onDraw(canvas, paint);
			}

			paint.setTextSize(25);
			int textX = (int) (Data.VIEW_WIDTH - paint.measureText(helpInfo[showIndex])) / 2;
			int helpY = 34;
			Tool.getInstance().drawText(helpInfo[showIndex], canvas, paint, textX, helpY, 0xffffffff, 0xff000000);
			canvas.drawBitmap(imgBut[showIndex], (Data.VIEW_WIDTH - imgW) / 2, (Data.VIEW_HEIGHT - imgH) / 2, paint);

			// Page numbers are shown from 1. For example, showIndex 0 with allCount 15 reads "1 /
			// 16".
			String count = (showIndex + 1) + " / " + (allCount + 1);
			textX = (int) ((Data.VIEW_WIDTH - paint.measureText(count)) / 2.0F);
			helpY = Data.VIEW_HEIGHT - 15;
			Tool.getInstance().drawText(count, canvas, paint, textX + 10, helpY, 0xffffffff, 0xff000000);
			helpY = Data.VIEW_HEIGHT - 40;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onTouchEvent(MotionEvent event) {
		try {
			if (alertBack != null && alertBack.onTouchEvent(event)) {
				NetGameActivity.instance.changeCurScene(new Scene_MainMenu());
			} else {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					downX = (int) event.getX();
					break;
				case MotionEvent.ACTION_UP:
					upX = (int) event.getX();
					// A swipe to the right goes back a page and a swipe to the left goes forward.
					// Equal x positions, such as a plain tap, leave the page unchanged. Both
					// positions are cleared afterwards.
					if (upX > downX) {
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
