/*
 * Draws a vertical scrollbar (a tiled track, an up button above it, a down button below it and a
 * draggable handle) and turns the handle's position into a content offset that callers read
 * through startTop(). The constructor loads the bitmaps and computes rollMoveDis, the content
 * distance per pixel of handle travel. onTouchEvent records either a held button in bottonIndex or
 * a drag in isRoll and rollDownY. onDraw then moves the handle 2 pixels each frame while a button
 * stays held, so button scrolling advances only as often as the view is redrawn.
 */
package elnofen.view.widget;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Region;

import elnofen.data.Data;
import elnofen.tool.Tool;

/**
 * 滚动条
 * 
 */
public class Widget_Scrol
{
	// 有滚动条的界面Y轴翻动的值
	private double startTop;
	// 翻动数值和位置的比例
	private double rollMoveDis;
	// 是否拉动
	private boolean isRoll;
	// 上下点的位置
	private int scrolX, scrolY, scrolH,scrolW;
	// 滚动条按钮指针的位置及起始位置
	private int rollY;
	// 上下按钮的按钮高度
	private int bottonH;
	// 选择上下滚动的 0 无，1，上，2 下,记录上下按钮的事件
	private byte bottonIndex;
	// 记录鼠标按下的位置
	private int rollDownY;
	//加载滚动条按钮的图片
	private Bitmap[] rollBotton = null;
	//加载滚动条的背景
	private Bitmap rollBlack=null;
	//加载滚动条按钮的伤动位置
	private Bitmap rollSorce=null;
	
