/*
 * Shows a scrolling notice panel. onInit lays the notice text out in the TextView and works out
 * the scroll step. onDraw paints the alert frame, a centred title, the clipped text and a vertical
 * scroll bar, and onTouchEvent drags the bar's thumb. The thumb offset barY (0 to 300) and the
 * first visible line curIndex (0 to count) move together, one step per touch event. The static
 * isShowWidget flag is raised by onInit when notices exist and lowered when the alert frame
 * reports a touch.
 */
package elnofen.view.widget;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Region;
import android.view.MotionEvent;

import elnofen.data.Data;
import elnofen.model.SceneModel;
import elnofen.tool.Tool;
import elnofen.view.widget.text.TextView;

public class Widget_SystemNotice
{
	/**
	 * Raised only by onInit when notice text exists and cleared when the frame consumes a touch;
	 * being static, it outlives a released instance.
	 */
	public static boolean isShowWidget = false;

	static Widget_SystemNotice instance = null;

	int startX = 0;

	int startY = 0;

	int showWidth = 0;

	int showHeight = 0;

	Widget_AlertBack alertBack = null;

	TextView textView = null;

	Bitmap[] imgBar = null;

	/**
	 * Thumb offset in pixels below the top of the track, kept within 0 to 300 by onTouchEvent.
	 */
	int barY = 0;

	/**
	 * Pixels the thumb moves per touch event: 300 / count, or 0 while all the text fits.
	 */
	int moveY = 0;

	boolean isDownBar = false;

	/**
	 * Touch area around the thumb, rebuilt on every onDrawRollBar call, so hit tests use the last
	 * drawn position and miss before the first draw.
	 */
	Rect rectBar = null;

	int oldX = 0;

	int oldY = 0;

	/**
	 * Lines beyond the 22 that fit, which is also the largest value curIndex may reach.
	 */
	int count = 0;

	/**
	 * First visible line; each unit shifts the text up 20 pixels.
	 */
	int curIndex = 0;

	int allCount = 0;

