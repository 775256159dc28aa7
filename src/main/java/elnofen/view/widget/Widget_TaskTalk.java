/*
 * Shows a task dialogue as an overlay: onInit or onInitNpc splits a '&'-separated talk string into
 * alternating NPC and player paragraphs, wraps each one, and stores them as pairs. onDraw then
 * draws the current pair, and onTouchEvent either drags one of two scroll bars or, on a plain tap
 * release, moves to the next pair. After the last pair, control passes to Widget_TaskCatch or
 * Widget_TaskDeal according to task_State. The single instance comes from getInstance and takes
 * its layout from Widget_TalkBack, so an init method must run before drawing gives any output.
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
import elnofen.data.role.CharacterBase;
import elnofen.model.SceneModel;
import elnofen.model.TaskModel;
import elnofen.tool.Tool;

public class Widget_TaskTalk{

	/**
	 * 变量
	 */
	static Widget_TaskTalk instance = null;
	/**
	 * Static, so it is shared by every instance; it is cleared only after the first hand-off to
	 * the catch widget that finds a pending BeginTalk.
	 */
	public static boolean isFirstTask = true;				//是否是第一次接任务

	/**
	 * Set by the init methods when there are at least two segments, and cleared when a side has no
	 * lines, the back panel is hidden, or the talk ends.
	 */
	public static boolean isShowWidget;
	/**
	 * Only the values 1 (catch widget) and 3 (deal widget) have handlers when the talk runs out.
	 */
	public byte task_State;

	CharacterBase ch_NPC = null;
	CharacterBase ch_User = null;
	
	/**
	 * The panel width minus 150 is both the wrap width for every paragraph and the clip width of
	 * the NPC text window.
	 */
	int back_Width = 0;	
	
	/************控制参数****************/
	public int npc_startX = 0;
	public int npc_startY = 0;
	/**
	 * Hit area for the NPC scroll bar, rebuilt on each draw; a touch-down inside it starts an NPC
	 * drag.
	 */
	public Rect npc_Rect = null;
	/**
	 * Thumb offset in pixels, kept between 0 and 112 by onTouchEvent.
	 */
	public int npc_BarY = 0;
	int npc_OldX = 0;
	int npc_OldY = 0;
	int npc_OffCount = 0;							//超出可视范围的内容行数
	int npc_CurIndex = 0;							//当前索引0
	int npc_MoveY = 0;								//滚动条移动每行Y的值
	
	public int user_startX = 0;			
	public int user_startY = 0;
	public Rect user_Rect = null;
	public int user_BarY = 0;
	int user_OldX = 0;
	int user_OldY = 0;
	int user_OffCount = 0;							//超出可视范围的内容行数
	int user_CurIndex = 0;							//当前索引0
	int user_MoveY = 0;								//滚动条移动每行Y的值
	
	/**
	 * Number of NPC/player pairs, half the segment count rounded down.
	 */
	int talksCount = 0;								//对话内容个数
	int talkIndex = 0;								//对话的索引
	
	/**
	 * Indexed as [pair][wrapped line]; strUserTalk uses the same layout for the player's replies.
	 */
	String[][] strNpcTalk = null;
	int npcCount = 0;
	
	String[][] strUserTalk = null;
	int userCount = 0;
	
	byte menuIndex = 0;
	
	public boolean isNpcScroll;
	public boolean isUserScroll;
	
	Bitmap bitTalk = null;
	/**
	 * Number of dots of the animated "..." drawn under the player text; it cycles 1, 2, 3, 0.
	 */
	int showIndex = 0;
	
	/***图片资源**/
	Bitmap[] imgBar = null;											//滚动条
	final int imgCount = 2;
	
	public int showWidth;
	public int showHeight;
	
	public Widget_TaskTalk()
	{

		try
		{
			// The back panel must be initialised first, because its size and start positions are
			// copied into this instance below.
			Widget_TalkBack.getInstance().onInit();
			
			back_Width = Widget_TalkBack.getInstance().showWidth - 150;
			
			this.npc_startX = Widget_TalkBack.getInstance().npc_startX;
			this.npc_startY = Widget_TalkBack.getInstance().npc_startY;
			this.user_startX = Widget_TalkBack.getInstance().user_startX;
			this.user_startY = Widget_TalkBack.getInstance().user_startY;
			
			this.showWidth = Widget_TalkBack.getInstance().showWidth;
			this.showHeight = Widget_TalkBack.getInstance().showHeight;
			
			bitTalk = Tool.getInstance().loadBitmap("talk/5.png");
			
			imgBar = new Bitmap[imgCount];
			for (int i = 0; i < imgCount; i++)
			{
				// Loads talk/8.png as the bar track and talk/9.png as the thumb that moves by the
				// BarY offsets.
				imgBar[i] = Tool.getInstance().loadBitmap("talk/" + (i + 8) + ".png");
			}

			this.npc_Rect = null;
			this.npc_Rect = new Rect();
			
			this.user_Rect = null;
			this.user_Rect = new Rect();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * 实例化入口
	 * @return
	 */
	public static Widget_TaskTalk getInstance()
	{
		// Built on the first call and reused until onRelease clears the field, after which the
		// next call rebuilds it and reloads the bitmaps.
		if (instance == null)
		{
			instance = new Widget_TaskTalk();
		}

		return instance;
	}
	
	public static void setInstance(Widget_TaskTalk instance)
	{
		Widget_TaskTalk.instance = instance;
	}
	
	public void dealTalkCount(int talkIndex)
	{
		// An index past the last pair is ignored, so the previous counts and bar state stay as
		// they are.
		if (talkIndex > talksCount - 1)
		{
			return;
		}
		
		// Zeroing first stops a bar position or step left from the previous pair carrying over.
		reSetBar();
		
		npcCount = 0;
		npcCount = strNpcTalk[talkIndex].length;
		// Six lines fit in the window, so only the lines beyond six can be scrolled. Example: 9
		// lines give an off count of 3 and a step of 112 / 9 = 12 pixels.
		npc_OffCount = npcCount - 6;
		if (npc_OffCount > 0)
		{
			// When the text fits, the step stays 0, and onTouchEvent then ignores drags on this
			// bar.
			npc_MoveY = 112 / npcCount;
		}
		
		userCount = 0;
		userCount = strUserTalk[talkIndex].length;
		user_OffCount = userCount - 6;
		if (user_OffCount > 0)
		{
			user_MoveY = 112 / userCount;
		}
	}
	
	/**
	 * 绘画
	 * @param canvas
	 * @param paint
	 */
	public void onDraw(Canvas canvas, Paint paint)
	{
		try
		{
			if (!isShowWidget)
			{
				return;
			}
			if (!Widget_TalkBack.getInstance().isShow())
			{
				isShowWidget = false;
				return;
			}
			// Darkens the whole view with alpha 204. Resetting the alpha to 255 afterwards makes
			// the later bitmaps draw opaque.
			paint.setColor(Color.argb(204, 34, 31, 31));
			Tool.getInstance().fillRoundRect(canvas, paint, 0, 0, Data.VIEW_WIDTH, Data.VIEW_HEIGHT, 6, 6);
			paint.setAlpha(255);
			
			Widget_TalkBack.getInstance().onDraw(canvas, paint);
			
			// Either call may clear isShowWidget if its side of the current pair has no lines.
			onDrawNpc(canvas, paint);
			onDrawUser(canvas, paint);
			
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	public void onDrawNpc(Canvas canvas, Paint paint)
	{
		try
		{
			if (npcCount <= 0)
			{
				isShowWidget = false;
				return;
			}
			paint.setColor(Color.WHITE);
			paint.setTextSize(18);
			
			int gap = 2;
			// At text size 18 with a 2-pixel gap, each line is 20 pixels high.
			int lineH = (int)(paint.getTextSize() + gap);
			
			int x = npc_startX + 130;
			int y = npc_startY + 17;
			
			canvas.drawBitmap(imgBar[0], x - 5, y, paint);
			canvas.drawBitmap(imgBar[1], x - 5 + 1, y + npc_BarY, paint);
			if (npc_Rect != null)
			{
				// This rectangle covers the top of the track and does not follow npc_BarY, unlike
				// user_Rect.
				npc_Rect.set(x - 15, y - 10, x + 40, y + 23);
			}
			
			// REPLACE limits the text to a window 123 pixels high; the clip is set back to the
			// full view after the loop.
			canvas.clipRect(x, y, x + back_Width, y + 123, Region.Op.REPLACE);
			
			x += 17;
			y += 17;

			// Scrolling moves the first line up by whole lines; for example, a current index of 2
			// shifts the text 40 pixels.
			y = y - npc_CurIndex * lineH;

			for (int i = 0; i < npcCount; i++)
			{	
				if (talkIndex <= talksCount - 1)
				{
					canvas.drawText(strNpcTalk[talkIndex][i], x, y, paint);
				}
				else
				{
					return;
				}
				y += lineH;
			}
			
			canvas.clipRect(0, 0, Data.VIEW_WIDTH, Data.VIEW_HEIGHT, Region.Op.REPLACE);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	public void onDrawUser(Canvas canvas, Paint paint)
	{
		try
		{
			if (userCount <= 0)
			{
				isShowWidget = false;
				return;
			}
			int gap = 2;
			
			int x = user_startX + 20;
			int y = user_startY + 34;
			
			canvas.drawBitmap(imgBar[0], x + 300, y - 17, paint);
			canvas.drawBitmap(imgBar[1], x + 301, y - 17 + user_BarY, paint);
			if (user_Rect != null)
			{
				// This hit area moves with the thumb, so dragging has to start on the thumb's
				// current position.
				user_Rect.set(x + 290, y - 17 - 12 + user_BarY, x + 330, y + 20 + user_BarY);
			}
			
			paint.setColor(Color.WHITE);
			paint.setTextSize(18);
			int lineH = (int)(paint.getTextSize() + gap);
			
			// The player text window is 157 pixels high, starting 17 pixels above the first
			// baseline.
			canvas.clipRect(x, y - 17, x + showWidth, y + 140, Region.Op.REPLACE);
			
			y -= user_CurIndex * lineH;
		
			for (int i = 0; i < userCount; i++)
			{
				if (talkIndex <= talksCount)
				{
					canvas.drawText(strUserTalk[talkIndex][i], x, y, paint);
				}
				else
				{
					return;
				}
				y += lineH;
			}
			
			canvas.clipRect(0, 0, Data.VIEW_WIDTH, Data.VIEW_HEIGHT, Region.Op.REPLACE);
			
			canvas.drawBitmap(bitTalk, user_startX + 35, user_startY + 108, paint);
			
			// The post-increment takes showIndex through 1, 2 and 3; on the following frame it
			// passes 2, and the reset makes it 0.
			if (showIndex++ > 2)
			{
				showIndex = 0;
			}
			paint.setColor(Color.BLACK);
			// Draws only the first showIndex characters of "...".
			canvas.drawText("...", 0, showIndex, user_startX + 42, user_startY + 120, paint);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * 数据初始化
	 * @param menuIndex
	 * @param task_State
	 */
	public void onInit(int menuIndex, byte task_State)
	{
		try
		{
			this.menuIndex = (byte)menuIndex;
			talkIndex = 0;
			// The talk text comes from the scene's NPC menu entry selected by menuIndex.
			String talk = SceneModel.getInstance().sceneNpcMenuBody[menuIndex].talks;
			
			// Even-indexed segments are NPC lines and odd-indexed segments are player replies; for
			// example, "a&b&c&d" gives two pairs.
			String[] strTalks = talk.split("&");
			int count = strTalks.length;
			
			// A string with no '&' yields one segment and skips the dialogue, going straight to
			// the hand-off below.
			if(count<=1)
			{
				isShowWidget = false;
			}
			else
			{
				isShowWidget = true;
			}
			
			if (this.isShowWidget)
			{
				this.talksCount = 0;
				this.talksCount = count >> 1;

				strNpcTalk = null;
				this.strNpcTalk = new String[talksCount][];
				strUserTalk = null;
				this.strUserTalk = new String[talksCount][];
				
				Paint paint = new Paint();
				// Lines are wrapped at text size 19, measured against back_Width.
				paint.setTextSize(19);
				
				int n = 0;

				for (int i = 0; i < count; i++)
				{
					// An empty segment is skipped, but the side is still chosen by the parity of
					// i, so the later segments keep their NPC or player role.
					if (strTalks[i] == null || strTalks[i].length() <= 0)
					{
						continue;
					}
					if (i % 2 == 0)
					{
						strNpcTalk[n] = Tool.getInstance().StringFormat(
								strTalks[i], back_Width, paint);
						
					}
					else
					{
						strUserTalk[n] = Tool.getInstance().StringFormat(
								strTalks[i], back_Width, paint);
						n++;
					}
					
					
					// Clamping keeps n inside the arrays. With 5 segments there are 2 pairs, so
					// the fifth segment overwrites strNpcTalk[1].
					if (n > this.talksCount - 1)
					{
						n = this.talksCount - 1;
					}
				}

				this.task_State = task_State;
				// Sets up the scroll state for the first pair.
				dealTalkCount(talkIndex);
			}
			else
			{
				// Without dialogue, state 1 opens the catch widget and state 3 opens the deal
				// widget directly.
				switch (task_State)
				{
					case 1:
						talkIndex = 0;
						isShowWidget = false;
						Widget_TaskCatch.getInstance().setData(this.menuIndex);
						break;
					case 3:
						talkIndex = 0;
						Widget_TaskDeal.getInstance().setData(this.menuIndex);
						isShowWidget = false;
						break;
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * 用指定的对话内容初始化
	 * @param talks
	 */
	public void onInitNpc(String talks)
	{
		// Parses the talk the same way onInit does, but takes the text directly and fixes
		// task_State to 1, so the end of the talk goes down the catch path with the menuIndex kept
		// from the last onInit.
		try
		{
			talkIndex = 0;
			String talk = talks;
			
			String[] strTalks = talk.split("&");
			int count = strTalks.length;
			
			if(count<=1)
			{
				isShowWidget = false;
			}
			else
			{
				isShowWidget = true;
			}
			
			if (this.isShowWidget)
			{
				this.talksCount = 0;
				this.talksCount = count >> 1;

				strNpcTalk = null;
				this.strNpcTalk = new String[talksCount][];
				strUserTalk = null;
				this.strUserTalk = new String[talksCount][];
				
				Paint paint = new Paint();
				paint.setTextSize(19);
				
				int n = 0;

				for (int i = 0; i < count; i++)
				{
					if (strTalks[i] == null || strTalks[i].length() <= 0)
					{
						continue;
					}
					if (i % 2 == 0)
					{
						strNpcTalk[n] = Tool.getInstance().StringFormat(
								strTalks[i], back_Width, paint);
						
					}
					else
					{
						strUserTalk[n] = Tool.getInstance().StringFormat(
								strTalks[i], back_Width, paint);
						n++;
					}
					
					
					if (n > this.talksCount - 1)
					{
						n = this.talksCount - 1;
					}
				}

				this.task_State = 1;
				dealTalkCount(talkIndex);
			}
			else
			{
				switch (1)
				{
					case 1:
						talkIndex = 0;
						isShowWidget = false;
						Widget_TaskCatch.getInstance().setData(menuIndex);
						break;
					case 3:
						talkIndex = 0;
						Widget_TaskDeal.getInstance().setData(menuIndex);
						isShowWidget = false;
						break;
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * 资源释放
	 */
	public void onRelease()
	{
		try
		{
			Widget_TalkBack.getInstance().onRelease();
			
			// Drops the bar bitmaps; clearing instance makes the next getInstance build and load a
			// fresh widget.
			if (imgBar != null)
			{
				for (int i = 0; i < imgCount; i++)
				{
					imgBar[i] = null;
				}
				imgBar = null;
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
	
	/**
	 * 屏幕事件
	 * @param event
	 */
	public void onTouchEvent(final MotionEvent event)
	{
		try
		{
			int action = event.getAction();
			
			// While a drag is active, every event goes to that bar until ACTION_UP ends the drag.
			if (isNpcScroll)
			{
				switch (action)
				{
					case MotionEvent.ACTION_DOWN:
					case MotionEvent.ACTION_MOVE:
						int x = (int)event.getX();
						int y = (int)event.getY();
						// A zero step means the text fits in the window, so the drag has no
						// effect.
						if (this.npc_MoveY == 0)
						{
							return;
						}
						// When y equals the previous y, both branches run: the bar steps up and
						// then back down, subject to the clamps.
						if (npc_OldY - y >= 0)
						{
							npc_BarY -= npc_MoveY;
							if (npc_BarY < 0)
							{
								npc_BarY = 0;
							}
							else
							{
								npc_CurIndex--;
								if (npc_CurIndex < 0)
								{
									npc_CurIndex = 0;
								}
							}
						}
						if (npc_OldY - y <= 0)
						{
							npc_BarY += npc_MoveY;
							// 112 is the same travel that dealTalkCount divides by the line count,
							// so the thumb reaches the bottom after about one step per line.
							if (npc_BarY > 112)
							{
								npc_BarY = 112;
							}
							else
							{
								npc_CurIndex++;
								if (npc_CurIndex > npc_OffCount)
								{
									npc_CurIndex = npc_OffCount;
								}
							}
						}

						npc_OldX = x;
						npc_OldY = y;
						break;
					case MotionEvent.ACTION_UP:
						isNpcScroll = false;
						break;
				}
			}
			else if (isUserScroll)
			{
				switch (action)
				{
					case MotionEvent.ACTION_DOWN:
					case MotionEvent.ACTION_MOVE:
						int x = (int)event.getX();
						int y = (int)event.getY();
						if (this.user_MoveY == 0)
						{
							return;
						}
						if (user_OldY - y >= 0)
						{
							user_BarY -= user_MoveY;
							if (user_BarY < 0)
							{
								user_BarY = 0;
							}
							else
							{
								user_CurIndex--;
								if (user_CurIndex < 0)
								{
									user_CurIndex = 0;
								}
							}
						}
						if (user_OldY - y <= 0)
						{
							user_BarY += user_MoveY;
							if (user_BarY > 112)
							{
								user_BarY = 112;
							}
							else
							{
								user_CurIndex++;
								if (user_CurIndex > user_OffCount)
								{
									user_CurIndex = user_OffCount;
								}
							}
						}

						user_OldX = x;
						user_OldY = y;
						break;
					case MotionEvent.ACTION_UP:
						isUserScroll = false;
						break;
				}
			}
			else
			{
				switch (action)
				{
					case MotionEvent.ACTION_DOWN:
						int x = (int)event.getX();
						int y = (int)event.getY();
						// Both areas are tested; if both match, the NPC drag takes priority
						// because its branch is checked first.
						if (npc_Rect.contains(x, y))
						{
							isNpcScroll = true;
						}
						if (user_Rect.contains(x, y))
						{
							isUserScroll = true;
						}
						break;
					case MotionEvent.ACTION_MOVE:
						break;
					case MotionEvent.ACTION_UP:
						// A release that was not a drag advances to the next pair.
						talkIndex++;
						
						if (talkIndex > talksCount - 1)
						{
							switch (task_State)
							{
								case 1:
									talkIndex = 0;
									isShowWidget = false;
									// On the first task with a pending BeginTalk, the found task
									// is processed, BeginTalk is cleared, the catch widget opens,
									// and isFirstTask is cleared. Later tasks with BeginTalk are
									// only processed, and without BeginTalk only the catch widget
									// opens.
									if (this.isFirstTask && TaskModel.getInstance().BeginTalk != "")
									{
										TaskModel.getInstance().dealTaskFind();
										TaskModel.getInstance().BeginTalk = "";
										Widget_TaskCatch.getInstance().setData(menuIndex);
										this.isFirstTask = false;
									}
									else if(TaskModel.getInstance().BeginTalk != "")
									{
										TaskModel.getInstance().dealTaskFind();
										TaskModel.getInstance().BeginTalk = "";
									}
									else
									{
										Widget_TaskCatch.getInstance().setData(menuIndex);
									}
									break;
								case 3:
									talkIndex = 0;
									isShowWidget = false;
									Widget_TaskDeal.getInstance().setData(menuIndex);
									break;
							}
						}
						else
						{
							dealTalkCount(talkIndex);
						}
						break;
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Puts both bars back at the top with no scroll step; it is called before each pair's counts
	 * are worked out.
	 */
	public void reSetBar()
	{
		npc_OffCount = 0;							//超出可视范围的内容行数
		npc_CurIndex = 0;							//当前索引
		npc_MoveY = 0;								//滚动条移动每行Y的值
		npc_BarY = 0;
		
		user_OffCount = 0;							//超出可视范围的内容行数
		user_CurIndex = 0;							//当前索引
		user_MoveY = 0;								//滚动条移动每行Y的值
		user_BarY = 0;
	}
}
