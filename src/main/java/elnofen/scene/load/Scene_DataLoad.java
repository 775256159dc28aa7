/*
 * Switches on isShowUpdate: while it is false, onDraw lays out the two choice buttons with their
 * hit boxes, and onTouchEvent tests them on press and acts on release. Choosing 确定 calls
 * UpdateMain.updateNetStart and sets the flag, which shows a progress bar and stops touch
 * handling; errorState 3 clears it again so the exit button works.
 */
package elnofen.scene.load;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;

import cn.ralnevan.g13000203.NetGameActivity;

import elnofen.data.Data;
import elnofen.data.update.UpdateMain;
import elnofen.tool.Tool;
import elnofen.view.ViewUnit;

/**
 * Update prompt screen: asks whether to download the new version, then shows a progress bar. Error
 * state 3 (a failed download) replaces everything with a failure message and an exit button.
 */
public class Scene_DataLoad implements ViewUnit {
	/**
	 * Index into strMsg for the normal screen: 0 before the choice is made, 1 once the update has
	 * started.
	 */
	byte loadData = 0;
	/**
	 * Full progress bar length, leaving 30 px on each side; also passed to getProgress, whose
	 * result is drawn as the filled length.
	 */
	int width = 0;
	String[] strMsg = { "当前有新版本,请下载更新!", "正在更新游戏数据,请稍后...", "更新失败,请稍后重试(点确定退出)..." };
	String strShow = "";
	boolean isShowUpdate = false;
	/**
	 * Button hit on the last press: 0 or 1 for the entries of rect, -1 for none; it is read on
	 * release.
	 */
	int butIndex = 0;
	Rect[] rect = null;
	int startY = 0;
	Rect rectExit = null;

	@Override
	public void dataInit() {
		try {
			Data.setViewID((byte) 3);
			rect = null;
			rect = new Rect[2];
			for (int i = 0; i < rect.length; i++) {
				rect[i] = new Rect();
			}
			loadData = 0;
			isShowUpdate = false;

			width = Data.VIEW_WIDTH - 60;
			rectExit = new Rect();
			startY = Data.VIEW_HEIGHT - 160;

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void dataRelease() {

	}

	@Override
	public void gameLogic() {

	}

	@Override
	public void onDraw(Canvas canvas, Paint paint) {
		try {
			paint.setColor(Color.BLACK);
			Tool.getInstance().fillRect(canvas, paint, 0, 0, Data.VIEW_WIDTH,
					Data.VIEW_HEIGHT);
			paint.setColor(Color.WHITE);
			paint.setTextSize(30f);
			if (UpdateMain.getInstance().errorState == 3) {// 提示框
				// Clearing the flag re-enables onTouchEvent, which ignores every touch while the
				// bar is showing.
				isShowUpdate = false;
				canvas.drawText(strMsg[2],
						(Data.VIEW_WIDTH - paint.measureText(strMsg[2])) / 2,
						Data.VIEW_HEIGHT / 2 - 48, paint);
				int x = (int) (Data.VIEW_WIDTH - paint
						.measureText("确定")) / 2;
				int y = Data.VIEW_HEIGHT - 200;
				Tool.getInstance().drawText("确定", canvas, paint,
						x, y, Color.YELLOW, Color.BLACK);
				if (rectExit != null)
					rectExit.set(x - 20, y - 20, x + 110, y + 60);
			} else {
				canvas.drawText(strMsg[loadData],
						(Data.VIEW_WIDTH - paint.measureText(strMsg[loadData]))
								/ 2, Data.VIEW_HEIGHT / 2 - 48, paint);
				if (isShowUpdate == true) {
					paint.setColor(Color.YELLOW);
					// The fill is one pixel lower and 2 px shorter than the white 12 px outline
					// drawn after it, so it sits within the frame.
					Tool.getInstance().fillRoundRect(
							canvas,
							paint,
							(Data.VIEW_WIDTH - width) / 2,
							Data.VIEW_HEIGHT / 2 - 19,
							UpdateMain.getInstance().getProgress(width), 10, 4,
							4);
					paint.setColor(Color.WHITE);
					Tool.getInstance().drawRoundRect(canvas, paint,
							(Data.VIEW_WIDTH - width) / 2,
							Data.VIEW_HEIGHT / 2 - 20, width, 12, 3, 3);
				} else {// 默认（是否有更新）
					// Example: with VIEW_WIDTH 800 the buttons sit at x 170 and 560, each hit box
					// reaching 20 px left of and above the text and 100 px right of and below it.
					int x = (int) (Data.VIEW_WIDTH / 2 - 230);
					int y = startY;
					Tool.getInstance().drawText("确定", canvas, paint, x, y,
							Color.YELLOW, Color.BLACK);
					if (rect[0] != null)
						rect[0].set(x - 20, y - 20, x + 100, y + 100);
					x = (int) (Data.VIEW_WIDTH / 2 + 160);
					Tool.getInstance().drawText("取消", canvas, paint, x, y,
							Color.YELLOW, Color.BLACK);
					if (rect[1] != null)
						rect[1].set(x - 20, y - 20, x + 100, y + 100);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onTouchEvent(MotionEvent event) {
		try {
			int iAction = event.getAction();
			int x = 0;
			int y = 0;
			// 更新
			if (isShowUpdate == false) {
				switch (iAction) {
				case MotionEvent.ACTION_DOWN:// 触摸
					x = (int) event.getX();
					y = (int) event.getY();
					// 未按到按钮时不触发任何操作
					butIndex = -1;
					if (UpdateMain.getInstance().errorState == 3) {
						if (rectExit != null) {
							if (rectExit.contains(x, y)) {
								NetGameActivity.instance.Exit_Game();
								System.exit(0);
							}
						}
					} else {
						if (rect != null) {
							for (int i = 0; i < rect.length; i++) {
								if (rect[i].contains(x, y)) {
									butIndex = i;
								}
							}
						}
					}
					break;
				case MotionEvent.ACTION_UP:// 触摸屏弹起
					if (butIndex != -1) {// 菜单
						switch (butIndex) {
						case 0:// 确定
							// Once this is set, onDraw shows the bar and further button presses
							// are ignored until a failure is drawn.
							isShowUpdate = true;
							loadData = 1;
							UpdateMain.getInstance().updateNetStart();
							break;
						case 1:// 取消
							NetGameActivity.instance.Exit_Game();
							System.exit(0);
							break;
						}
					}
					break;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
