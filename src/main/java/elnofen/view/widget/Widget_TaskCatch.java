/*
 * Shows a modal window for accepting one NPC task. It draws a dimmed screen and the shared task
 * background, then a scrollable list with the task goal, the description, plain rewards and item
 * rewards, and sends the accept request when confirmed. setData(index) must run before the window
 * is shown: it resets scrolling, wraps the task text, sorts the reward bodies into goods and plain
 * rewards, and loads item icons. onDraw stacks the sections shifted up by curIndex rows.
 * onTouchEvent either drags the scroll thumb, moving barY and curIndex together, or acts on the
 * button index that Widget_TaskBack reports.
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
import elnofen.model.TaskModel;
import elnofen.network.command.response.body.SceneNpcMissionRewardBody;
import elnofen.tool.Tool;

import java.util.Vector;

/**
 * @description	接任务窗口
 */
public class Widget_TaskCatch {
	/**
	 * Created lazily by getInstance; onRelease clears it, so the next getInstance builds a fresh
	 * window and reloads the bar images.
	 */
	static Widget_TaskCatch Instance=null;
	
	/**
	 * Static flag that gates both drawing and touch handling; setData sets it and either button
	 * clears it.
	 */
	public static boolean isShowWidget = false;
	
	/**
	 * Content bounds, copied from Widget_TaskBack after the constructor sizes it to 490 by 470.
	 */
	int startX = 0;
	int startY = 0;
	int showWidth = 0;
	//物品数据
	Vector<GoodsData> goodsData = new Vector<GoodsData>();
	//奖励数据
	Vector<RewardData> rewardData = new Vector<RewardData>();
	//物品图标
	Bitmap[] goodsMap = null;
	Bitmap goodsDefault = null;
	int goodsSize=0; 
	int rewardSize=0;
	//物品区域
	Rect[] rectGoods = null;
	
	/**
	 * Row height in pixels; one scroll step shifts the content by exactly one row.
	 */
	int offsetY=24;
	
	/**
	 * Index into SceneModel's menu arrays; it is sent with the accept request.
	 */
	byte taskIndex = 0;
	
	String strTitle = null;
	String[] strMessage = null;
	int msgCount = 0;
	String[] strInfo = null;
	/**
	 * Starts at -1 before any setData; the goal loop then draws nothing and Math.max keeps the
	 * section offset at zero.
	 */
	int infoCount=-1;
	
	SceneNpcMissionRewardBody[] sceneNpcMRBody = null;
	//滚动条图片
	Bitmap[] imgBar = null;
	//滚动块位置及步长
	int barY = 0;
	/**
	 * moveY is the number of thumb pixels per scroll step and stays 0 until the content is
	 * measured, so dragging has no effect until then.
	 */
	int moveY = 0;
	
	/**
	 * True from an ACTION_DOWN on the thumb until ACTION_UP.
	 */
	boolean isDownBar=false;
	Rect rectBar = null;
	
	int oldX = 0;
	int oldY = 0;
	/**
	 * offCount is the largest allowed curIndex, the number of rows beyond the 12 that fit;
	 * curIndex is the number of rows scrolled.
	 */
	int offCount = 0;
	int curIndex = 0;
	/**
	 * Makes the next goods draw measure the content height once; it is only cleared when there are
	 * item rewards.
	 */
	boolean isEndY = false;
	
