/*
 * Shows a full-screen world map with tappable points, then a scrolling list of NPCs for a chosen
 * point; tapping a row sends an auto-walk request. onInit reads the point count and location
 * labels from SceneModel and turns the widget on. onMapDraw recomputes each point's hit box every
 * frame, so onMapTouch tests against what was last drawn. Releasing on a point stores it in index
 * and requests its NPC list. setData later reads obj_Num and obj_Data and either fills the list
 * and opens the alert panel or, with no NPCs, sends an auto-walk to the point itself; it then
 * clears index. onTouchEvent routes input to the list or the map depending on isListShow.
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

public class Widget_GameMap {
	/**
	 * Lazily created by getInstance and cleared by onRelease, so the next getInstance builds a new
	 * object and reloads every image.
	 */
	static Widget_GameMap instance = null;
	
	/**
	 * Top-left corner and size of the map image; the constructor centres it in the view.
	 */
	int mx = 0;
	int my = 0;
	int mw = 0;
	int mh = 0;
	
	/**
	 * Vertical bob offset for point markers, cycled 0..4 by onLogic.
	 */
	int actionY = 0;
	public static boolean isShowWidget = false;
	/**
	 * Map point pressed on ACTION_DOWN, or -1; read on ACTION_UP and by setData, which resets it.
	 */
	int index = -1;
	Bitmap []bitmap = null;
	Rect []rectPoint = null;
	/**
	 * Number of map points, taken from SceneModel.wm_Num in onInit; -1 until then, so the draw
	 * loop does nothing.
	 */
	int mNum = -1;
	Rect rectExit = null;
	/**
	 * When true, touches go to onListTouch and onListDraw paints the panel.
	 */
	boolean isListShow = false;
	boolean isExit = false;
	Widget_AlertBack alert = null;
	/**
	 * List panel bounds, copied from the alert by onLogic once its animation finishes.
	 */
	int lx = 0;
	int ly = 0;
	int lw = 0;
	int lh = 0;
	
	/**
	 * Row count of the list, taken from obj_Num in setData.
	 */
	int lsize = 0;
	/**
	 * Row pressed in the list, or -1; consumed on ACTION_UP.
	 */
	int lIndex = -1;
	boolean isDownBar = false;
	Rect rectBar = null;
	int offCount = 0;// 回翻次数
	int oldX = 0;
	int oldY = 0;
	/**
	 * Thumb movement in pixels for one row of scrolling; set in setData.
	 */
	int moveY = 0;
	/**
	 * Thumb offset along the track, kept within 0..238 by onListTouch.
	 */
	private int barY;
	
	
	
	
	String []strList = null;
	Rect []rectList = null;
	/**
	 * True only after alert.moveOver() reports the panel animation finished; contents are drawn
	 * only then.
	 */
	boolean isShowList = false;
	String strScene = null;
	String strGrid = null;
	
	int npcIndex;
	
	Bitmap []imgData = null;
	
	/**
	 * Index of the first visible row, so rows shift up by curIndex * 35 px.
	 */
	int curIndex = 0;
	
	String strWName = null;
	
	/**
	 * 世界地图初始化
	 */
	public Widget_GameMap() {
		try {
			imgData=new Bitmap[4];
			imgData[0]=Tool.getInstance().loadBitmap("alert/10.png");
			imgData[1]=Tool.getInstance().loadBitmap("alert/11.png");
			imgData[2]=Tool.getInstance().loadBitmap("alert/12.png");
			imgData[3]=Tool.getInstance().loadBitmap("alert/14.png");
			bitmap = new Bitmap[4];
			bitmap[0] = Tool.getInstance().loadBitmap("worldmap/0.png");
			bitmap[1] = Tool.getInstance().loadBitmap("worldmap/1.jpg");
			bitmap[2] = Tool.getInstance().loadBitmap("worldmap/2.png");
			bitmap[3] = Tool.getInstance().loadBitmap("worldmap/4.png");
			// The map size comes from bitmap[1], so a 600 px wide image in an 800 px view gives mx
			// = 100.
			mw = bitmap[1].getWidth();
			mh = bitmap[1].getHeight();
			
			mx = (Data.VIEW_WIDTH - mw) / 2;
			my = (Data.VIEW_HEIGHT - mh) / 2;
			rectExit = null;
			rectExit = new Rect();
			// The exit button is anchored 30 px from the right and 20 px from the bottom using
			// bitmap[3]'s size. Its hit box is a fixed 100 x 70 whatever the image size.
			int rx = Data.VIEW_WIDTH - bitmap[3].getWidth() - 30;
			int ry = Data.VIEW_HEIGHT - bitmap[3].getHeight() - 20;
			
			rectExit.set(rx, ry,rx+100,ry+70);
			
			alert = new Widget_AlertBack();
			alert.dataInit(Data.VIEW_WIDTH / 2 - 30, Data.VIEW_HEIGHT - 10,
					true);
			rectBar = new Rect();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 获取唯一实例
	 * 
	 * @return Widget_GameMap
	 */
	public static Widget_GameMap getInstance() {
		if (instance == null) {
			instance = new Widget_GameMap();
		}
		return instance;
	}
	
	/**
	 * 绘制
	 * 
	 * @param canvas
	 * @param mPaint
	 */
	public void onDraw(Canvas canvas, Paint mPaint) {
		try {
			// The map is drawn first, so the list panel overlays it.
			if(isShowWidget){
				onMapDraw(canvas, mPaint);
				onListDraw(canvas,mPaint);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**绘制列表具体内容
	 * @param canvas
	 * @param mPaint
	 */
	void onDrawListInfo(Canvas canvas, Paint mPaint) {
		int lsx = lx + 5;
		// Rows start 50 px below the panel top, 35 px apart, shifted up by curIndex. With curIndex
		// 3, row 0 lands at ly - 55, above the clip.
		int lsy = ly + 50 - curIndex* 35;
		
		mPaint.setTextSize(18.0f);
		mPaint.setColor(Color.WHITE);
		if (lsize > 0) {
			// Clipping to the list area keeps scrolled rows off the title; the full-view clip is
			// restored after the loop.
			canvas.clipRect(lx+4, ly + 50, lx + lw, ly + lh,
					Region.Op.REPLACE);
			for (int i = 0; i < lsize; i++) {
				if (rectList != null && rectList[i] != null) {
					// Hit boxes follow each row's drawn position and are trimmed to the visible
					// area. Rows fully outside are emptied, so hidden rows cannot be tapped.
					rectList[i].set(lsx - 5, lsy - 5, lsx + 200, lsy + 35);
					if (!rectList[i].intersect(lx + 4, ly + 50, lx + lw, ly + lh)) {
						rectList[i].setEmpty();
					}
				}
				if (lIndex == i) {
					canvas.drawBitmap(imgData[0],  lsx, lsy, mPaint);
				}
				canvas.drawText(strList[i], lsx, lsy + 20, mPaint);
				lsy += 35;
			}
			canvas.clipRect(0, 0, Data.VIEW_WIDTH,
					Data.VIEW_HEIGHT, Region.Op.REPLACE);
		}
	}
	
	/**
	 * 绘制滚动条
	 * 
	 * @param canvas
	 * @param mPaint
	 */
	void onDrawRollBar(Canvas canvas, Paint mPaint) {
		try {
			if (lsize > 0) {

				// The track sits 30 px inside the panel's right edge. Nine 30 px segments give a
				// 270 px track between the top and bottom caps.
				int x = lx + lw - 30;
				int y = ly + 50+33;
				Tool
						.getInstance()
						.drawRegion(canvas, imgData[2], 0, 0, 25, 24,
								3, x - 4, y,
								mPaint);
				int i = 0;
				for (; i < 9; i++) {
					canvas.drawBitmap(imgData[1], x,
							y + 24 + i * 30, mPaint);
				}
				
				canvas
						.drawBitmap(imgData[2], x - 4,
								y + 24 + i * 30, mPaint);

				canvas.drawBitmap(imgData[3], x - 2, y + 24
						+ barY, mPaint);
				if (rectBar != null) {
					// The grab box extends 10 px around the thumb on each side, so it is easier to
					// hit than the image.
					rectBar.set(x - 10, y + 24+ barY
							- 10, x + 40, y + 24+barY+ 50);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public void onInit() {
		try {
			isListShow = false;
			isExit = false;
			mNum = SceneModel.getInstance().wm_Num;
			// rectPoint is only reallocated when there are points; otherwise the previous array
			// stays.
			if(mNum>0){
				rectPoint = null;
				rectPoint = new Rect[mNum];
				for(int i = 0;i<mNum;i++){
					rectPoint[i] = new Rect();
				}
			}
			// The labels are built once here, so they show the location at the moment the map
			// opens.
			strScene = "所在地图:"+SceneModel.getInstance().wm_SceneName;
			strGrid = "当前坐标:"+(int)SceneModel.getInstance().wm_X+","+(int)SceneModel.getInstance().wm_Y;
			isShowWidget = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 列表显示
	 * @param canvas
	 * @param mPaint
	 */
	void onListDraw(Canvas canvas, Paint mPaint){
		try {
			if(isListShow){
				if(alert != null){
					// The alert background is drawn whenever the list is open; the title, rows and
					// scroll bar wait for isShowList.
					alert.onDraw(canvas, mPaint);
				}
				if(isShowList){
					mPaint.setTextSize(25);
					
					Tool.getInstance().drawText(strWName, canvas, mPaint, (int)((Data.VIEW_WIDTH-mPaint.measureText(strWName))/2.0f), ly+30, Color.WHITE,0xff000000);
					onDrawListInfo( canvas,  mPaint);
					onDrawRollBar( canvas,  mPaint);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * 列表点击
	 * @param event
	 */
	public void onListTouch(MotionEvent event){
		try {
			int action = event.getAction();
			// If the alert handles the event, for example as a close, the list is dropped and the
			// map takes touches again.
			if (alert != null&&alert.onTouchEvent(event)) {
				isListShow = false;
				return;
			}
			if (isDownBar) {
				switch (action) {
				case MotionEvent.ACTION_DOWN:					
				case MotionEvent.ACTION_MOVE:
					// offCount is at least 0 only when there are 11 or more rows, so shorter lists
					// never scroll.
					if (offCount >= 0) {
						int tx = (int) event.getX();
						int ty = (int) event.getY();			
						// Each move event scrolls by exactly one row, whatever the drag distance.
						// With 15 rows, offCount is 4 and moveY is 59. Four downward moves take
						// barY to 236 and curIndex to 4, which shows rows 4 to 14. A fifth move
						// clamps barY to 238 and leaves curIndex alone.
						if (oldY - ty >= 0) {// 上拉
							barY = barY - moveY;
							if (barY < 0) {
								barY = 0;
							} else {
								curIndex--;
								if (curIndex < 0) {
									curIndex = 0;
								}
							}
						}
						if (oldY - ty <= 0) {// 下拉
							barY = barY + moveY;
							if (barY > 238) {
								barY = 238;
							} else {
								curIndex++;
								if (curIndex > offCount) {
									curIndex = offCount;
								}
							}
						}
						// The last position is saved so the next move event is compared with this
						// one.
						oldX = tx;
						oldY = ty;
					}
					break;
				case MotionEvent.ACTION_UP:
					isDownBar = false;
					break;
				}
			} else {				
				switch (action) {
				case MotionEvent.ACTION_DOWN:
					int tx = (int) event.getX();
					// The thumb is tested before the rows, so a touch on both grabs the scroll
					// bar.
					int ty = (int) event.getY();if (rectBar != null
							&& rectBar.contains(tx, ty)) {
						isDownBar = true;
						break;
					}
					if (rectList != null) {
						// The first row whose visible box contains the touch is selected.
						for (int i = 0; i < lsize; i++) {
							if (rectList[i] != null
									&& rectList[i].contains(tx, ty)) {
								
								lIndex = i;
								npcIndex =lIndex;
								break;
							}
						}
					}
					break;
				case MotionEvent.ACTION_UP:
					// Release sends auto-walk mode 2 with the chosen NPC's id, wherever the finger
					// lifts.
					if(lIndex!=-1){
						SceneModel.getInstance().SendSceneAutoWalk((byte)2, SceneModel.getInstance().obj_Data[lIndex].npcID);
						lIndex = -1;
					}
					break;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void onLogic() {
		try {
			if (isShowWidget) {
				// One step per call, so the marker bob repeats every five logic ticks.
				actionY++;
				if (actionY > 4) {
					actionY = 0;
				}
				if(isListShow&&alert!=null){
					// The panel bounds are copied only once the alert's animation has finished.
					isShowList = alert.moveOver();
					if(isShowList){
						lx = alert.startX;
						ly = alert.startY;
						lw = alert.showWidth;
						lh = alert.showHeight;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 地图显示
	 * @param canvas
	 * @param mPaint
	 */
	public void onMapDraw(Canvas canvas, Paint mPaint){
		try {
			mPaint.setColor(Color.rgb(215, 213, 198));
			Tool.getInstance().fillRoundRect(canvas, mPaint, 0, 0, Data.VIEW_WIDTH, Data.VIEW_HEIGHT, 6, 6);
			canvas.drawBitmap(bitmap[1], mx, my, mPaint);
			mPaint.setTextSize(20);
			Tool.getInstance().drawText(strScene, canvas, mPaint, (int)(Data.VIEW_WIDTH-mPaint.measureText(strScene))-20, my+30, Color.rgb(89,21,32),Color.rgb(254,222,181));
			Tool.getInstance().drawText(strGrid, canvas, mPaint, (int)(Data.VIEW_WIDTH-mPaint.measureText(strScene))-20, my+55, Color.rgb(89,21,32),Color.rgb(254,222,181));
			if(rectExit!=null){
				canvas.drawBitmap(bitmap[3], rectExit.left, rectExit.top, mPaint);
			}
			int x = 0;
			int y = 0;
			// Each point's screen position is its map-relative offset plus the map origin.
			for(int i = 0;i<mNum;i++){
				x = mx+SceneModel.getInstance().worldMap[i].wm_CurrX;
				y = my+SceneModel.getInstance().worldMap[i].wm_CurrY;				
				// Only points with status 1 get the bobbing marker.
				if(SceneModel.getInstance().worldMap[i].wm_PointStatus==1){
					canvas.drawBitmap(bitmap[0], x-17,y -37 + actionY, mPaint);
				}
				if(index==i){
					canvas.drawBitmap(bitmap[2], x-54,y-60, mPaint);
				}
				if(rectPoint[i]!=null){
					// The hit box spans 90 x 90 px around the point and is refreshed every frame.
					rectPoint[i].set(x-40, y-40,x+50,y+50);
				
				}
			}	
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 点击
	 * @param event
	 */
	public void onMapTouch(MotionEvent event){
		try {
			switch(event.getAction()){
			case MotionEvent.ACTION_DOWN:
				int x = (int)event.getX();
				int y = (int)event.getY();
				// The exit box is tested first. Closing waits for ACTION_UP.
				if(rectExit!=null&&rectExit.contains(x, y)){
					isExit = true;
					return ;
				}
				if(rectPoint!=null){
					for(int i = 0;i<mNum;i++){
						// The first point whose box contains the touch wins; index stays set after
						// release.
						if(rectPoint[i].contains(x, y)){
							index =i;
							return ;
						}
					}
				}
				break;
			case MotionEvent.ACTION_UP:
				if(isExit){
					isExit = false;
					isShowWidget = false;
					return;
				}
				// Sends the NPC list request for the pressed point's map and scene ids. strWName
				// keeps the point name for the list title. index is left set because setData still
				// needs it.
				if(index!=-1){
				
					strWName = SceneModel.getInstance().worldMap[index].wm_PointName;
					SceneModel.getInstance().SendSceneNpcList(SceneModel.getInstance().worldMap[index].wm_PointMapId,SceneModel.getInstance().worldMap[index].wm_PointSceneId);
				}
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void onRelease() {
		try {
			// Only the map bitmaps and the singleton reference are dropped.
			for (int i = 0; i < 4; i++) {
				bitmap[i] = null;
			}
			bitmap = null;
			if (instance != null) {
				instance = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void onTouchEvent(MotionEvent event) {
		try {
			// Input is ignored while the widget is hidden.
			if(isShowWidget){
				if(isListShow){
					onListTouch(event);
				}else{
					onMapTouch(event);
				}
			}			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 设置
	 */
	public void setData(){
		try {
			// Resets the panel geometry and scroll state so onLogic and onListTouch start fresh
			// for the new list.
			lsize = 0;
			lx = 0;
			ly = 0 ;
			lw = 0;
			lh = 0;
			curIndex = 0;
			lIndex = -1;
			lsize = SceneModel.getInstance().obj_Num;
			if(lsize>0){
				// Restarts the alert panel; isShowList stays false until moveOver reports done.
				alert.setData();
				isListShow = true;
				isShowList = false;
				StringBuffer str = null;
				strList = new String[lsize];
				rectList = new Rect[lsize];
				// Each row reads "name  ( X:x , Y:y )", with a fresh Rect that onDrawListInfo
				// fills when drawn.
				for(int i = 0;i<lsize;i++){
					str = new StringBuffer();
					str.append(SceneModel.getInstance().obj_Data[i].npcName);
					str.append("  ( X:");
					str.append(SceneModel.getInstance().obj_Data[i].npcX);
					str.append(" , Y:");
					str.append(SceneModel.getInstance().obj_Data[i].npcY);
					str.append(" )");
					strList[i] = str.toString();
					rectList[i] = new Rect();
					str.delete(0, str.length());
				}
				moveY = 0;
				barY = 0;
				offCount = -1;
				// Eleven rows fit in the list, so offCount is the number of rows hidden below.
				// moveY divides the 238 px track by offCount, so 20 rows give a 26 px step.
				offCount = lsize - 11;
				if (offCount > 0) {
					moveY = 238 / offCount;
				}
			}else{	
				// With no NPCs, walks straight to the pressed point, sending mode 0 and the
				// address "mapId,sceneId,x,y".
				StringBuffer str = new StringBuffer();
				str.append(SceneModel.getInstance().worldMap[index].wm_PointMapId);
				str.append(",");
				str.append(SceneModel.getInstance().worldMap[index].wm_PointSceneId); 
				str.append(",");
				str.append(SceneModel.getInstance().worldMap[index].wm_PointX);
				str.append(",");
				str.append(SceneModel.getInstance().worldMap[index].wm_PointY);
				SceneModel.getInstance().SendSceneAutoWalk((byte)0,str.toString());
			}
			// Cleared in both branches, so the next map release needs a new press.
			index = -1;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}	
}