	public Widget_SystemNotice()
	{
		try
		{
			if (alertBack == null)
			{
				alertBack = null;
			}
			// setData computes the frame geometry, and its resulting origin and size are copied so
			// the text area and scroll bar line up with the frame.
			alertBack = new Widget_AlertBack();
			alertBack.setData(Data.VIEW_WIDTH / 2 + 60, Data.VIEW_HEIGHT - 10,
					true);
			startX = alertBack.startX;
			startY = alertBack.startY;
			showWidth = alertBack.showWidth;
			showHeight = alertBack.showHeight;
			if (textView == null)
			{
				textView = null;
			}
			textView = new TextView();
			if (imgBar == null)
			{
				imgBar = null;
			}
			imgBar = new Bitmap[4];
			for (int i = 0; i < imgBar.length; i++)
			{
				// Bar images come from alert/11.png to alert/14.png: index 0 is the track segment,
				// 1 the end cap and 3 the thumb.
				imgBar[i] = Tool.getInstance().loadBitmap(
						"alert/" + (i + 11) + ".png");
			}
			if (rectBar == null)
			{
				rectBar = null;
			}
			rectBar = new Rect();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Built lazily; onRelease clears the instance, so the next call builds a fresh one and reloads
	 * its images.
	 */
	public static Widget_SystemNotice getInstance()
	{
		if (instance == null)
		{
			instance = new Widget_SystemNotice();
		}
		return instance;
	}

	public void onDraw(Canvas canvas, Paint paint)
	{
		try
		{
			if (alertBack != null)
			{
				alertBack.onDraw(canvas, paint);
				paint.setTextSize(25);
				String s = "游戏公告";
				// Centres the title across the whole view rather than the frame: with VIEW_WIDTH
				// 800 and text 100 wide it starts at x 350.
				int tempLength = (int) (Data.VIEW_WIDTH - paint.measureText(s));
				tempLength = tempLength / 2;
				Tool.getInstance().drawText(s, canvas, paint, tempLength,
						startY + 33, Color.WHITE, Color.BLACK);
			}
			// 文字绘制区域
			int left = startX + 5;
			int top = startY + 45;
			int right = (int) (showWidth + left - 35);
			int bottom = (int) (showHeight + top - 50);
			// Clips to the frame's text area so scrolled lines outside it are hidden; the clip is
			// then replaced with the full view, or the bar and later drawing would be cut as well.
			canvas.clipRect(left, top, right, bottom, Region.Op.REPLACE);
			if (textView != null)
			{
				// The text origin moves up 20 pixels per skipped line, so curIndex 3 puts the
				// first line at top - 44.
				textView.onDraw(canvas, paint, left, top + 16 - curIndex * 20,
						255);
			}
			canvas.clipRect(0, 0, Data.VIEW_WIDTH, Data.VIEW_HEIGHT,
					Region.Op.REPLACE);
			onDrawRollBar(canvas, paint);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	public void onDrawRollBar(Canvas canvas, Paint paint)
	{
		try
		{
			int startX_bar = startX + showWidth - 30;
			int startY_bar = startY + 80;
			Tool.getInstance().drawRegion(canvas, imgBar[1], 0, 0,
					25, 24, 3,
					startX_bar - 4, startY_bar, paint);
			int tempY = 0;
			for (int i = 0; i < 11; i++)
			{
				tempY = startY_bar + 24 + i * 30;
				canvas.drawBitmap(imgBar[0], startX_bar, tempY, paint);
			}
			// tempY still holds the last segment's top, so the lower cap lands at startY_bar +
			// 354, just under the eleventh segment.
			tempY += 30;
			canvas.drawBitmap(imgBar[1], startX_bar - 4, tempY, paint);
			int y = startY_bar + 24 + barY;
			canvas.drawBitmap(imgBar[3], startX_bar - 2, y, paint);
			if (rectBar != null)
			{
				// The grab area runs from 10 pixels above and left of the thumb origin to 50 right
				// and 60 below it.
				rectBar.set(startX_bar - 2 - 10, y - 10,
						startX_bar - 2 + 50, y + 60);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

	}

	public void onInit()
	{
		try
		{
			if (SceneModel.getInstance().str_Notices != null)
			{
				// With allCount 32, count becomes 10 and moveY 30, so ten steps carry the thumb
				// across its 300-pixel travel; with 22 lines or fewer, count and moveY keep their
				// previous values (0 on a fresh instance) and the bar does not move.
				allCount = textView.DealTextTag(0, false,
						SceneModel.getInstance().str_Notices, showWidth - 20,
						showHeight);
				if (allCount > 22)
				{
					count = allCount - 22;
					moveY = 300 / count;
				}
				isShowWidget = true;
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

	}

	public void onRelease()
	{
		try
		{
			if (alertBack != null)
			{
				alertBack.onRelase();
				alertBack = null;
			}
			if (textView != null)
			{
				textView = null;
			}
			if (instance != null)
			{
				instance = null;
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	public void onTouchEvent(MotionEvent event)
	{
		int x = -1, y = -1;
		int action = event.getAction();
		// While the thumb is held, each DOWN or MOVE event steps one line up or down by comparing
		// with the previous Y, whatever the distance moved; curIndex changes only when barY did
		// not reach a limit.
		if (isDownBar)
		{
			switch (action)
			{
			case MotionEvent.ACTION_DOWN:
			case MotionEvent.ACTION_MOVE:
				x = (int) event.getX();
				y = (int) event.getY();
				if (oldY - y >= 0)
				{
					barY -= moveY;
					if (barY < 0)
					{
						barY = 0;
					}
					else
					{
						curIndex--;
						if (curIndex < 0)
						{
							curIndex = 0;
						}
					}
				}
				if (oldY - y <= 0)
				{
					barY += moveY;
					if (barY > 300)
					{
						barY = 300;
					}
					else
					{
						curIndex++;
						if (curIndex > count)
						{
							curIndex = count;
						}
					}
				}
				oldX = x;
				oldY = y;
				break;
			case MotionEvent.ACTION_UP:
				isDownBar = false;
				break;
			}
		}
		else
		{
			if (alertBack != null)
			{
				// A touch the frame handles hides the widget and is not tested against the bar.
				if (alertBack.onTouchEvent(event))
				{
					isShowWidget = false;
					return;
				}
			}
			switch (action)
			{
			case MotionEvent.ACTION_DOWN:
				x = (int) event.getX();
				y = (int) event.getY();
				if (rectBar != null)
				{
					if (rectBar.contains(x, y))
					{
						isDownBar = true;
					}
				}
				break;
			}
		}
	}
}