	public Widget_TaskCatch()
	{
		try{
			// The background must be sized first, because the bounds read next come from it.
			Widget_TaskBack.getInstance().setShowData(490, 470);
			
			startX = Widget_TaskBack.getInstance().startX;
			startY = Widget_TaskBack.getInstance().startY;
			
			showWidth = Widget_TaskBack.getInstance().showWidth;
			
			imgBar = null;
			imgBar = new Bitmap[4];
			for(int i=0;i<4;i++){
				// Loads alert/11.png to alert/14.png; onDrawRollBar uses index 0 as the track
				// segment, 1 as the end cap and 3 as the thumb.
				imgBar[i] = Tool.getInstance().loadBitmap("alert/"+(11+i)+".png");
			}
			
			rectBar = null;
			rectBar = new Rect();
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public static Widget_TaskCatch getInstance(){
		if(Instance == null){
			Instance = new Widget_TaskCatch();
		}
		return Instance;
	}
	
	public static void setInstance(Widget_TaskCatch Instance) {
		Widget_TaskCatch.Instance = Instance;
	}
	
	/**
	 * 显示
	 * @param g
	 * @param paint
	 */
	public void onDraw(Canvas g, Paint paint){
		// Draws in a fixed order: dim layer, background, title, the clipped scrolling sections,
		// then the unclipped scroll bar and button label.
		try{
		if(isShowWidget)
		{
			// Alpha 204 of 255 dims the whole view at about 80 percent.
			paint.setColor(Color.argb(204, 34, 31, 31));
			Tool.getInstance().fillRoundRect(g, paint, 0, 0, Data.VIEW_WIDTH, Data.VIEW_HEIGHT,6,6);
			paint.setAlpha(255);
			
			Widget_TaskBack.getInstance().onDraw(g, paint);
			
			onDrawTitle(g, paint);
			
			int x = startX+10;
			// Scrolling moves every section up together; for example, curIndex 3 lifts the content
			// by 72 pixels.
			int y = startY+65-curIndex*offsetY;
			
			// REPLACE discards any earlier clip and limits the sections to a window that ends 14
			// rows below the first row, so scrolled-out rows are hidden.
			g.clipRect(startX+10, startY+43, startX+showWidth-40, startY+65+offsetY*14, Region.Op.REPLACE);
			
			onDrawEnd(g, paint, x, y);
			
			// Sections stack: 3 rows for the goal, 5 for the description, each growing by one
			// 20 pixel text line per wrapped line beyond 2 and 5 respectively. The rewards gap
			// grows with rewardSize plus one row for its heading.
			y+=offsetY*3 + Math.max(0, infoCount - 2) * 20;
			onDrawInfo(g, paint, x, y);
			
			y+=offsetY*5 + Math.max(0, msgCount - 5) * 20;
			onDrawRewards(g, paint, x, y);
			
			y+=(rewardSize+1)*offsetY;
			onDrawGoods(g, paint, x, y);
			
			// Restores the full-view clip so the bar and label outside the content window are
			// drawn.
			g.clipRect(0, 0, Data.VIEW_WIDTH, Data.VIEW_HEIGHT, Region.Op.REPLACE);
			
			onDrawRollBar(g, paint);
			
			// Centred with measureText at whatever text size the last section left on the paint.
			Tool.getInstance().drawText("接受", g, paint, (int)((Data.VIEW_WIDTH-paint.measureText("接受"))/2), Data.VIEW_HEIGHT-startY-23, Color.YELLOW, Color.BLACK);
		}
		
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Draws the goal heading, then the wrapped goal lines from strInfo, 20 pixels apart and
	 * starting 24 below the heading.
	 */
	public void onDrawEnd(Canvas g, Paint paint, int x, int y)
	{
		try{
			paint.setTextSize(22);
			Tool.getInstance().drawText("任务目的", g, paint, x, y, Color.GREEN , Color.BLACK);
			
			paint.setColor(Color.WHITE);
			paint.setTextSize(18);
			
			for(int i=0;i<infoCount;i++){
				paint.setTextSize(18);
				g.drawText(strInfo[i], x+20, y+24+i*20, paint);
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Each item takes 55 pixels, with its icon at x and its name 50 pixels to the right.
	 */
	public void onDrawGoods(Canvas g, Paint paint, int x, int y)
	{
		try{
			if(goodsSize>0){
				paint.setTextSize(22);
				Tool.getInstance().drawText("物品奖励", g, paint, x, y, Color.GREEN , Color.BLACK);
				
				paint.setTextSize(18);
				paint.setColor(Color.WHITE);
				GoodsData tempGoods = null;
				y+=10;
				for(int i=0;i<goodsSize;i++)
				{
					tempGoods = goodsData.elementAt(i);
					
					g.drawText(tempGoods.rwName, x+50 , y+33, paint);
										
					if(goodsMap[i] != null){
			    		g.drawBitmap(goodsMap[i], x, y, paint);
			    	}else{
			    		g.drawBitmap(goodsDefault, x, y, paint);
			    	}
					
					if(rectGoods[i] != null){
						// Stores a padded hit area that spans the item's row.
						rectGoods[i].set(x, y-10, x+80, y+55);
					}
					
					y+=55;
				}
				
				if(isEndY){
					// Converts the y below the last item into rows from the content top.
					// setRollBar zeroes curIndex together with isEndY, so this measurement is
					// taken unscrolled.
					y=(y-(startY+65))/offsetY;
					// Up to 12 rows fit without scrolling. Past that, offCount is the number of
					// extra rows, and each one maps to an equal share of the 240-pixel bar travel,
					// e.g. 16 rows give offCount 4 and moveY 60.
					if(y>12){
						offCount = y-12;
						// Integer division; for example, 7 extra rows give a step of 34, and the
						// end of the drag is clamped to 240.
						moveY=240/offCount;
					}
					isEndY = false;
				}
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Skipped when the description wrapped to no lines.
	 */
	public void onDrawInfo(Canvas g, Paint paint, int x, int y)
	{
		try{
			if(msgCount>0){
				paint.setTextSize(22);
				Tool.getInstance().drawText("任务描述", g, paint, x, y, Color.GREEN , Color.BLACK);
				
				paint.setTextSize(18);
				paint.setColor(Color.WHITE);
				for(int i=0;i<msgCount;i++){
					g.drawText(strMessage[i], x+20, y+24+i*20, paint);
				}
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Rows are 24 pixels apart; a value is shown only when it is nonzero, so a reward named N with
	 * value 50 reads "N : 50", and a null entry leaves an empty row.
	 */
	public void onDrawRewards(Canvas g, Paint paint, int x, int y)
	{
		try{		
			if(rewardSize>0){
				paint.setTextSize(22);
				Tool.getInstance().drawText("任务奖励", g, paint, x, y, Color.GREEN , Color.BLACK);
				
				paint.setColor(Color.WHITE);
				
				StringBuffer str = null;
				RewardData tempReward = null;
				for(int i=0;i<rewardSize;i++){
					paint.setTextSize(18);
					tempReward = rewardData.elementAt(i);
					str = new StringBuffer();
					if(tempReward != null){
						str.append(tempReward.strName);
						if(tempReward.value != 0){
							str.append(" : ");
							str.append(tempReward.value);
						}
					}
					g.drawText(str.toString(), x+20, y+24+i*24, paint);
				}
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * The track is fixed: a top cap, 9 segments of 30 pixels and a bottom cap. The thumb sits barY
	 * pixels into the 0 to 240 range.
	 */
	public void onDrawRollBar(Canvas g, Paint paint)
	{
		try{
			int x = startX+showWidth-30;
			int y = startY+90;
			
			Tool.getInstance().drawRegion(g, imgBar[1], 0, 0, 25, 24, 3, x-4, y, paint);
			
			for (int i = 0; i < 9; i++) {
				g.drawBitmap(imgBar[0], x, y+24+i*30, paint);
			}
			
			g.drawBitmap(imgBar[1], x-4, y+24+9*30, paint);
			
			g.drawBitmap(imgBar[3], x-2, y+24+barY, paint);
			
			if(rectBar != null){
				// The hit area around the thumb reaches 10 pixels left and above it, and out to 40
				// right and 50 below its top.
				rectBar.set(x-2-10, y+24+barY-10, x-2+40, y+24+barY+50);
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Centres the title at 25-pixel text near the top of the background.
	 */
	public void onDrawTitle(Canvas g, Paint paint)
	{
		try{
			paint.setTextSize(25);
			Tool.getInstance().drawText(strTitle, g, paint, (int)((Data.VIEW_WIDTH-paint.measureText(strTitle))/2), startY+33, Color.WHITE, Color.BLACK);
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void onInit()
	{
	    
	}
	
	/**
	 * Drops the bitmap references and the singleton; the static isShowWidget is left unchanged.
	 */
	public void onRelease()
	{
		try{
			Widget_TaskBack.getInstance().onRelease();
			
			if(goodsMap != null){
			    for(int i=0;i<goodsMap.length;i++){
			    	goodsMap[i] = null;
			    }
			    goodsMap = null;
			}
			
			if(imgBar != null){
				for(int i=0;i<4;i++){
					imgBar[i]=null;
				}
				imgBar = null;
			}
			
			goodsDefault = null;
			
			if(Instance != null){
				Instance = null;
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void onTouchEvent(MotionEvent event){
		try{
			if(isShowWidget){
				int action = event.getAction();
				// Every event reaches Widget_TaskBack first so its button state follows the
				// gesture; -1 means no button was hit.
				byte index = Widget_TaskBack.getInstance().touchEvent(event);
				
				if(isDownBar){
					switch (action) {
					case MotionEvent.ACTION_DOWN:
					case MotionEvent.ACTION_MOVE:
						int x = (int)event.getX();
						int y = (int)event.getY();
						
						// At most one step per event, measured against the last reported Y. At a
						// bound the thumb is clamped and curIndex is left as is; for example, with
						// offCount 4 and moveY 60, four steps reach 240 and index 4.
						if((oldY-y)>=4){
							barY-=moveY;
							if(barY<0){
								barY=0;
							}else{
								curIndex--;
								if(curIndex<0){
									curIndex = 0;
								}
							}
						}
						
						if((oldY-y)<=-4){
							barY+=moveY;
							if(barY>240){
								barY=240;
							}else{
								curIndex++;
								if(curIndex>offCount){
									curIndex = offCount;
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
				}else{
					switch (action) {
					case MotionEvent.ACTION_DOWN:
						int x = (int)event.getX();
						int y = (int)event.getY();
						
						if(rectBar != null){
							if(rectBar.contains(x, y))
							{
								isDownBar = true;
							}
						}
						break;
					case MotionEvent.ACTION_UP:
						// Only reached when not dragging: button 0 closes the window, and button 1
						// sends the accept request for taskIndex and then closes it.
						if(index != (byte)-1)
						{
							switch (index) {
							case 0:
								isShowWidget =false;
								break;
							case 1:
								TaskModel.getInstance().SendTaskCatch(taskIndex);
								isShowWidget = false;
								break;
							}
						}
						break;
					}
				}
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 设置显示任务详细内容
	 * @param index 任务索引
	 */
	public void setData(byte index)
	{
		// Rebuilds all display state for menu entry index, using column 2 for the title, column 7
		// for the description and column 8 for the goal.
		try{
			// Resets scrolling first so the next draw measures the new content from the top.
			setRollBar();
			
			taskIndex = index;
			
			isShowWidget=true;
			
			if(goodsData != null){
				goodsData.removeAllElements();
			}
			
			if(rewardData != null){
				rewardData.removeAllElements();
			}
			
			strTitle=null;
			strTitle = SceneModel.getInstance().strMenuMessage[index][2];
			
			// A scratch Paint at the drawing size of 18, so the text wraps to the widths it is
			// drawn at.
			Paint paint = new Paint();
			paint.setTextSize(18);
			
			strMessage = null;
			strMessage = Tool.getInstance().StringFormat(SceneModel.getInstance().strMenuMessage[index][7], showWidth-80, paint);
			msgCount = strMessage.length;
			
			strInfo = null;
			strInfo = Tool.getInstance().StringFormat(SceneModel.getInstance().strMenuMessage[index][8],showWidth-60, paint);
			infoCount = strInfo.length;
			
			sceneNpcMRBody = null;
			sceneNpcMRBody = SceneModel.getInstance().sceneNpcMenuBody[index].sceneNpcMRBody;
			
			GoodsData goods = null;
			RewardData tempreward = null;
			 byte size = (byte) sceneNpcMRBody.length;
			for(byte i=0;i<size;i++){
				switch (sceneNpcMRBody[i].rewardType) {
				case 1:
					goods = new GoodsData();
					
					// A type 1 reward id must hold an id and an image name joined by "&"; without
					// it, strId[1] throws and the catch ends setData with the goods left half
					// built.
					String[] strId = sceneNpcMRBody[i].rewardId.split("&");
					goods.rwID = strId[0];
					goods.rwImg = strId[1];
									
					goods.rwName = sceneNpcMRBody[i].rewardName;
					goodsData.addElement(goods);
					break;
				// Types 0, 4 and 7 become text rewards; any other type is ignored.
				case 0:
				case 4:
				case 7:
					tempreward = new RewardData();	
					tempreward.strName = sceneNpcMRBody[i].rewardName;
					tempreward.value = sceneNpcMRBody[i].value;
					rewardData.addElement(tempreward);
					
					break;
				default:
					break;
				}
			}
			
			goodsSize = 0;
			goodsSize = goodsData.size();
			
			rewardSize = 0;
			rewardSize = rewardData.size();
			
			if(goodsMap != null){
				for(int i=0;i<goodsMap.length;i++){
					if(goodsMap[i] != null){
						
						goodsMap[i] = null;
						rectGoods[i] =null;
					}
				}
				
				goodsMap = null;
				rectGoods = null;
			}
			
			goodsDefault = null;
			// Fallback icon for items whose own icon loads as null.
			goodsDefault = Tool.getInstance().loadBitmap("item/default.png");
			
			goodsMap = new Bitmap[goodsSize];
			rectGoods = new Rect[goodsSize];
			for(int i=0;i<goodsSize;i++){
				rectGoods[i] = new Rect();
				
				GoodsData tempGoods = goodsData.elementAt(i);
				String strImg = tempGoods.rwImg;
				
				// Icons are loaded from item/<image>_1.png.
				goodsMap[i] =  Tool.getInstance().loadBitmap("item/"+strImg+"_1.png");
				
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Zeroes the scroll position and step size and asks the next goods draw to measure the content
	 * again.
	 */
	public void setRollBar(){
		offCount = 0;
		moveY = 0;
		curIndex = 0;
		barY = 0;
		isEndY = true;
	}
}
