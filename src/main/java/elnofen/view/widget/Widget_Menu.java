/*
 * Shows a centred popup menu of text items, 182 pixels wide and 40 pixels per item, and reports
 * which item the user picks. init sets the items and an optional option code for each item, then
 * opens the menu. drawTeamMenu paints the frame, highlight, separators and labels. onTouchMenu
 * moves the highlight while the finger is down and confirms the pick on release. The single shared
 * instance is cleared by Release.
 */
package elnofen.view.widget;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;

import elnofen.data.Data;
import elnofen.data.map.control.GameInfo;

/**
 * 菜单界面
 * 
 */
public class Widget_Menu
{
	static Widget_Menu instance = null;
	/** 菜单位置 */
	Rect menu = null;
	/** 菜单各项的提示语 */
	String[] menuString;
	/** 菜单各项对应的操作标识 */
	byte[] menuOption;
	public boolean isMenu = false;// 是否打开菜单
	/**
	 * Row under the finger, or -1; drawTeamMenu highlights it and onTouchMenu confirms it on
	 * release.
	 */
	byte menuIndex = -1;

	public static Widget_Menu getInstance()
	{
		if (instance == null)
		{
			instance = new Widget_Menu();
		}
		return instance;
	}

	/** 释放内存 */
	public void Release()
	{
		isMenu = false;
		menuOption = null;
		menu = null;
		instance = null;
	}

	/**
	 * 绘制菜单选项
	 */
	public void drawTeamMenu(Canvas g, Paint paint)
	{
		try
		{
			if (!isMenu || menu == null) { return; }
			Widget_Common.getInstance().drawFrame(g, paint, menu.left - 1,
					menu.top - 1, menu.right + 1, menu.bottom + 1);
			int h = menu.height();
			// Rows split the menu height evenly; init makes each row 40 pixels.
			int disH = h / menuString.length;
			for (int i = 0; i < menuString.length; i++)
			{
				if (menuIndex == i)
				{
					paint.setColor(Color.rgb(96, 183, 44));
					paint.setStyle(Paint.Style.FILL);
					paint.setAlpha(140);
					g.drawRect(menu.left + 4, menu.top + disH * i + 4,
							menu.right - 4, menu.top + disH * (i + 1) - 4,
							paint);
				}
				if (i > 0)
				{
					Widget_Common.getInstance().drawLineW(g, paint,
							menu.left + 4, menu.top + disH * i, menu.right - 4);
				}
				paint.setColor(Color.WHITE);
				paint.setAlpha(255);
				paint.setStyle(Paint.Style.FILL);
				paint.setTextSize(22);
				// Text is centred horizontally. The baseline is the row top plus half the spare
				// height plus the text size: with a row of 40 and text of 22, that is 9 + 22 = 31.
				g.drawText(menuString[i], menu.left + (menu.width() >> 1)
						- ((int) paint.measureText(menuString[i]) >> 1), menu.top
						+ disH * i
						+ (((disH - (int) paint.getTextSize()) >> 1))
						+ paint.getTextSize(), paint);
			}
			paint.setStyle(Paint.Style.FILL);
		}
		catch (Exception e)
		{
			if (isMenu)
			{
				e.printStackTrace();
			}
		}
	}

	public void init(String[] _menuString)
	{
		menuString = _menuString;
		int h = _menuString.length * 40;
		int l = ((Data.VIEW_WIDTH - 182) >> 1);
		// With 3 items, h is 120, and on an 800-pixel-wide view l is 309.
		int t = ((Data.VIEW_HEIGHT - h) >> 1);
		if (menu == null)
		{
			// An existing Rect is reused so that reopening the menu does not allocate a new one.
			menu = new Rect(l, t, 182 + l, h + t);
		}
		else
		{
			menu.set(l, t, l + 182, t + h);
		}
		isMenu = true;
	}

	public void init(String[] _menuString, byte[] _menuOption)
	{
		menuOption = _menuOption;
		init(_menuString);
	}

	/** 操作菜单选项 */
	public byte onTouchMenu(MotionEvent e)
	{
		byte l = -1;
		if (!isMenu) { return l; }
		switch (e.getAction())
		{
			case MotionEvent.ACTION_DOWN:
			case MotionEvent.ACTION_MOVE:
				int x = (int) e.getX();
				int y = (int) e.getY();
				if (menu.contains(x, y))
				{
					// The row is the offset from the top divided by the row height: y 85 pixels
					// below the top with 40-pixel rows gives row 2.
					menuIndex = (byte) ((y - menu.top) / (menu.height() / menuString.length));
				}
				else
				{
					menuIndex = -1;
				}
				break;
			case MotionEvent.ACTION_UP:
				x = (int) e.getX();
				y = (int) e.getY();
				// Stored key state is cleared on every release, before the hit test.
				GameInfo.getInstance().getGameKeyInfo().clearKeyIndex();
				// The pick counts only if the finger is released on the same row that was
				// highlighted; otherwise the highlight is cleared and -1 is returned.
				if (menu.contains(x, y)
						&& menuIndex == (byte) ((y - menu.top) / (menu.height() / menuString.length)))
				{
					// Without an option array, or with one too short for this row, the row index
					// itself is returned.
					l = (menuOption != null && menuIndex < menuOption.length ? menuOption[menuIndex]
							: menuIndex);
				}
				else
				{
					menuIndex = -1;
				}
				break;
		}
		return l;
	}
}
