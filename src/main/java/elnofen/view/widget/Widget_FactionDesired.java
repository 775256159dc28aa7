/*
 * Shows the conditions for founding a faction inside the shared Widget_FactionBack panel, with a
 * next label at the bottom. onInit makes it visible and lays out FactionModel's strContent into a
 * TextView sized to the panel. onDraw paints the title, that text and the label. A touch the back
 * panel reports as index 0 just closes it, while any other index hands over to Widget_FactionCreat
 * by raising its flag. Both paths release this singleton.
 */
package elnofen.view.widget;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;

import elnofen.data.Data;
import elnofen.model.FactionModel;
import elnofen.tool.Tool;
import elnofen.view.widget.text.TextView;

public class Widget_FactionDesired {
	
	static Widget_FactionDesired instance = null;
	
	public static boolean isShowWidget = false;
	
	/* 显示宽度 */
	int showWidth = 0;
	
	/* 显示高度 */
	int showHeight = 0;
	
	int startX = 0;
	
	int startY = 0;
	
	TextView text;
	
	/**
	 * Sets up the back panel and copies its geometry; text is created here, so onInit needs an
	 * instance built this way.
	 */
	public Widget_FactionDesired() {
		try {
	
			text = null;
			Widget_FactionBack.getInstance().onInit();
			showWidth = Widget_FactionBack.getInstance().showWidth;
			showHeight = Widget_FactionBack.getInstance().showHeight;
			startX = Widget_FactionBack.getInstance().startX;
			startY = Widget_FactionBack.getInstance().startY;
			text = new TextView();
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static Widget_FactionDesired getInstance() {
		if (instance == null) {
			instance = new Widget_FactionDesired();
		}
		return instance;
	}
	
	public void onDraw(Canvas canvas, Paint paint) {
		
		try {
			if(isShowWidget)
			{
				//绘制背景.
				Widget_FactionBack.getInstance().onDraw(canvas, paint);
				paint.setTextSize(25);
				Tool.getInstance().drawText("创建帮派条件", canvas,
						paint, (int) (Data.VIEW_WIDTH - paint.measureText("创建帮派条件")) / 2, startY + 33, 0xffffffff, 0xff000000);
				// Text starts 10 px in and 75 px below the panel top, under the title at
				// startY+33.
				if(text != null)
					text.onDraw(canvas, paint, startX + 10, startY + 75, 255);
				
				paint.setTextSize(20);
				
				//下一步按钮
				Tool.getInstance().drawText("下一步", canvas,
						paint, (int) (Data.VIEW_WIDTH - paint.measureText("下一步")) / 2, startY + showHeight - 23, 0xffffffff, 0xff000000);
			}
		} catch (Exception e) {
			e.printStackTrace();
			
		}
	}
	
	public void onInit() {

		try {
			
			isShowWidget = true;
			// Wraps to showWidth - 10 so that, drawn 10 px in from startX, the text ends at the
			// panel's right edge.
			text.DealTextTag(0, false, FactionModel.getInstance().strContent, showWidth - 10, showHeight);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Drops the text and the singleton, so the next getInstance rebuilds the panel geometry and a
	 * new TextView.
	 */
	public void onRelease() {
		try {
			Widget_FactionBack.getInstance().onRelease();
			if(text!=null)
				text = null;
			if(instance!=null)
				instance = null;			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	public void onTouchEvent(MotionEvent event) {
		
		try {
			
			if(isShowWidget)
			{
				int index = Widget_FactionBack.getInstance().onTouchEvent(event);
				if(index != -1)
				{
					if(index == 0)
					{
						isShowWidget = false;//关闭本窗口. 
					}					
					else
					{
						isShowWidget = false;
						Widget_FactionCreat.isShowWidget = true;
					}
					
					// Runs for both indices; touches the back panel ignores leave the screen
					// unchanged.
					onRelease();
				}
				
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	
	

}
