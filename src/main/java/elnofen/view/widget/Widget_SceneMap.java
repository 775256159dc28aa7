/*
 * Shows a modal scene-map panel over the alert background, with a draggable world map and bobbing
 * markers on the left, and on the right the current scene name and coordinates above a scrollable
 * NPC list. onInit reads SceneModel, requests the NPC list and sets the shared visibility flag.
 * setData then builds the list labels and hit rectangles from SceneModel. onDraw and its helpers
 * recompute the hit rectangles for map points, list rows and the scroll thumb each frame, and
 * onTouchEvent tests against them, so touches depend on a prior draw. Touches go to thumb
 * dragging, map panning, closing, or taps that send auto-walk requests on release.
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

/**

* @category 场景地图
*/
public class Widget_SceneMap {
	/**
	 * Static flag that gates drawing, logic ticks and touch handling; onInit sets it and a close
	 * touch on the alert background clears it.
	 */
	public static boolean isShowWidget = false;
	/* 单例对象 */
	static Widget_SceneMap instance = null;
	/* 警告对话框背景 */
	Widget_AlertBack alertBack = null;
	/* X,Y坐标 */
	int startX = 0,startY = 0;
	/* 宽度、高度 */
	int showWidth = 0,showHeight = 0;
	String strTitle = "场景地图";
	/* 资源图片 */
	Bitmap[] imgData = null;
	/**
	 * Matches the thirteen bitmaps loaded in the constructor; onRelease loops over this count to
	 * drop them.
	 */
	final int imgCount = 13;
	/* 场景信息区域 */
	int infoX = 0,infoY = 0;
	/**
	 * With listW 310, infoW is 296 and infoH is 296/2 - 26 = 122.
	 */
	int infoW = 0,infoH = 0;
	/* NPC列表宽度*/
	int listW = 0;
	/**
	 * Scroll thumb hit area, refreshed in onDrawRollBar; barY is the thumb's pixel offset along
	 * the track, kept between 0 and 178.
	 */
	Rect rectBar = null;
	int barY = 0;
	String[] strList = null;
	int listSize = 0,listIndex = -1;
	/**
	 * listIndex holds a row pressed on ACTION_DOWN until ACTION_UP sends it; npcIndex is the row
	 * drawn highlighted.
	 */
	int npcIndex = -1,butIndex = -1;
	Rect[] rectList = null;
	//鼠标滚动值
	int moveY = 0,oldX=0,oldY=0;
	boolean isDownBar = false;
	/**
	 * offCount is listSize - 8, the largest first-visible row index curIndex may reach; it is -1
	 * until setData, which blocks thumb scrolling.
	 */
	int offCount = -1,curIndex = 0,listY = 0;
	/* 当前场景 */
	String strScene = null,strGrid = null;
	/* 是否允许地图移动 */
	boolean isMapMove = false;
	/**
	 * Map viewport rectangle, refreshed in onDrawMap; ACTION_MOVE uses it to decide whether a drag
	 * starts map panning.
	 */
	Rect rectMove = null;
	//鼠标值
	int moldX = 0,moldY = 0;
	//移动最大值
	int moveW = 0,moveH = 0;
	//图片坐标
	int mapX = 0,mapY = 0,imgW = 0,imgH = 0;
	//世界地图点
	Rect[] rectPoint = null;
	/**
	 * pointIndex is the marker hit on ACTION_DOWN, pending until ACTION_UP; selectIndex is the
	 * last marker chosen, drawn with the highlight image.
	 */
	int pointIndex = -1,selectIndex = -1;
	/**
	 * Last touch position, used to measure the 15-pixel drag threshold between move events.
	 */
	int tempX = 0,tempY = 0;
	/**
	 * Number of world-map points; -1 before onInit so the marker loops run zero times.
	 */
	int wmNum = -1;
	//动画坐标
	int actionY = 0;
	
