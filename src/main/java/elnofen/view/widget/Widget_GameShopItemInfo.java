/*
 * Shows a purchase prompt with a title, a message and a single buy button. Init loads the button
 * images once per instance, stores the message and sets the box bounds. onDraw paints the box
 * while isShow is set. onTouchEvent highlights the button during a press and, on release inside
 * it, opens Widget_ShopSuper and releases the prompt. Release clears the singleton, so the next
 * getInstance returns a new object that reloads the images.
 */
package elnofen.view.widget;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;

import elnofen.data.Data;
import elnofen.tool.RectTextInfo;
import elnofen.tool.Tool;

public class Widget_GameShopItemInfo {
	private static Widget_GameShopItemInfo instance = null;
	public static boolean isShow = false;
	/**
	 * Box bounds in view pixels, set by Init.
	 */
	private int top;
	private int left;
	private int right;
	private int bottom;
	private String info = null;
	private String title = null;
	private String buyText = null;
	/**
	 * Normal and pressed button images; isBotton picks between them.
	 */
	private Bitmap[] botton = null;
	private int bottonW;
	private boolean isBotton;
	
	
	
	public static Widget_GameShopItemInfo getInstance() {
		if (instance == null) {
			instance = new Widget_GameShopItemInfo();
		}
		return instance;
	}
	
	/**
	 * 购买提示框初始化
	 * 
	 * @param str
	 *            :提示信息
	 */
	public void Init( String str) {
		try {
			
			if (botton == null) {
				botton = new Bitmap[2];
				botton[0] = Tool.getInstance().loadBitmap("alert/6.png");
				botton[1] = Tool.getInstance().loadBitmap("alert/7.png");
			}
			if(title==null){
				title = "购买提示";
			}
			if(buyText==null){
				buyText = "购买";
			}
			bottonW = botton[0].getWidth();
			info =  str;
			left = 200;
			top = 140;
			// Right and bottom mirror the left and top insets, so the box is centred. An 800 x 480
			// view gives a box from 200,140 to 600,340.
			right = Data.VIEW_WIDTH - left;
			bottom = Data.VIEW_HEIGHT- top;
			isShow = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 释放资源
	 */
	public void Release() {
		isShow = false;
		botton = null;
		title = null;
		info = null;
		buyText = null;
		instance = null;
	}
	
	/**
	 * 购买提示绘制
	 * 
	 * @param canvas
	 * @param paint
	 */
	public void onDraw(Canvas canvas, Paint paint) {
		if (isShow) {
			try {
				// The title bar is drawn 44 px above the text box.
				Widget_Common.getInstance().drawBlack(canvas, paint, left, top - 44,right, bottom, false, title);
				RectTextInfo.getInstance().onDraw(info, canvas, paint, left,
						top, right, bottom, 1,1, 0xffffffff, 0xff000000);
				// The button is centred horizontally, 50 px above the box bottom.
				Tool.getInstance().drawRectBitmapString(botton[isBotton?1:0], buyText, left+(right-left-bottonW)/2, bottom-50, canvas, paint, 0xffffffff, 0xff000000,0);
			} catch (Exception e) {
				if (isShow) {
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * 购买提示触屏处理
	 * 
	 * @param event
	 */
	public void onTouchEvent(MotionEvent event) {
		int x = (int) event.getX();
		int y = (int) event.getY();		
		int action = event.getAction();
		// The exit check comes first; after Release the event still runs through the switch below.
		if (Widget_Common.getInstance().isExit(x, y, action)) {
			Release();
		}
		switch (action) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			// The hit zone is the whole 70 px strip above the box bottom, wider than the button
			// image.
			if (y > bottom-70 && y < bottom&& x > left && x < right) {
				isBotton = true;
			} else {
				isBotton = false;
			}
			break;
		case MotionEvent.ACTION_UP:
			// Buying happens only if the last down or move event was inside the strip.
			if (isBotton) {
				Widget_ShopSuper.getInstance().Init();
				isBotton = false;
				Release();
			}
			break;			
		}
	}
	
	
    
	
	
}
