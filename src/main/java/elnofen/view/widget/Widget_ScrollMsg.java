/*
 * Shows queued text messages one at a time as a ticker moving right to left in a 300×32 band.
 * addScrollMsg queues messages, onLogic takes the next one when none is showing and lays it out in
 * textView, and onDraw moves and draws it until it is used up. onLogic must run before onDraw can
 * show anything new.
 */
package elnofen.view.widget;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Region;

import elnofen.data.Data;
import elnofen.tool.Tool;
import elnofen.view.widget.text.TextView;

import java.util.Vector;

public class Widget_ScrollMsg
{
	static Widget_ScrollMsg instance = null;

	public static Widget_ScrollMsg getInstance()
	{
		if (instance == null)
		{
			instance = new Widget_ScrollMsg();
		}
		return instance;
	}

	
	/**
	 * Pending messages, taken in arrival order.
	 */
	Vector<ScrollMsg> scrollMsgs = null;

	ScrollMsg currMsg = null;
	int cellW = 0;

	/**
	 * runX starts at -228, so the text first appears at x = startX - runX = 456 and moves left.
	 */
	int startX = 228;
	int runX = 0;

	int runCount = 0;

	TextView textView = null;
	int setX = 0;
	int setY = 0;

	Paint paint = null;
	public Widget_ScrollMsg()
	{
		if (paint == null)
		{
			paint = new Paint();
		}

		textView = null;
		textView = new TextView();
		setX = 221;
		setY = 80;

		scrollMsgs = null;
		scrollMsgs = new Vector<Widget_ScrollMsg.ScrollMsg>();
	}

	public void onInit()
	{
	}

	public void onLogic()
	{
		try
		{
			if (scrollMsgs != null && scrollMsgs.size() > 0)
			{
				if (currMsg == null)
				{
					if (scrollMsgs != null)
					{
						currMsg = scrollMsgs.elementAt(0);
						scrollMsgs.removeElementAt(0);
						paint.setTextSize(28);
						// The text is measured at size 28, the same size onDraw uses when checking
						// whether the message has run out.
						textView.DealTextTag(3, false, currMsg.strMsg,
								(int) paint.measureText(currMsg.strMsg), 30);
						runX = -startX;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void addScrollMsg(String strMsg)
	{
		// 处理文字消息
		if (strMsg != null && strMsg.length() >= 1)
		{
			ScrollMsg msg = new ScrollMsg();
			msg.strMsg = strMsg;
			msg.scrollCount = 0;
			if (scrollMsgs != null && !scrollMsgs.contains(msg))
			{
				scrollMsgs.addElement(msg);
			}
		}
	}

	public void onDraw(Canvas canvas, Paint paint)
	{
		if (currMsg != null)
		{
			paint.setTextSize(28);
			// Clipping limits drawing to the band; the end of the method restores the full view.
			canvas.clipRect(setX, setY, setX + 300, setY + 34, Region.Op.REPLACE);
			paint.setColor(Color.argb(100, 35, 31, 31));
			
			Tool.getInstance().fillRect(canvas, paint, 
					setX, setY, 
					300, 32);
			
			paint.setAlpha(255);

			// Moves 6 px per draw. With scrollCount 0, the first time runX passes the text width
			// runCount reaches 1, which is greater than 0, so the message is dropped after one
			// pass.
			runX += 6;
			if (runX > paint.measureText(currMsg.strMsg))
			{
				runCount++;
				if (runCount > currMsg.scrollCount)
				{
					runCount = 0;
					currMsg = null;
				} else {
					runX = -startX;
				}
				return;
			} else {
				if (textView != null)
				{
					textView.onDraw(canvas, paint, startX - runX, 
							setY + 26, 
							255);
				}
			}
		}
		canvas.clipRect(0, 0, Data.VIEW_WIDTH, Data.VIEW_HEIGHT, Region.Op.REPLACE);
	}

	public void onRelease()
	{
		try
		{
			if (scrollMsgs != null)
			{
				scrollMsgs.removeAllElements();
				scrollMsgs = null;
			}

			if (textView != null)
			{
				textView = null;
			}
			if (paint != null)
			{
				paint = null;
			}
			
			if (instance != null)
			{
				instance = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * One queued message. Only strMsg and scrollCount are read here.
	 */
	class ScrollMsg
	{
		public Bitmap bitmap = null;// 图片
		public String strMsg = null;// 消息记录
		public int scrollCount = 0;// 滚动的次数

		public ScrollMsg()
		{
			this.bitmap = null;
			this.strMsg = null;
			this.scrollCount = 0;
		}
	}
}
