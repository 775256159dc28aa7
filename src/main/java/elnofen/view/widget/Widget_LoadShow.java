/*
 * Plays a seven-image intro sequence full screen, cross-fading each image into the next, then
 * hands off to the player tutorial. Images are loaded once by the constructor and centered as an
 * 800x480 picture. onLogic drives the timing each tick, onDraw paints the current state and
 * onTouchEvent lets a tap skip ahead; finishing in either way sets the tutorial data, resets the
 * role type and releases the images and singleton.
 */
package elnofen.view.widget;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;

import elnofen.data.Data;
import elnofen.data.DebugConfig;
import elnofen.model.RoleModel;
import elnofen.tool.Tool;

public class Widget_LoadShow{
	static Widget_LoadShow instance = null;
	Bitmap[] bitmap = null;
	final int count = 7;
	int frameIndex = 0;
	public static boolean isShowWidget = false;
	/**
	 * Opacity of the current image; it falls from 255 toward 0 during a fade, revealing the next
	 * image drawn underneath.
	 */
	int setAlpha = 255;
	int frametime = 0;
	int drawX = 0;
	int drawY = 0;

	public Widget_LoadShow() {
		try {
			frameIndex = 0;			
			bitmap = new Bitmap[count];

			for (int i = 0; i < count; i++) {
				bitmap[i] = Tool.getInstance().loadBitmap("action/" + i + ".jpg");
			}
			drawX = (Data.VIEW_WIDTH - 800) / 2;
			drawY = (Data.VIEW_HEIGHT - 480) / 2;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static Widget_LoadShow getInstance() {
		if (instance == null) {
			instance = new Widget_LoadShow();
		}
		return instance;
	}

	public void onDraw(Canvas canvas, Paint paint) {
		try {
			if (isShowWidget) {
				paint.setColor(Color.BLACK);
				Tool.getInstance().fillRect(canvas, paint, 0, 0, Data.VIEW_WIDTH,
						Data.VIEW_HEIGHT);

				if (setAlpha > 0) {
					/* 绘制底层图片 */
					if (frameIndex >= 0 && frameIndex < (count - 1)) {
						canvas.drawBitmap(bitmap[frameIndex + 1], drawX,
								drawY, paint);
					}

					paint.setAlpha(setAlpha);
					
					if (frameIndex < count) {
						canvas.drawBitmap(bitmap[frameIndex],
								drawX, drawY, paint);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void onInit() {
		try {
			/* 初始化变量值 */
			frameIndex = 0;
			isShowWidget = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void onLogic() {
		try {
			if (isShowWidget) {
				// Each image holds for about 71 ticks, then fades by 5 per tick, which takes 51
				// ticks from 255 to 0, and the sequence then advances to the next image.
				if (frametime++ > 70) {
					if ((setAlpha -= 5) <= 0) {
						frametime = 0;
						setAlpha = 255;
						frameIndex++;
					}
				}

				if (frameIndex > ((count - 1))) {
					/*观看完 帧动画播放 跳转到游戏试玩*/
					isShowWidget = false;
					frameIndex = count - 1;
					Widget_PlayerTeach.getInstance().setData(RoleModel.teachIndex);
					Data.GameRole_Type = 0;					
					onRelease();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void onRelease() {
		try {
			isShowWidget = false;
			
			for (int i = 0; i < count; i++) {
				bitmap[i] = null;
			}
			bitmap = null;

			if (instance != null)
				instance = null;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void onTouchEvent(MotionEvent event) {
		try {
			if (isShowWidget)
				if (event.getAction() == MotionEvent.ACTION_UP) {
					/* 跳过帧动画 */
					frameIndex++;
					setAlpha = 255;
					frametime = 0;
					DebugConfig.DEBUG("frameIndex--->" + frameIndex);
					if (frameIndex > ((count - 1))) {
						/* 观看完 帧动画播放 跳转到游戏试玩 */
						frameIndex = count - 1;
						Widget_PlayerTeach.getInstance().setData(RoleModel.teachIndex);						
						Data.GameRole_Type = 0;			
						onRelease();
					}
				} 
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
}
