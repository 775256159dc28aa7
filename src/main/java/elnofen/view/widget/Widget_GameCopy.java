/*
 * A singleton full-screen panel that loads nine images once and draws a background frame, a
 * three-way difficulty picker, an info box, two buttons and a row of four member slots. The last
 * touched difficulty and button are kept as indices, and onDraw paints their labels red. The hit
 * rectangles for difficulties and buttons start empty and are filled in by onDraw, so
 * onActionEvent only matches positions laid out by the most recent draw. onInit only raises the
 * visibility flag, and onRelease drops the bitmaps and difficulty rectangles.
 */
package elnofen.view.widget;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;

import elnofen.data.Data;
import elnofen.tool.Tool;

/**
 * 副本系统
 */
public class Widget_GameCopy {	

	/**
	 * Shared instance, created lazily by getInstance or replaced through setInstance.
	 */
	static Widget_GameCopy	instance	= null;

	public boolean			isShowWidget;
	Bitmap[]				imgData;
	int						imgCount;
	
	Rect[]					rectIntensity;
	final String[] 			strIntensity = new String[] { "简单", "普通", "困难" };
	/**
	 * -1 until a difficulty is touched; onDraw paints the label at this index red.
	 */
	int						intensityIndex;
	
	int startX, startY;
	
	int userWidth;
	/**
	 * Number of member slots drawn along the bottom edge.
	 */
	int user_Size = 4;
	
	final String[]			strButton = new String[] { "进入副本", "返回入口"};
	Rect[]					rectButton;
	int buttonIndex;
	
	String strInfo = "队长正在处理。。。";
	
	int taskListSize;
	Rect[] rectList;

