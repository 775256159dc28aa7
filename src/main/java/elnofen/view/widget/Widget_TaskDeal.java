/*
 * Shows a task-completion dialog: a dimmed full-screen overlay, a frame drawn by Widget_TaskBack,
 * the task title, its goal and description text, numeric rewards, selectable item rewards and a
 * draggable scroll bar. setData must run first. It loads one task's strings and reward entries
 * from SceneModel, wraps the text, loads the item icons and resets the scroll state. onDraw then
 * stacks the sections from a top y that is shifted up by curIndex rows. The first onDrawGoods call
 * after setData measures the content height to size the scroll steps, and onDrawGoods and
 * onDrawRollBar refresh the hit rects that onTouchEvent tests. Releasing on frame button 1 sends
 * column 1 of the task's menu row plus the selected item ID through GameInfo and closes the
 * dialog, while button 0 only closes it.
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
import elnofen.data.map.control.GameInfo;
import elnofen.model.ItemModel;
import elnofen.model.SceneModel;
import elnofen.network.command.response.body.SceneNpcMissionRewardBody;
import elnofen.tool.Tool;

import java.util.Vector;

public class Widget_TaskDeal
{
	static Widget_TaskDeal instance = null;
	/**
	 * Static, so it outlives any one instance and onRelease does not clear it; it gates both
	 * drawing and touch handling.
	 */
	public static boolean isShowWidget = false;
	
	int startX = 0;
	int startY = 0;
	int showWidth = 0;
	
	Vector<GoodsData> goodsData = new Vector<GoodsData>();
	Vector<RewardData> rewardData = new Vector<RewardData>();
	Bitmap[] goodsMap = null;
	Bitmap goodsDefault = null;
	int goodsSize = 0;
	int rewardSize = 0;
	/**
	 * Row height in pixels, used for section spacing, scroll steps and the visible window, which
	 * spans 14 rows below startY + 65.
	 */
	int offsetY = 24;
	
	byte taskIndex = 0;
	String strTitle = null;
	
	String[] strMessage = null;
	int msgCount = 0;
	
	String[] strInfo = null;
	/**
	 * Starts at -1, so before setData wraps the goal text nothing is drawn and onDraw adds no
	 * extra height.
	 */
	int infoCount = -1;
	
	SceneNpcMissionRewardBody[] sceneNpcMRBody = null;
	
	int goodsIndex = -1;
	/**
	 * One hit rect per item reward, created in setData and positioned by onDrawGoods on each
	 * frame, so touches hit where the items were last drawn.
	 */
	Rect[] rectGoods = null;
	
	Bitmap[] imgBar = null;
	/**
	 * Thumb offset in pixels from the top of the track, kept in 0..240 by onTouchEvent.
	 */
	int barY = 0;
	private boolean isEndY;
	/**
	 * Pixels the thumb moves per scroll step, set to 240 / offCount in onDrawGoods and zero until
	 * then.
	 */
	int moveY = 0;
	boolean isDownBar = false;
	Rect rectBar = null;
	int oldX = 0;
	int oldY = 0;
	/**
	 * Number of rows the content can scroll: the content rows beyond 12.
	 */
	int offCount = 0;
	/**
	 * Rows currently scrolled, kept in 0..offCount; onDraw lifts every section by this many rows.
	 */
	int curIndex = 0;
	
	public Widget_TaskDeal()
	{
		try
		{
			// The frame must be sized before its startX, startY and showWidth are copied, since
			// every later coordinate in this widget derives from them.
			Widget_TaskBack.getInstance().setShowData(490, 470);
			startX = Widget_TaskBack.getInstance().startX;
			startY = Widget_TaskBack.getInstance().startY;
			showWidth = Widget_TaskBack.getInstance().showWidth;
			imgBar = null;
			imgBar = new Bitmap[4];
			for(int index = 0; index < imgBar.length; index++)
			{
				// Loads alert/11.png through alert/14.png; onDrawRollBar uses index 0 for track
				// segments, 1 for the end caps and 3 for the thumb.
				imgBar[index] = Tool.getInstance().loadBitmap("alert/" + (index + 11) + ".png");
			}
			rectBar = null;
			rectBar = new Rect();
		}catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	public static Widget_TaskDeal getInstance()
	{
		if(instance == null)
		{
			instance = new Widget_TaskDeal();
		}
		return instance;
	}
	
	public static void setInstance(Widget_TaskDeal instance)
	{
		Widget_TaskDeal.instance = instance;
	}
	
	public void onInit()
	{
	}
	
	public void onDraw(Canvas canvas, Paint paint)
	{
		try
		{
			if(isShowWidget)
			{
				paint.setColor(Color.argb(204, 34, 31, 31));
				Tool.getInstance().fillRoundRect(canvas, paint, 0, 0, Data.VIEW_WIDTH, Data.VIEW_HEIGHT, 6, 6);
				paint.setAlpha(255);
				Widget_TaskBack.getInstance().onDraw(canvas, paint);
				onDrawTitle(canvas, paint);
				
				int x = startX + 10;
				// Each scrolled row lifts the content 24 pixels, so with curIndex 3 the first
				// heading sits at startY + 65 - 72.
				int y = startY + 65 - offsetY * (curIndex);
				
				// Limits content to the text area from just below the title down to startY + 401,
				// which is 14 rows below startY + 65, and leaves the right edge for the bar.
				canvas.clipRect(startX + 10, startY + 43, startX + showWidth - 40, startY + 65 + offsetY * 14, Region.Op.REPLACE);
				
				// The goal text (strInfo) comes first and the description (strMessage) follows,
				// matching the headings drawn by onDrawEnd and onDrawInfo.
				onDrawEnd(canvas, paint, x, y);
				// Sections stack: 3 rows for the goal, 5 for the description, each growing by one
				// 20 pixel text line per wrapped line beyond 2 and 5 respectively,
				// then one heading row plus one per reward and 5 pixels of gap.
				y += offsetY * 3 + Math.max(0, infoCount - 2) * 20;
				onDrawInfo(canvas, paint, x, y);
				y += offsetY * 5 + Math.max(0, msgCount - 5) * 20;
				onDrawRewards(canvas, paint, x, y);
				y += ((rewardSize + 1) * offsetY) + 5;
				onDrawGoods(canvas, paint, x, y);
				
				canvas.clipRect(0, 0, Data.VIEW_WIDTH, Data.VIEW_HEIGHT, Region.Op.REPLACE);
				onDrawRollBar(canvas, paint);
				// Label for the frame's confirm area, centred horizontally at startY + 23 pixels
				// above the bottom of the view.
				Tool.getInstance().drawText("完成", canvas, paint, (int)((Data.VIEW_WIDTH - paint.measureText("完成")) / 2), Data.VIEW_HEIGHT - startY - 23, Color.YELLOW, Color.BLACK);
			}
		}catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	public void onDrawTitle(Canvas canvas, Paint paint)
	{
		try
		{
			paint.setTextSize(25);
			// The 25-pixel size must be set before measuring, so the title is centred from the
			// width it is actually drawn at.
			Tool.getInstance().drawText(strTitle, canvas, paint, (int)((Data.VIEW_WIDTH - paint.measureText(strTitle)) / 2), startY + 33, Color.WHITE, Color.BLACK);
		}catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	public void onDrawInfo(Canvas canvas, Paint paint, int x, int y)
	{
		try
		{
			paint.setTextSize(22);
			Tool.getInstance().drawText("任务描述", canvas, paint, x, y, Color.GREEN, Color.BLACK);
			
			paint.setTextSize(18);
			paint.setColor(Color.WHITE);
			for(int var = 0; var < msgCount; var++)
			{
				// Lines sit 20 pixels apart, starting 24 below the heading.
				canvas.drawText(strMessage[var], x + 20, y + 24 + var * 20, paint);
			}
		}catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	public void onDrawEnd(Canvas canvas, Paint paint, int x, int y)
	{
		try
		{
			paint.setTextSize(22);
			Tool.getInstance().drawText("任务目的", canvas, paint, x, y, Color.GREEN, Color.BLACK);
			
			paint.setColor(Color.WHITE);
			paint.setTextSize(18);
			for(int var = 0; var < infoCount; var++)
			{
				canvas.drawText(strInfo[var], x + 20, y + 24 + var * 20, paint);
			}
		}catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	public void onDrawRewards(Canvas canvas, Paint paint, int x, int y)
	{
		try
		{
			if(this.rewardSize > 0)
			{
				paint.setTextSize(22);
				Tool.getInstance().drawText("任务奖励", canvas, paint, x, y, Color.GREEN, Color.BLACK);
				
				paint.setColor(Color.WHITE);
				for(int var = 0; var < rewardSize; var++)
				{
					paint.setTextSize(18);
					RewardData data = rewardData.elementAt(var);
					StringBuffer buffer = new StringBuffer();
					// A null entry still takes a row but draws an empty line.
					if(data != null)
					{
						buffer.append(data.strName);
						// A zero value shows the name alone; otherwise name A with value 100 gives
						// "A : 100".
						if(data.value != 0)
						{
							buffer.append(" : ");
							buffer.append(data.value);
						}
					}
					// Reward lines sit 24 pixels apart, one row each, which fills the rewardSize +
					// 1 rows that onDraw reserves together with the heading.
					canvas.drawText(buffer.toString(), x + 20, y + 24 + var * 24, paint);
				}
			}
		}catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	public void onDrawGoods(Canvas canvas, Paint paint, int x, int y)
	{
		try
		{
			if(this.goodsSize > 0)
			{
				paint.setTextSize(22);
				Tool.getInstance().drawText("物品奖励", canvas, paint, x, y, Color.GREEN, Color.BLACK);
				
				paint.setTextSize(18);
				// Items start 10 pixels below the heading and take 55 pixels each: 45 for the icon
				// row and a 10-pixel gap.
				int itemY = y + 10;
				for(int var = 0; var < goodsSize; var++)
				{
					GoodsData data = goodsData.elementAt(var);
					// The selected item, which setData presets to the first, has its name drawn in
					// yellow.
					if(this.goodsIndex == var)
					{
						paint.setColor(Color.YELLOW);
						canvas.drawText(data.rwName, x + 50, itemY + 33, paint);
					}else
					{
						paint.setColor(Color.WHITE);
						canvas.drawText(data.rwName, x + 50, itemY + 33, paint);
					}
					// A null icon is replaced by the default image loaded in setData.
					if(goodsMap[var] != null)
					{
						canvas.drawBitmap(goodsMap[var], x, itemY, paint);
					}else
					{
						canvas.drawBitmap(goodsDefault, x, itemY, paint);
					}
					// The hit rect reaches 10 pixels above and below its 55-pixel row, so
					// neighbouring rects overlap by 10 pixels.
					this.rectGoods[var].set(x, itemY - 10, x + 80, itemY + 45 + 10);
					itemY += 45 + 10;
				}
				// Runs once per setData, on the first frame that draws items, while curIndex is
				// still 0, so itemY gives the unscrolled content height. With no item rewards it
				// never runs, offCount and moveY stay 0, and the bar does not scroll.
				if(this.isEndY)
				{
					// Content height in rows; with more than 12 rows, offCount steps remain, and
					// the 240 pixel bar travel is divided among them, e.g. 15 extra rows give 16
					// pixels per step.
					int counts = (itemY - (startY + 65)) / offsetY;
					if(counts > 12)
					{
						this.offCount = counts - 12;
						this.moveY = 240/this.offCount;
					}
					this.isEndY = false;
				}
			}
		}catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	public void onDrawRollBar(Canvas canvas, Paint paint)
	{
		try
		{
			// The bar sits 30 pixels inside the frame's right edge, outside the content clip.
			int x = startX + showWidth - 30;
			int y = startY + 90;
			Tool.getInstance().drawRegion(canvas, imgBar[1], 0, 0, 25, 24, 3,
					x - 4, y, paint);
			int offsetY1 = 24;
			int barItemY = 0;
			int num = 9;
			// Nine 30-pixel segments start 24 pixels below the top cap, so the track spans 270
			// pixels and the bottom cap follows the last segment.
			for (int var = 0; var < num; var++)
			{
				barItemY = y + offsetY1 + var * 30;
				canvas.drawBitmap(imgBar[0], x, barItemY, paint);
			}
			canvas.drawBitmap(imgBar[1], x - 4, barItemY + 30, paint);
			// The thumb travels 240 pixels down from the track top, the same limit onTouchEvent
			// clamps barY to.
			y = startY + 90 + offsetY1 + barY;
			canvas.drawBitmap(imgBar[3], x - 2, y, paint);
			if (rectBar != null)
			{
				// The grab area is refreshed on each frame so onTouchEvent tests where the thumb
				// was last drawn; it stays an empty rect, which contains no point, until the first
				// draw.
				rectBar.set(x - 2 - 10, y - 10, x - 2 + 10 + 30, y + 50);
			}
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	public void onRelease()
	{
		try
		{
			// Releases the shared frame too; the static isShowWidget flag is left unchanged.
			Widget_TaskBack.getInstance().onRelease();
			if(goodsMap != null)
			{
				for(int index = 0; index < goodsMap.length; index++)
				{
					goodsMap[index] = null;
					// rectGoods has the same length as goodsMap, since both are sized from
					// goodsSize in setData.
					rectGoods[index] = null;
				}
				goodsMap = null;
				rectGoods = null;
			}
			if (imgBar != null)
			{
				for (int index = 0; index < imgBar.length; index++)
				{
					imgBar[index] = null;
				}
				imgBar = null;
			}
			if(instance != null)
			{
				// Clearing the singleton makes the next getInstance build a new widget, which
				// resizes the frame and reloads the bar images.
				instance = null;
			}
		}catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	public void onTouchEvent(MotionEvent event)
	{
		try
		{
			if(isShowWidget)
			{
				int keyCode = event.getAction();
				// The frame sees every event, but its result is only used on ACTION_UP when the
				// bar is not being dragged.
				byte index = Widget_TaskBack.getInstance().touchEvent(event);
				if (isDownBar)
				{
					switch (keyCode)
					{
						case MotionEvent.ACTION_DOWN: 
						case MotionEvent.ACTION_MOVE: 
						{
							int eventX = (int) event.getX();
							int eventY = (int) event.getY();
							// Moves under 4 pixels between events are ignored, and oldY still
							// advances, so a slow drag may never scroll.
							if (oldY - eventY >= 4)
							{
								// Moving the finger up steps toward the top; once the thumb is
								// clamped at 0, curIndex no longer changes.
								barY = barY - this.moveY;
								if(barY < 0)
								{
									barY = 0;
								}else
								{
									curIndex--;
									if(curIndex < 0)
									{
										curIndex = 0;
									}
								}
							}
							if (oldY - eventY <= -4)
							{
								// For example, offCount 7 gives moveY 34: seven steps reach barY
								// 238 and curIndex 7, and an eighth clamps barY to 240 without
								// changing curIndex.
								barY = barY + this.moveY;
								// Thumb stops at 240 pixels, the travel used to size each step.
								if (barY > 240)
								{
									barY = 240;
								}else
								{
									curIndex++;
									if(curIndex > offCount)
									{
										curIndex = offCount;
									}
								}
							}
							oldX = eventX;
							oldY = eventY;
						}
						break;
						case MotionEvent.ACTION_UP: 
							// Lifting the finger only ends the drag; this event is not passed to
							// the button handling below.
							isDownBar = false;
						break;
					}
				}
				else
				{
					switch(keyCode)
					{
						case MotionEvent.ACTION_DOWN:
							int x = (int)event.getX();
							int y = (int)event.getY();
							// The loop does not stop at the first hit, so in the band where two
							// rects overlap the later item ends up selected and a view request is
							// sent for each match.
							for(int n = 0; n < goodsSize; n++)
							{
								if(this.rectGoods[n].contains(x, y))
								{
									this.goodsIndex = n;
									GoodsData data = this.goodsData.elementAt(this.goodsIndex);
									ItemModel.getInstance().SendItemViewInfo(data.rwID, "", true);
								}
							}
							if(rectBar != null && rectBar.contains(x, y))
							{
								isDownBar = true;
							}
						break;
						case MotionEvent.ACTION_UP: 
						{
							// -1 means the frame reported no button under the touch.
							if(index == -1)
							{
								return;
							}
							switch(index)
							{
								case 0:
									isShowWidget = false;
								break;
								case 1:
								{
									String sPer = SceneModel.getInstance().strMenuMessage[taskIndex][1];
									int itemID = 0;
									// With no item rewards, or none selected, item ID 0 is sent.
									if(goodsSize > 0 && this.goodsIndex >= 0)
									{
										GoodsData data = goodsData.elementAt(this.goodsIndex);
										// A non-numeric ID throws here; the catch below absorbs
										// it, nothing is sent and the dialog stays open.
										itemID = Integer.parseInt(data.rwID);
									}
									GameInfo.getInstance().SendTaskDeal(sPer, itemID);
									this.isShowWidget = false;
								}
								break;
							}
						}
						break;
					}
				}
			}
		}catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	public void setRollBar()
	{
		// Returns scrolling to the top; isEndY makes the next onDrawGoods recompute offCount and
		// moveY.
		this.offCount = 0;
		this.moveY = 0;
		this.curIndex = 0;
		this.barY = 0;
		this.isEndY = true;
	}
	
	public void setData(byte index)
	{
		try
		{
			setRollBar();
			// Preselects the first item reward, so completing without tapping one sends its ID.
			goodsIndex = 0;
			if(goodsData != null)
			{
				goodsData.removeAllElements();
			}
			if(rewardData != null)
			{
				rewardData.removeAllElements();
			}
			taskIndex = index;
			isShowWidget = true;
			if(rewardData != null)
			{
				rewardData.removeAllElements();
			}
			strTitle = null;
			strTitle = SceneModel.getInstance().strMenuMessage[taskIndex][2];
			
			Paint paint = new Paint();
			// Text is wrapped at the same 18-pixel size it is drawn with, so measured widths
			// match; the description keeps 80 pixels of margin and the goal 60.
			paint.setTextSize(18);
			strMessage = null;
			strMessage = Tool.getInstance().StringFormat(SceneModel.getInstance().strMenuMessage[taskIndex][7], showWidth  - 80, paint);
			msgCount = strMessage.length;
			
			strInfo = null;
			strInfo = Tool.getInstance().StringFormat(SceneModel.getInstance().strMenuMessage[taskIndex][8], showWidth  - 60, paint);
			infoCount = strInfo.length;
			
			sceneNpcMRBody = null;
			sceneNpcMRBody = SceneModel.getInstance().sceneNpcMenuBody[index].sceneNpcMRBody;
			byte mrLen = (byte)sceneNpcMRBody.length;
			for(int var = 0;var < mrLen; var++)
			{
				// Types 0, 4 and 7 become text lines with a value, type 1 becomes a selectable
				// item, and any other type is dropped.
				switch(sceneNpcMRBody[var].rewardType)
				{
					case 0://0.角色／战宠属性
					case 4://4.得到金钱／绑定金钱／经验
					case 7://7.得到战宠属性点／角色属性点
					{
						RewardData data = new RewardData();
						data.strName = sceneNpcMRBody[var].rewardName;
						data.value = sceneNpcMRBody[var].value;
						rewardData.addElement(data);
					}
					break;
					case 1://1.得到物品,自己有
					{
						GoodsData data = new GoodsData();
						// rewardId holds the item ID and the icon name joined by "&"; an entry
						// without "&" throws, and the catch below skips the remaining setup.
						String[] datas = sceneNpcMRBody[var].rewardId.split("&");
						data.rwID = datas[0];
						data.rwImg = datas[1];
						data.rwName = sceneNpcMRBody[var].rewardName;
						goodsData.addElement(data);
					}
					break;
				}
			}
			goodsSize = 0;
			goodsSize = this.goodsData.size();
			rewardSize = 0;
			rewardSize = this.rewardData.size();
			goodsDefault = null;
			goodsDefault = Tool.getInstance().loadBitmap("item/default.png");
			goodsMap = null;
			goodsMap = new Bitmap[goodsSize];
			rectGoods = null;
			rectGoods = new Rect[goodsSize];
			for(int var = 0; var < goodsSize; var++)
			{
				rectGoods[var] = new Rect();
				GoodsData data = this.goodsData.elementAt(var);
				// Icons load as item/<rwImg>_1.png, so rwImg 305 gives item/305_1.png.
				goodsMap[var] = Tool.getInstance().loadBitmap("item/" + data.rwImg + "_1.png");
			}
		}catch(Exception e)
		{
			e.printStackTrace();
		}
	}
}