	/**
	 * @param scrolX
	 * @param scrolY
	 * @param continuH 内容区域高度
	 * @param showH 可显示区域高度
	 * @param scrolH
	 */
	public Widget_Scrol(int scrolX, int scrolY, int continuH, int showH,int scrolH)
	{
		try
		{
			//滚动条按钮图片
			if(rollBotton == null)
			{
				rollBotton = new Bitmap[2];
				rollBotton[0]=Tool.getInstance().loadBitmap("sociality/bot0.png");
				rollBotton[1]=Tool.getInstance().loadBitmap("sociality/bot1.png");
			}
			//滚动条背景图片
			if(rollBlack==null)rollBlack=Tool.getInstance().loadBitmap("sociality/rollBack.png");
			//滚动条按钮滑动位置图片
			if(rollSorce==null)rollSorce=Tool.getInstance().loadBitmap("sociality/rollBot.png");
			// Button height and width come from the first button image, so the up and down buttons
			// sit exactly one image height outside the track.
			bottonH = rollBotton[0].getHeight();
			this.scrolX = scrolX;
			this.scrolY = scrolY;
			scrolW=rollBotton[0].getWidth();
			this.scrolH = scrolH;
			startTop = 0;
			rollY = this.scrolY;
			//减掉滚动条按钮自身的高度，不能滑到底部去
			rollMoveDis = (double)(continuH - showH)/(scrolH- rollSorce.getHeight());
			// Content shorter than the view gives a negative ratio; clamping it to 0 makes
			// onTouchEvent ignore every touch.
			rollMoveDis = rollMoveDis < 0 ? 0 : rollMoveDis;
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	/**
	 * 绘制上下按钮
	 * @param g
	 * @param paint
	 */
	private void onDrawBotton(Canvas g, Paint paint)
	{
		//裁剪
		g.clipRect(scrolX, scrolY, scrolX+scrolW, scrolY+scrolH, Region.Op.REPLACE);
		//画底层
		for (int i = scrolY; i < scrolY+scrolH; i+=30)
		{
			// Tiles the background every 30 pixels down the track, while the clip keeps the last
			// tile from spilling below it.
			g.drawBitmap(rollBlack, scrolX,i,paint);
		}
		//重新裁剪
		g.clipRect(0, 0, Data.VIEW_WIDTH, Data.VIEW_HEIGHT, Region.Op.REPLACE);
		//画上下按钮
		Tool.getInstance().drawRegion(g, rollBotton[bottonIndex==1?1:0], 0, 0, scrolW, bottonH, 3, scrolX, scrolY-bottonH, paint);
		g.drawBitmap(rollBotton[bottonIndex==2?1:0], scrolX,scrolY+scrolH, paint);
		if(bottonIndex>0)
		{
			switch (bottonIndex)
			{
			case 1://按钮1按下
				//往上滚动
				rollY-=2;
				break;
			case 2://按钮2按下
				//往下滚动
				rollY+=2;
				break;
			}
			//控制按钮移动范围
			rollY = rollY < scrolY ? scrolY : rollY;
			// The handle stops 33 pixels above the track end, the same height onTouchEvent uses as
			// the handle's hit area.
			rollY = rollY > scrolY + scrolH - 33 ? scrolY + scrolH - 33 : rollY;
			// Example: handle 40 pixels below scrolY with rollMoveDis 2.0 gives startTop 80.
			startTop =(rollY- scrolY) * rollMoveDis;
		}
	}
	/**
	 * 绘制滚动条按钮
	 * @param g
	 * @param paint
	 */
	private void onDrawTouchBotton(Canvas g, Paint paint)
	{
		//画可拉动的按钮
		g.drawBitmap(rollSorce, scrolX, rollY, paint);
	}
	
	public void Release(){
		rollBotton = null;
		rollBlack=null;
		rollSorce=null;
	}
	/**
	 * 绘制滚动及按钮
	 * @param g
	 * @param paint
	 */
	public void onDraw(Canvas g, Paint paint)
	{
		try
		{
			onDrawBotton(g, paint);
			onDrawTouchBotton(g, paint);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	/**
	 * 
	 * @param x
	 * @param y
	 * @param type 0:press 1:release 2:drag
	 * @return 是否处理了该事件
	 */
	public boolean onTouchEvent(int x, int y, int type)
	{
		try
		{
			//没有内容可显示，不能点击
			if(!(rollMoveDis > 0)) return false;
			//超出二边的范围
			if(x <= scrolX - 20 || x >= scrolX + scrolW + 20) 
			{
				//取消事件
				isRoll = false;
				bottonIndex = 0;
				return false;
			}
			switch (type)
			{
			case 0:
			{
				// Each button's hit area reaches 20 pixels past the button's outer edge.
				if(y > scrolY - bottonH - 20 &&
						y < scrolY)
				{
					bottonIndex = 1;
				}
				else if(y > scrolY + scrolH &&
						y < scrolY + scrolH+ bottonH + 20)
				{
					bottonIndex = 2;
				}
				else
				{
					bottonIndex = 0;
				}
				if(bottonIndex == 0)
				{
					// A press between the buttons only grabs the handle when it lands inside the
					// 33-pixel band starting at rollY.
					if(y > rollY && y < rollY + 33)
					{
						rollDownY = y;
						isRoll = true;
					}
				}
			}
				break;
			case 1:
			{
				// Release ends both a drag and a held button.
				if(isRoll)
				{
					isRoll = false;
				}
				if (bottonIndex >0)
				{
					bottonIndex = 0;
				}
			}
				break;
			case 2:
			{
				if(isRoll)
				{
					// Adds only the movement since the last event; rollDownY is then updated so
					// the next drag event measures from here.
					rollY += y - rollDownY;
					//控制按钮移动范围
					rollY = rollY < scrolY ? scrolY : rollY;
					rollY = rollY > scrolY + scrolH-33 ? scrolY + scrolH-33 : rollY;
					startTop =(rollY- scrolY) * rollMoveDis;
					rollDownY = y;
				}
			}
				break;
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return false;

		}
		// Returns true for every event inside the horizontal band, even when it hit nothing.
		return true;
	}
	/**
	 * 获取拉动后显示数值的起始位置
	 * @return
	 */
	public double startTop()
	{
		return startTop;
	}
}