	public Widget_GameCopy() {
		imgData = null;
		imgCount = 0;
		rectIntensity = null;
		intensityIndex = -1;
		
		startX = 0;
		startY = 0;
		
		userWidth = 0;
		
		rectButton = null;
		buttonIndex = -1;
		
		rectList = null;
		taskListSize = 0;
		
		// A failed image load skips everything after it, so the rectangle arrays can stay null;
		// the touch handler checks for that.
		try {
			imgCount = 9;
			imgData = new Bitmap[imgCount];			
			for (int i = 0; i < imgCount; i++)
				imgData[i] = Tool.getInstance().loadBitmap("gamecopy/" + i + ".png");
			
			// Splits the view width, less a 6 px margin, into four slot columns; an 806 px wide
			// view gives 200 px per slot.
			userWidth = (Data.VIEW_WIDTH - 6) / 4;
			rectIntensity = null;
			rectIntensity = new Rect[3];
			for(int i=0;i<rectIntensity.length;i++){
				rectIntensity[i] = new Rect();
			}
			rectButton = null;
			rectButton = new Rect[2];
			for(int i=0;i<rectButton.length;i++){
				rectButton[i] = new Rect();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static Widget_GameCopy getInstance() {
		if (instance == null) {
			instance = new Widget_GameCopy();
		}
		return instance;
	}

	public static void setInstance(Widget_GameCopy instance) {
		Widget_GameCopy.instance = instance;
	}

	/**
	 * 显示副本系统
	 */
	public void onInit() {
		try {
			isShowWidget = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void onActionEvent(MotionEvent me) {
		try {
			int x, y;
			int action = me.getAction();
			switch (action) {
			case MotionEvent.ACTION_DOWN:
				x = (int) me.getX();
				y = (int) me.getY();
				if (rectButton != null) {
					// No break, so when rectangles overlap the higher index wins; a touch that
					// misses keeps the previous selection rather than clearing it.
					for (int i = 0; i < 2; i++) {
						if (rectButton[i].contains(x, y)) {
							buttonIndex = i;
						}
					}
				}
				if (rectIntensity != null) {
					// Difficulty rectangles overlap by 10 px: index 0 covers x 20..150 and index 1
					// covers 140..270, so a touch at x 145 selects index 1.
					for (int i = 0; i < 3; i++) {
						if (rectIntensity[i].contains(x, y)) {
							intensityIndex = i;
						}
					}
				}
				break;
			case MotionEvent.ACTION_MOVE:
				break;
			case MotionEvent.ACTION_UP:

				// The indices are not reset on release, so the touched button and difficulty stay
				// highlighted until another one is touched.
				if (buttonIndex >= 0 && buttonIndex < strButton.length) {
					switch (buttonIndex) {
					case 0:
						
						break;
					case 1:
						break;
					}
				}

				if (intensityIndex >= 0 && intensityIndex < 3) {
					switch (intensityIndex) {
					case 0:
						
						break;
					case 1:
						break;
					case 2:
						break;
					}
				}
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void onDraw(Canvas _canvas, Paint _paint) {
		try {
			_paint.setColor(Color.rgb(226, 169, 98));//背景
			Tool.getInstance().fillRect(_canvas, _paint, 0, 0, Data.VIEW_WIDTH,
					Data.VIEW_HEIGHT);

			_paint.setColor(Color.rgb(255, 214, 164));//边框
			Tool.getInstance().drawRect(_canvas, _paint, 2, 2,
					Data.VIEW_WIDTH - 4, Data.VIEW_HEIGHT - 4);
			
			_canvas.drawBitmap(imgData[1], 15, 8, _paint);
			
			_paint.setColor(Color.rgb(245, 226, 169));
			Tool.getInstance().fillRect(_canvas, _paint, 15, 80, 560, 60);
			_paint.setColor(Color.rgb(255, 247, 224));
			Tool.getInstance().fillRect(_canvas, _paint, 20, 84, 542, 52);
			
			_paint.setColor(Color.rgb(156, 80, 30));//边框
			Tool.getInstance().drawRect(_canvas, _paint, 15, 80, 560, 60);
			
			_paint.setTextSize(22);
			for(int i=0;i<3;i++){
				// Difficulty items sit 120 px apart, at x 25, 145 and 265.
				int x = i * 120 + 25;
				_canvas.drawBitmap(imgData[5], x, 85, _paint);
				if(intensityIndex == i){
					_paint.setColor(Color.RED);
				}else{
					_paint.setColor(Color.BLACK);
				}
				_canvas.drawText(strIntensity[i], x + 38, 140 - 25, _paint);
				// The hit area is set after drawing so that touches match what was last painted,
				// padded 5 px on each side.
				rectIntensity[i].set(x - 5, 80, x + 120 + 5, 140);
			}
			
			_paint.setTextSize(22);
			_paint.setColor(Color.RED);
			_canvas.drawText("(只能队长操作)", 400, 118, _paint);
			
			_paint.setColor(Color.rgb(161, 121, 70));
			Tool.getInstance().fillRect(_canvas, _paint, Data.VIEW_WIDTH - 270, 8, 260, 65);
			_paint.setColor(Color.rgb(156, 80, 30));
			Tool.getInstance().drawRect(_canvas, _paint,  Data.VIEW_WIDTH - 270, 8, 260, 65);
			_paint.setColor(Color.WHITE);
			// A null message simply leaves the info box empty.
			if(strInfo != null)
				_canvas.drawText(strInfo, Data.VIEW_WIDTH - 265, 45, _paint);
			
			_paint.setColor(Color.rgb(250, 228, 162));// bg
			Tool.getInstance().fillRect(_canvas, _paint, 15, 145, 625, 240);

			_paint.setColor(Color.rgb(227, 192, 136));
			Tool.getInstance().fillRect(_canvas, _paint, 25, 155, 605, 220);
			
			_paint.setColor(Color.rgb(156, 80, 30));//边框
			Tool.getInstance().drawRect(_canvas, _paint, 25, 155, 605, 220);
			
			_paint.setColor(Color.rgb(156, 80, 30));//边框
			Tool.getInstance().drawRect(_canvas, _paint, 15, 145, 625, 240);
			
			_paint.setColor(Color.rgb(161, 121, 70));
			Tool.getInstance().fillRect(_canvas, _paint, Data.VIEW_WIDTH - 200, 145, 190, 240);
			_paint.setColor(Color.rgb(250, 228, 162));
			Tool.getInstance().fillRect(_canvas, _paint, Data.VIEW_WIDTH - 195, 150, 180, 230);
			
			_paint.setColor(Color.rgb(156, 80, 30));//边框
			Tool.getInstance().drawRect(_canvas, _paint, Data.VIEW_WIDTH - 200, 145, 190, 240);

			_paint.setTextSize(22);
			for(int i=0;i<2;i++){
				// The two buttons are stacked at y 190 and 290 in the right-hand column.
				int y = 190 + i* 100;
				int x = Data.VIEW_WIDTH - 185;
				_canvas.drawBitmap(imgData[6], x, y, _paint);
				if(buttonIndex == i){
					_paint.setColor(Color.RED);
				}else{
					_paint.setColor(Color.BLACK);
				}
				_canvas.drawText(strButton[i], x + 40, y  + 30, _paint);
				// Each hit area is 180 by 90 px, so with rows 100 px apart the two buttons never
				// overlap.
				rectButton[i].set(x - 10, y - 10, x + 170, y + 80);
			}
			
			for(int i=0;i<user_Size;i++){
				// Each slot starts 14 px in from its column; the second image is drawn 27 px right
				// of the first and near the bottom edge.
				int x = userWidth * i + 14;
				_canvas.drawBitmap(imgData[4], x, Data.VIEW_HEIGHT - 85, _paint);
				_canvas.drawBitmap(imgData[3], x + 27,  Data.VIEW_HEIGHT - 32, _paint);
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 画当前任务列表
	 */
	public void onDrawTaskList(){
		
	}	

	public void onRelease() {
		try {
			// The difficulty rectangles are cleared only inside this check, so a second call, with
			// imgData already null, does nothing.
			if (imgData != null) {
				for (int i = 0; i < imgCount; i++) {
					imgData[i] = null;					
				}
				if(rectIntensity != null){
					for(int i=0;i<rectIntensity.length;i++){
						rectIntensity[i] = null;
					}
					rectIntensity = null;
				}
				imgData = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