	public Widget_SceneMap() {
		try{
			alertBack = null;
			alertBack = new Widget_AlertBack();
			//初始化警告对话框数据
			alertBack.setData(Data.VIEW_WIDTH,Data.VIEW_HEIGHT,true);
			startX = alertBack.startX;
			startY = alertBack.startY;
			showWidth = alertBack.showWidth;
			showHeight = alertBack.showHeight;
			//加载资源图片
			imgData = new Bitmap[imgCount];
			imgData[0] = Tool.getInstance().loadBitmap("alert/3.png");
			imgData[1] = Tool.getInstance().loadBitmap("alert/6.png");
			imgData[2] = Tool.getInstance().loadBitmap("alert/7.png");
			imgData[3] = Tool.getInstance().loadBitmap("alert/8.png");
			imgData[4] = Tool.getInstance().loadBitmap("alert/9.png");
			imgData[5] = Tool.getInstance().loadBitmap("alert/10.png");
			imgData[6] = Tool.getInstance().loadBitmap("alert/11.png");
			imgData[7] = Tool.getInstance().loadBitmap("alert/12.png");
			imgData[8] = Tool.getInstance().loadBitmap("alert/14.png");
			imgData[9] = Tool.getInstance().loadBitmap("alert/2.png");
			imgData[10] = Tool.getInstance().loadBitmap("worldmap/0.png");
			imgData[11] = Tool.getInstance().loadBitmap("worldmap/1.jpg");
			imgData[12] = Tool.getInstance().loadBitmap("worldmap/2.png");
			
			//列表宽度
			listW = 310;
			infoX = Data.VIEW_WIDTH - listW;
			infoW = listW - 14;
			infoH = infoW/2 - 26;
			//场景信息坐标
			infoY = startY + 44;
			//设置列表滚动条对象
			rectBar = null;
			rectBar = new Rect();
			//地图图片
			imgW = imgData[11].getWidth();
			imgH = imgData[11].getHeight();
			mapX = 0;
			mapY = 40;
			// Pan limits are negative when the map image is larger than the area left of the list,
			// e.g. view width 800 and image width 1000 give tempW = -255 and moveW = -510, so mapX
			// ranges from -510 to 0.
			int tempW = (Data.VIEW_WIDTH - listW - imgW)/2;
			int tempH = (Data.VIEW_HEIGHT - 50 - imgH)/2;
			moveW = tempW * 2;
			moveH = tempH * 2;
			rectMove = null;
			rectMove = new Rect();
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	/* 获取单例对象 */
	public static Widget_SceneMap getInstance(){
		// Created lazily; onRelease clears the instance, so the next call builds a new one and
		// reloads all bitmaps.
		if(instance == null)
			instance = new Widget_SceneMap();
		return instance;
	}
	
	public void onDraw(Canvas canvas, Paint paint) {
		try {
			if(isShowWidget){
				if(alertBack != null){
					//绘制警告对话框背景
					alertBack.onDraw(canvas, paint);
				}
				//绘制标题栏
				paint.setTextSize(25);
				Tool.getInstance().drawText(strTitle,canvas,paint,
						(int) ((Data.VIEW_WIDTH  - paint.measureText(strTitle))/2),
						startY + 30,Color.WHITE,Color.BLACK);
				//绘制地图界面
				onDrawMap(canvas, paint);
				//绘制分割栏
				for(int i = 0; i < 217; i ++){
					canvas.drawBitmap(imgData[0], infoX, startY + 42 + 2*i, paint);
				}
				//绘制场景信息
				onDrawInfo(canvas, paint);
				//绘制NPC列表
				onDrawNpcList(canvas, paint);
				//绘制滚动条
				onDrawRollBar(canvas, paint);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	/* 绘制场景信息 */
	public void onDrawInfo(Canvas canvas, Paint paint){
		try {
			paint.setTextSize(20);
			// Alpha 100 gives a translucent black box; the alpha is then set back to 255 so the
			// text draws opaque.
			paint.setColor(Color.argb(100, 0,0,0));
			Tool.getInstance().fillRoundRect(canvas,paint,infoX + 7,infoY,
					infoW,infoH,5,5);
			paint.setAlpha(255);
			Tool.getInstance().drawText(strScene,canvas,paint,infoX + 7,
					infoY + 25,Color.WHITE,Color.BLACK);
			Tool.getInstance().drawText(strGrid,canvas,paint,infoX + 7,
					infoY + 60,Color.WHITE,Color.BLACK);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/* 绘制地图界面 */
	public void onDrawMap(Canvas canvas, Paint paint){
		try {
			// REPLACE clipping confines the map and markers to the viewport left of the panel; the
			// clip is reset to the full view afterwards so later panel drawing is not cut off.
			canvas.clipRect(startX + 4,startY + 45,
					startX + infoX,startY + Data.VIEW_HEIGHT - 5, Region.Op.REPLACE);
			if(rectMove != null){
				rectMove.set(startX + 4,startY + 45,
						startX + infoX,startY + Data.VIEW_HEIGHT - 5);
			}
			//绘制地图
			canvas.drawBitmap(imgData[11], mapX, mapY, paint);
			//绘制点
			for(int i = 0; i < wmNum; i ++){
				int moX = mapX + SceneModel.getInstance().worldMap[i].wm_CurrX;
				int moY = mapY + SceneModel.getInstance().worldMap[i].wm_CurrY;
				// Only markers with status 1 get the pin image, shifted by actionY (0 to 4) so it
				// bobs as onLogic cycles.
				if(SceneModel.getInstance().worldMap[i].wm_PointStatus == 1)
					canvas.drawBitmap(imgData[10], moX - 17, moY - 37 + actionY, paint);
				if(selectIndex == i)
					canvas.drawBitmap(imgData[12], moX - 54, moY - 60, paint);
				if(rectPoint[i] != null){
					// A 90 by 90 hit box around each marker, recomputed every frame so it follows
					// the map while panning.
					rectPoint[i].set(moX - 40,moY - 40,moX + 50,moY + 50);
				}
			}
			canvas.clipRect(0,0,Data.VIEW_WIDTH,Data.VIEW_HEIGHT, Region.Op.REPLACE);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/* 绘制NPC列表 */
	public void onDrawNpcList(Canvas canvas, Paint paint){
		try {
			//绘分割条
			int tempY = infoY + infoH + 5;
			int tempX = infoX + 7;
			canvas.drawBitmap(imgData[3], tempX, tempY, paint);
			//绘制标题信息
			paint.setTextSize(20);
			// tempX + 83 - (83 + w)/2 equals tempX + (83 - w)/2, which centres the text in an
			// 83-pixel header.
			Tool.getInstance().drawText("NPC",canvas,paint,
					(int) (tempX + 83 - (83 + paint.measureText("NPC"))/2),
					tempY + 22,Color.WHITE,Color.BLACK);
			//绘分割线
			int offX = 0;
			tempY = tempY + 26;
			// 151 copies 2 pixels apart draw a horizontal rule about 302 pixels wide under the
			// header.
			for(int i = 0; i < 151; i ++){
				canvas.drawBitmap(imgData[9], tempX + offX - 3, tempY, paint);
				offX += 2;
			}
			if(listSize > 0){
				//绘制信息
				paint.setTextSize(18);
				paint.setColor(Color.WHITE);
				//绘制列表
				int moveH = Data.VIEW_HEIGHT - 480;
				canvas.clipRect(tempX,tempY,tempX + listW, tempY + 280 + moveH, Region.Op.REPLACE);
				// Rows start curIndex * 35 pixels above the top, so rows scrolled past are clipped
				// out, though their hit rectangles are still placed there.
				listY = tempY + 4 - curIndex * 35;
				for(int i = 0; i < listSize; i ++){
					rectList[i].set(tempX - 5,listY - 5,tempX + 200,listY + 35);
					if(npcIndex == i)
						canvas.drawBitmap(imgData[5], tempX, listY, paint);
					canvas.drawText(strList[i], tempX,listY + 20, paint);
					listY += 35;
				}
				canvas.clipRect(0,0,Data.VIEW_WIDTH,Data.VIEW_HEIGHT, Region.Op.REPLACE);
			}else{
				paint.setTextSize(18);
				paint.setColor(Color.WHITE);
				// Shown when listSize is 0, or -1 after a map point is tapped, until setData runs
				// again.
				canvas.drawText("暂无NPC!", infoX + 7,infoY + infoH + 60, paint);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/* 绘制滚动条 */
	public void onDrawRollBar(Canvas canvas, Paint paint){
		try {
			if(listSize > 0){
				int tempX = infoX + infoW - 15;
				int tempY = infoY + infoH + 43;
				int offY = 0;
				//绘制滚动条头
				Tool.getInstance().drawRegion(canvas,imgData[7],0,0,25,24, 3, tempX - 4, tempY, paint);
				//绘制滚动条中间部分
				for(int i = 0; i < 7; i ++){
					offY = tempY + 24 + 30*i;
					canvas.drawBitmap(imgData[6], tempX, offY, paint);
				}
				canvas.drawBitmap(imgData[7], tempX - 4, offY + 30, paint);
				//绘制滚动按钮
				tempX = tempX - 2;
				// The thumb sits barY pixels below the top cap; its hit box extends 10 pixels on
				// each side to make it easier to grab.
				tempY = tempY + 24 + barY;
				canvas.drawBitmap(imgData[8], tempX,tempY , paint);
				if(rectBar != null)
					rectBar.set(tempX - 10, tempY - 10, tempX + 40, tempY + 50);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/* 初始化数据 */
	public void onInit() {
		try {
			selectIndex = -1;
			npcIndex = -1;
			strScene = "所在地图:"+SceneModel.getInstance().wm_SceneName;
			strGrid = "当前坐标:( "+(int)SceneModel.getInstance().wm_X+
					" , "+(int)SceneModel.getInstance().wm_Y + " )" ;
			//请求服务器数据
			SceneModel.getInstance().SendSceneNpcList(
				SceneModel.getInstance().wm_MapID,SceneModel.getInstance().wm_SceneID);
			// rectPoint is rebuilt only when there are points; with none, the previous array is
			// kept and the marker loops do not run.
			wmNum = SceneModel.getInstance().wm_Num;
			if(wmNum > 0){
				rectPoint = null;
				rectPoint = new Rect[wmNum];
				for(int i = 0; i < wmNum; i ++){
					rectPoint[i] = new Rect();
				}
			}
			isShowWidget = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void onLogic() {
		try {
			if(isShowWidget){
				// Cycles 0, 1, 2, 3, 4 per tick to animate the marker bob.
				actionY ++;
				if(actionY > 4) actionY = 0;
			}
				
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	/* 清空资源缓存 */
	public void onRelease(){
		// Drops the bitmaps and the singleton reference; isShowWidget is not changed here.
		try {
			if(alertBack != null){
				alertBack.onRelase();
				alertBack = null;
			}
			if(imgData != null){
				for(int i = 0; i < imgCount; i ++){
					imgData[i] = null;
				}
				imgData = null;
			}
			if(instance != null){
				instance = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public void onTouchEvent(MotionEvent event) {
		try {
			if(isShowWidget){
				int act = event.getAction();
				// While the thumb is held, each DOWN or MOVE event steps barY by moveY and
				// curIndex by one row, with the direction taken from the y change. For example, 12
				// rows give offCount 4 and moveY 178/12 = 14.
				if(isDownBar){
					switch (act) {
						case MotionEvent.ACTION_DOWN:
						case MotionEvent.ACTION_MOVE:
							// A negative offCount means fewer than 8 rows, so there is nothing to
							// scroll.
							if(offCount >= 0){
								int tempX = (int)event.getX();
								int tempY = (int)event.getY();
								//向上滑动
								if(oldY - tempY >= 0){
									barY = barY - moveY;
									if(barY < 0){
										barY = 0;
									}else{
										curIndex --;
										if(curIndex < 0)
											curIndex = 0;
									}
								}
								//向下滑动
								if(oldY - tempY <= 0){
									barY = barY + moveY;
									if(barY > 178){
										barY = 178;
									}else{
										curIndex ++;
										if(curIndex > offCount){
											curIndex = offCount;
										}
									}
								}
								oldX = tempX;
								oldY = tempY;
							}
							break;
						case MotionEvent.ACTION_UP:
							isDownBar = false;
							break;
					}
				}else if(isMapMove){
					switch (act) {
						case MotionEvent.ACTION_DOWN:
						case MotionEvent.ACTION_MOVE:
							int tempX = (int)event.getX();
							int tempY = (int)event.getY();
							//向上滑动
							if(moldY - tempY >= 0){
								mapY -= 15;
								if(mapY <= moveH + 50)
									mapY = moveH + 50;
							}
							//向下滑动
							if(moldY - tempY <= 0){
								mapY += 15;
								if(mapY > 45)
									mapY = 45;
								
							}
							//向左滑动
							if(moldX - tempX >= 0){
								mapX -= 15;
								if(mapX <= moveW)
									mapX = moveW;
							}
							//向右滑动
							if(moldX - tempX <= 0){
								mapX += 15;
								if(mapX > 0)
									mapX = 0;
							}
							moldX = tempX;
							moldY = tempY;
							break;
						case MotionEvent.ACTION_UP:
							isMapMove = false;
							break;
					}
				}else if(alertBack != null && alertBack.onTouchEvent(event)){
					isShowWidget = false;
					onRelease();
				}else{
					// The label lets a list-row hit leave the whole switch and skip the map-point
					// test below.
					touch:
					switch (act) {
						case MotionEvent.ACTION_DOWN:
							int tempX = (int)event.getX();
							int tempY = (int)event.getY();
							this.tempX = tempX;
							this.tempY = tempY;
							//点击滚动条
							if(rectBar != null && rectBar.contains(tempX, tempY)){
								isDownBar = true;
								break;
							}
							//点击NPC列表
							if(rectList != null && tempY > 200 && tempY < Data.VIEW_HEIGHT - 4){
								for(int i = 0; i < listSize; i ++){
									if(rectList[i] != null && rectList[i].contains(tempX, tempY)){
										listIndex = i;
										npcIndex = listIndex;
										break touch;
									}
								}
							}
							//点击世界地图点
							if(rectPoint != null){
								for(int i = 0; i < wmNum; i ++){
									if(rectPoint[i] != null && rectPoint[i].contains(tempX, tempY)){
										pointIndex = i;
										break;
									}
								}
							}
							break;
						case MotionEvent.ACTION_UP:
							if(listIndex != -1){
								// Auto-walk type 2 targets the NPC id at the pressed row, so
								// obj_Data must still match the list built by setData.
								SceneModel.getInstance().SendSceneAutoWalk((byte)2, SceneModel.getInstance().obj_Data[listIndex].npcID);
								listIndex = -1;
							}
							if(pointIndex != -1){
								// Setting listSize to -1 hides the old NPC list while the new
								// scene's list is requested; the walk target is sent as
								// "mapId,sceneId,x,y".
								listSize = -1;
								StringBuffer bfString = new StringBuffer();
								bfString.append(SceneModel.getInstance().worldMap[pointIndex].wm_PointMapId);
								bfString.append(",");
								bfString.append(SceneModel.getInstance().worldMap[pointIndex].wm_PointSceneId);
								bfString.append(",");
								bfString.append(SceneModel.getInstance().worldMap[pointIndex].wm_PointX);
								bfString.append(",");
								bfString.append(SceneModel.getInstance().worldMap[pointIndex].wm_PointY);
								SceneModel.getInstance().SendSceneAutoWalk((byte)0, bfString.toString());
								SceneModel.getInstance().SendSceneNpcList(
										SceneModel.getInstance().worldMap[pointIndex].wm_PointMapId,
										SceneModel.getInstance().worldMap[pointIndex].wm_PointSceneId);
								selectIndex = pointIndex;
							}
							pointIndex = -1;
							break;
						case MotionEvent.ACTION_MOVE:
							tempX = (int)event.getX();
							tempY = (int)event.getY();
							// A jump of more than 15 pixels on either axis inside the viewport
							// switches to panning and cancels a pending marker tap. Smaller steps
							// move the reference point, so the threshold applies between
							// consecutive events, not from the touch start.
							if(rectMove.contains(tempX, tempY)){
								if(tempX - this.tempX > 15 || tempX - this.tempX < -15 
										|| tempY - this.tempY > 15 || tempY - this.tempY < -15){
									isMapMove = true;
									pointIndex = -1;
									break;
								}
							}
							this.tempX = tempX;
							this.tempY = tempY;
							break;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	public void setData(){
		try {
			listSize = 0;
			listSize = SceneModel.getInstance().obj_Num;
			if(listSize > 0){
				strList = new String[listSize];
				for(int i = 0; i < listSize; i ++){
					strList[i] = SceneModel.getInstance().obj_Data[i].npcName 
							+ "  ( X:"+ (int)SceneModel.getInstance().obj_Data[i].npcX 
							+ " , Y:" + (int)SceneModel.getInstance().obj_Data[i].npcY
							+ " )";
				}
				rectList = null;
				rectList = new Rect[listSize];
				for(int i = 0; i < listSize; i ++){
					rectList[i] = new Rect();
				}
				moveY = 0;
				barY = 0;
				curIndex = 0;
				offCount = -1;
				// For example, 20 rows give offCount 12 and moveY 178/20 = 8; with 8 rows or
				// fewer, moveY stays 0 and the thumb does not move.
				offCount = listSize - 8;
				if(offCount > 0){
					moveY = 178/listSize;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
