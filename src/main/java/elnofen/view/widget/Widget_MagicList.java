/*
 * Shows a scrollable popup list of the player's magic skills, drawn four rows at a time, with a
 * draggable thumb and up and down arrows. Init copies skills from GameInfo's magic list, skipping
 * its first entry, and loads their icons. onDraw stores the list and scroll bounds that the touch
 * hit tests read later, so a draw must come before touches are handled. onTouchEvent sends each
 * gesture to the thumb drag first, then to the arrows, then to row selection. Release clears the
 * shared instance, so the next getInstance returns a new list that needs Init again.
 */
package elnofen.view.widget;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Region;
import android.view.MotionEvent;

import elnofen.data.Data;
import elnofen.data.map.control.GameInfo;
import elnofen.data.skill.SkillCommon;
import elnofen.network.command.response.body.SynMagicRespBody;
import elnofen.tool.Tool;

/**
 * 魔法技能列表
 * 
 */
public class Widget_MagicList
{
	/**
	 * Index i here is skill i+1 of GameInfo's list; magicBitmapList holds the matching icons.
	 */
	private SynMagicRespBody[] magicList = null;
	private Bitmap[] magicBitmapList;
	public int magicIndex;
	/** 排最大显示 */
	private final static byte listNum = 4;
	/**
	 * First skill shown in the top row; it stays between 0 and magicLength - listNum.
	 */
	private byte startIndex = 0;
	public static boolean isShow = false;
	private int leftL;
	private int leftT;
	private int leftR;
	private int leftB;
	private Bitmap[] rollBotton = null;
	private Bitmap rollBack = null;
	private Bitmap rollBot = null;
	private int rollL;
	private int rollT;
	private int rollB;
	private int rollY;
	public boolean isMoveUp;
	public boolean isMoveDown;
	private boolean isRollVisble;
	private byte magicLength;
	private double rollMoveDis;// 移动距离
	private int disDownY;// 按下时的纵坐标
	private int disMagicH;// 每个技能的高度
	public boolean isRollMove;// 是否拉动
	private static Widget_MagicList instance = null;

	/**
	 * The height argument is the row's bottom edge, so height - y is the row height. For a
	 * 84-pixel row and a 64-pixel icon, icon_g is 10, which centres the icon and indents it by the
	 * same amount.
	 */
	private void drawListOne(Canvas g, Paint paint, int x, int y, int width,
			int height, int p)
	{
		try
		{
			int bgColor = Color.rgb(35, 31, 31);
			if (magicIndex == p)
			{
				bgColor = Color.WHITE;
			}
			Widget_Common.getInstance().drawFrame(g, paint, x, y, width, height,
					bgColor);
			int icon_g = (height - y - magicBitmapList[p].getHeight()) / 2;
			g.drawBitmap(magicBitmapList[p], x + 4 + icon_g, y + icon_g, paint);
			paint.setTextSize(18);
			paint.setColor(Color.WHITE);
			g.drawText(magicList[p].magicName, x + 100, y + 30, paint);
			g.drawText("等级" + magicList[p].magicLevel, x + 230, y + 30, paint);
			paint.setColor(Color.YELLOW);
			g.drawText("技能类型：" + SkillCommon.skillType[magicList[p].magicType],
					x + 100, y + 60, paint);
		}
		catch (Exception e)
		{
			// Errors are printed only while the list is shown, so failures after Release stay
			// quiet.
			if (isShow)
			{
				e.printStackTrace();
			}
		}
	}

