/*
 * Runs the startup update check and, once the login result arrives, opens the main menu. dataInit
 * registers the scene with UserModel and arms a one-shot flag that makes the next gameLogic call
 * start UpdateMain.DealMain; callResponseEvent then advances or retries, while drawing and touch
 * read UpdateMain.errorState to show a failure message with an exit button.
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
import elnofen.model.SceneEventListener;
import elnofen.model.UserModel;
import elnofen.music.MusicPlayer;
import elnofen.network.NetWorker;
import elnofen.scene.menu.Scene_MainMenu;
import elnofen.tool.Tool;
import elnofen.view.ViewUnit;

public class Scene_CheckUpdate implements ViewUnit, SceneEventListener {
	/**
	 * Indexed by the index field: 0 is the checking message, and error states 1 and 3 pick the
	 * network and server failure messages at those same positions.
	 */
	final String[] strMsg = { "正在检查是否有更新,请稍后...",
			"网络无法连接,请检查您的网络是否通畅(暂不支持CMWAP接入)...", "正在初始化游戏资源,请稍后...",
			"游戏服务器暂时无法连接,请稍后重试..." };
	/**
	 * Sized only in onDraw, so it stays an empty rectangle that matches no touch until a failure
	 * screen has been drawn.
	 */
	Rect rectExit = null;
	int index = 0;
	/**
	 * Cleared by the first gameLogic call after dataInit, so DealMain runs once per entry to this
	 * scene.
	 */
	boolean isSend = false;

	@Override
	public void callResponseEvent(int commdType) {
		switch (commdType) {
		// Status 1 opens the main menu with music 1 looping; any other status releases NetWorker's
		// data and calls DealUpdateMain again.
		case 61111:
			try {
				// 处理登陆
				if (UserModel.getInstance().status == 1) {
					// 播放背景音乐
					MusicPlayer.getInstance().playMusic(1, true);
					NetGameActivity.instance
							.changeCurScene(new Scene_MainMenu());
				} else {
					// 失败重新连接
					NetWorker.getInstance().releaseData();
					UpdateMain.getInstance().DealUpdateMain();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		}
	}

	@Override
	public void callTypeEvent(byte commdType, String context) {

	}

	@Override
	public void dataInit() {
		Data.setViewID((byte) 1);
		rectExit = new Rect();
		isSend = true;

		UserModel.getInstance().setSceneListener(this);
		index = 0;
	}

	@Override
	public void dataRelease() {
		isSend = false;

	}

	@Override
	public void gameLogic() {
		if (isSend) {
			isSend = false;
			UpdateMain.getInstance().DealMain();
		}
	}

	@Override
	public void onDraw(Canvas canvas, Paint paint) {
		try {
			paint.setColor(Color.BLACK);
			Tool.getInstance().fillRect(canvas, paint, 0, 0, Data.VIEW_WIDTH,
					Data.VIEW_HEIGHT);
			paint.setTextSize(30f);
			// Error states 1 and 3 are copied into index, choosing the centred message drawn
			// below. Example: with VIEW_WIDTH 800 and a 60 px wide label, x is 370 and the hit box
			// spans 340 to 510 across, from y-30 to y+70 down.
			if (UpdateMain.getInstance().errorState == 1
					|| UpdateMain.getInstance().errorState == 3) {
				index = UpdateMain.getInstance().errorState;
				int x = (int) (Data.VIEW_WIDTH - paint
						.measureText("确定")) / 2;
				int y = Data.VIEW_HEIGHT - 200;
				Tool.getInstance().drawText("确定", canvas, paint,
						x, y, Color.YELLOW, Color.BLACK);
				if (rectExit != null)
					rectExit.set(x - 30, y - 30, x + 140, y + 70);
			}

			if (index != -1) {
				Tool.getInstance().drawText(
						strMsg[index],
						canvas,
						paint,
						(int) ((Data.VIEW_WIDTH - paint
								.measureText(strMsg[index])) / 2),
						Data.VIEW_HEIGHT / 2 - 48, Color.WHITE, Color.BLACK);
			}
			if (index == 2) {
				int nPos = UpdateMain.getInstance().getProgress(0);
				if (nPos != 0) {
					StringBuffer buffer = new StringBuffer();
					buffer.append("进度:");
					buffer.append(nPos);
					buffer.append(" %");
					Tool.getInstance()
							.drawText(
									buffer.toString(),
									canvas,
									paint,
									(int) ((Data.VIEW_WIDTH - paint
											.measureText(buffer.toString())) / 2),
									Data.VIEW_HEIGHT / 2 + 26, Color.GREEN,
									Color.BLACK);
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onTouchEvent(MotionEvent event) {
		int iAction = event.getAction();
		int x = 0;
		int y = 0;
		// Touches count only while a failure message is showing; a press inside the box ends the
		// activity and then the process.
		if (UpdateMain.getInstance().errorState == 1
				|| UpdateMain.getInstance().errorState == 3) {
			switch (iAction) {
			case MotionEvent.ACTION_DOWN:
				x = (int) event.getX();
				y = (int) event.getY();
				if (rectExit != null) {
					if (rectExit.contains(x, y)) {
						NetGameActivity.instance.Exit_Game();
						System.exit(0);
					}
				}
				break;
			}
		}
	}

}