	private void drawRoll(Canvas canvas, Paint paint, int l, int t, int rr, int b)
	{
		try
		{
			if (!isRollVisble)
			{
				return;
			}
			int bh;
			rollT = t + 16;
			rollB = b - rollBot.getHeight() - rollBotton[0].getHeight() - 10;
			rollL = l + (rr - l - rollBotton[0].getWidth()) / 2;
			// This is the track length per scroll step, using integer division. With a 200-pixel
			// track and 6 skills there are 2 steps, giving 100. The divisor is at least 1, because
			// the bar is visible only with more than listNum skills.
			rollMoveDis = (rollB - rollT) / (magicLength - listNum);
			// The clip limits the tiled track background to the bar column, and it is then reset
			// to the full view so later drawing is not cut off.
			canvas.clipRect(rollL, rollT, rr, b - rollBotton[0].getHeight()
					- 10, Region.Op.REPLACE);
			bh = rollBack.getHeight();
			for (int i = rollT; i < b - rollBotton[0].getHeight() - 10; i += bh)
			{
				canvas.drawBitmap(rollBack, rollL + 4, i, paint);
			}
			canvas.clipRect(0, 0, Data.VIEW_WIDTH, Data.VIEW_HEIGHT,
					Region.Op.REPLACE);
			Tool.getInstance()
					.drawRegion(
							canvas,
							rollBotton[isMoveUp ? 1 : 0],
							0,
							0,
							rollBotton[0].getWidth(),
							rollBotton[0].getHeight(),
							3,
							rollL,
							rollT - rollBotton[0].getHeight(), paint);
			canvas.drawBitmap(rollBotton[isMoveDown ? 1 : 0], rollL, b
					- rollBotton[0].getHeight() - 10, paint);
			// The thumb sits rollY pixels below the top of the track.
			canvas.drawBitmap(rollBot, rollL + 2, rollT + rollY, paint);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	public static Widget_MagicList getInstance()
	{
		if (instance == null)
		{
			instance = new Widget_MagicList();
		}
		return instance;
	}

	// 是否点到了列表
	private boolean isList(int x, int y, int rollY)
	{
		boolean isHit = false;
		if ((x > leftL && x < leftR && y > leftT && y < leftB))
		{
			// Each row is disMagicH tall. With leftT 100, disMagicH 90, y 290 and startIndex 2,
			// the result is 2 + 2 = 4.
			byte p = (byte) ((y - leftT) / disMagicH + startIndex);
			if (p < magicLength)
			{
				magicIndex = p;
				isHit = true;
			}
		}
		return isHit;
	}

	/**
	 * Only presses in the area below the track set the pressed flag. Scrolling happens later, on
	 * ACTION_UP in onTouchEvent. When the bar is hidden it returns false and leaves the flag as it
	 * is.
	 */
	private boolean isMoveDown(int x, int y, int rollY)
	{
		boolean isHit = true;
		if (isRollVisble)
		{
			// 是否拖到了下移按钮
			if (x > leftR && x < leftR + 70
					&& y > rollB + rollBot.getHeight()
					&& y < rollB + rollBot.getHeight() + leftB)
			{
				isMoveDown = true;
			}
			else
			{
				isHit = false;
				isMoveDown = false;
			}
		}
		else
		{
			isHit = false;
		}
		return isHit;
	}

	// 改变拉动位置
	private boolean isMoveRoll(int x, int y, int rollY)
	{
		boolean isRollHit = false;
		if (isRollVisble)
		{
			switch (rollY)
			{
				case MotionEvent.ACTION_UP:
					if (isRollMove)
					{
						isRollMove = false;
						isRollHit = true;
					}
					break;
				case MotionEvent.ACTION_DOWN:
					if (x > leftR && x < leftR + 70 && y > rollT + this.rollY
							&& y < rollT + this.rollY + 33)
					{
						isRollMove = true;
						isRollHit = true;
						disDownY = y;
					}
					else
					{
						isRollMove = false;
					}
					break;
				case MotionEvent.ACTION_MOVE:
					if (isRollMove)
					{
						isRollHit = true;
						this.rollY += y - disDownY;
						this.rollY = this.rollY > rollB - rollT ? rollB - rollT
								: this.rollY;
						this.rollY = this.rollY < 0 ? 0 : this.rollY;
						startIndex = (byte) (this.rollY / rollMoveDis);
						startIndex = (byte) (startIndex > magicLength
								- listNum ? magicLength - listNum : startIndex);
						disDownY = y;
					}
					break;
			}
		}

		return isRollHit;
	}

	// 是否上移
	private boolean isMoveUp(int x, int y, int rollY)
	{
		boolean isHit = true;
		if (isRollVisble)
		{
			if (x > leftR && x < leftR + 70 && y > rollT - 40 && y < rollT)
			{
				isMoveUp = true;
			}
			else
			{
				isHit = false;
				isMoveUp = false;
			}
		}
		else
		{
			isHit = false;
		}
		return isHit;
	}

	public void Init()
	{
		try
		{
			if (rollBotton == null)
			{
				rollBotton = new Bitmap[2];
				rollBotton[0] = Tool.getInstance().loadBitmap("alert/12.png");
				rollBotton[1] = Tool.getInstance().loadBitmap("alert/13.png");
			}
			if (rollBack == null)
			{
				rollBack = Tool.getInstance().loadBitmap("alert/11.png");
			}
			if (rollBot == null)
			{
				rollBot = Tool.getInstance().loadBitmap("alert/14.png");
			}
			startIndex = 0;
			magicIndex = 0;
			rollY = 0;
			// The array is one shorter than the source because element 0 is skipped. An empty
			// source list throws here, so isShow is not set.
			magicList = new SynMagicRespBody[GameInfo.getInstance()
					.getMagicList().size() - 1];
			magicLength = (byte) magicList.length;
			magicBitmapList = new Bitmap[magicLength];
			for (int i = 0; i < magicList.length; i++)
			{
				magicList[i] = (SynMagicRespBody) GameInfo.getInstance()
						.getMagicList().elementAt(i + 1);
				magicBitmapList[i] = Tool.getInstance().loadBitmap(
						"skills/" + magicList[i].magicIcon + ".png");
			}
			isRollVisble = magicList.length > listNum;
			// Init leaves no skill selected, so getCurrentMagic returns null until a row is
			// tapped.
			magicIndex = -1;
			isShow = true;
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	public void Release()
	{
		isShow = false;
		magicList = null;
		magicBitmapList = null;
		rollBotton = null;
		rollBack = null;
		rollBot = null;
		instance = null;
	}

	public SynMagicRespBody getCurrentMagic()
	{
		return magicIndex != -1 ? magicList[magicIndex] : null;
	}

	public void onDraw(Canvas canvas, Paint paint, int l, int t, int r, int b)
	{
		if (isShow)
		{
			try
			{
				int len;
				leftL = l;
				leftT = t;
				// The rightmost 60 pixels are the scroll column, so row hit tests stop at leftR.
				leftR = r - 60;
				leftB = b;
				len = Math.min(listNum, magicLength);
				// The row height is always a quarter of the area, even when there are fewer
				// skills.
				disMagicH = (leftB - leftT) / listNum;
				for (int i = 0; i < len; i++)
				{
					drawListOne(canvas, paint, l + 30, t + disMagicH * i, r - 50,
							t + disMagicH * (i + 1) - 16, startIndex + i);
				}
				drawRoll(canvas, paint, r - 50, t, r, b);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}

	public int onTouchEvent(int x, int y, int action)
	{
		int r = -1;
		if (isShow)
		{
			try
			{
				switch (action)
				{
					case MotionEvent.ACTION_DOWN:
					case MotionEvent.ACTION_MOVE:
						if (!isMoveRoll(x, y, action))
						{
							if (isMoveUp(x, y, action))
							{
								r = magicIndex;
							}
							else if (isMoveDown(x, y, action))
							{
								r = magicIndex;
							}
						}
						break;
					case MotionEvent.ACTION_UP:
						// Arrow presses only set flags on ACTION_DOWN or ACTION_MOVE. The one-row
						// step is applied here, and rollY is recomputed so the thumb matches
						// startIndex.
						if (!isMoveRoll(x, y, action))
						{
							if (isMoveUp)
							{
								// The index is decremented first and then clamped, so 0 becomes -1
								// and then 0 again.
								startIndex = --startIndex >= 0 ? startIndex : 0;
								rollY = (int) (startIndex * rollMoveDis);
								isMoveUp = false;
								r = magicIndex;
							}
							else if (isMoveDown)
							{
								startIndex = ++startIndex >= magicLength
										- listNum ? (byte) (magicLength - listNum)
										: startIndex;
								rollY = (int) (startIndex * rollMoveDis);
								isMoveDown = false;
								r = magicIndex;
							}
							else if (isList(x, y, action))
							{
								r = magicIndex;
							}
						}
						break;
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		// Returns -1 when the list is hidden or nothing was hit. Otherwise it returns magicIndex,
		// which can still be -1 if no row was chosen.
		return r;
	}
}
