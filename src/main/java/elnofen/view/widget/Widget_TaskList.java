/*
 * A singleton task-log panel draws everything each frame and hit-tests touches. It covers four
 * tabs, a scrollable task list, a scrollable detail pane with rewards, bottom buttons and a
 * route-choice dialog. setTaskList or a tab tap runs initListData and then initListInfo, which
 * split each task's "&"-separated view string into fields that the draw methods read. Each draw
 * method also repositions the Rect fields that onTouchEvent tests, so touches match what was last
 * drawn. Touch state flags (isShowFind, isDownBar, isDownInfoBar, isQuiteTask) pick one handler
 * per event, in that order of priority.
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
import elnofen.model.TaskModel;
import elnofen.network.command.response.body.SceneAutoWalkRespBody;
import elnofen.network.command.response.body.SceneNpcMissionRewardBody;
import elnofen.network.command.response.body.SynMissionBody;
import elnofen.tool.Tool;

import java.util.Vector;

public class Widget_TaskList {
	/**
	 * Built lazily by getInstance; cleared by onRelase, so the next getInstance builds a fresh
	 * panel and reloads its bitmaps.
	 */
	static Widget_TaskList instance = null;
	
	/**
	 * Static and checked first by onDraw and onTouchEvent; while false the panel neither draws nor
	 * consumes touches.
	 */
	public static boolean isShowWidget = false; 
	int startX = 0;
	int startY = 0;
	int showWidth = 0;
	int showHeight = 0;
	/**
	 * Set to VIEW_WIDTH / 2: onDrawBack tiles a 2px-spaced separator this many times, so it spans
	 * about the full view width, and the abandon button sits 130px left of this x.
	 */
	int 				titCount 		= 0;			//标题条数
	
	/**
	 * Frame, separator, button, tab, scroll-bar and highlight images, indexed by fixed positions
	 * in the draw code; loaded once in the constructor.
	 */
	Bitmap[] bitAlert		= null;
	final int bitCount = 14;
	
	
	/**
	 * True while the abandon-task confirmation opened on touch-up is pending; onTouchEvent then
	 * routes every touch to that dialog.
	 */
	private boolean isQuiteTask;
	
	final int typeCount = 4;
	/**
	 * Selected tab, 0 to 3, matching strType; tab 3 lists tasks that can be accepted and changes
	 * the bottom button and what sendWalkData sends.
	 */
	int typeIndex = 0;
	
	Rect[] rectButton = null;
	/**
	 * Bottom button pressed on touch-down: -1 none, 0 auto-walk, 1 abandon; consumed and reset on
	 * touch-up.
	 */
	int buttonIndex = -1;
	
	//页卡类型
	Rect[] rectType = null;
	/**
	 * Tab labels drawn by onTypeDraw; their order fixes the meaning of typeIndex and of the
	 * vector_Task index passed to initListData.
	 */
	final String[] strType = {"全部","主线","支线","可接"};
	
	/**
	 * Row pitch in the detail pane; one detail scroll step moves the content by this many pixels.
	 */
	int offsetH = 24;
	
	/**
	 * Selected list row; it indexes strTaskMessage and synMissionBody, so it must stay below
	 * listSize whenever it is used.
	 */
	int listIndex = -1;
	String strTitle = null;
	String[] strMessage = null;
	int msgCount = 0;
	String[] strInfo = null;
	int infoCount = -1;
	/**
	 * Reward entries of the selected task; initListInfo sorts them into rewardData (text) and
	 * goodsData (items).
	 */
	SceneNpcMissionRewardBody[] sceneNpcMRBody = null;
	
	/**
	 * Icons parallel to goodsData; a null entry is drawn with goodsDefault instead.
	 */
	Bitmap[] goodsMap = null;
	int goodsIndex = -1;
	Rect[] rectGoods = null;
	Bitmap goodsDefault = null;
	int goodsSize = 0;

	/**
	 * One array per task from splitting its view string on "&": index 1 is the task id sent to the
	 * server, 2 the name, 4 and 6 the list columns, 7 the description and 8 the goal.
	 */
	String[][] strTaskMessage = null;
	
	
	/**
	 * Rebuilt by initListInfo on each selection; goodsSize and rewardSize cache their sizes for
	 * drawing.
	 */
	Vector<GoodsData> goodsData = new Vector<GoodsData>();
	Vector<RewardData> rewardData = new Vector<RewardData>();
	int rewardSize = 0;
	int listSize = 0; //列表个数
	int offListH = 0; //列表Y轴
	final int HOffset = 35;
	
	/**
	 * Column headings drawn by onDrawTitle; onDrawList puts field 2, 6 and 4 under them.
	 */
	final String[] strListTitle = {"任务","类型","进度"}; 
	Rect[] rectList = null;
	SynMissionBody[] synMissionBody = null;
	
	
	Widget_AlertBack 	alertBack 	= null;
//	-------------------滚动条---------------------
	int barY = 0;
	/**
	 * List scroll state: barY is the thumb offset from 0 to 240px, moveY the pixels per step,
	 * curIndex the rows scrolled off the top (capped at offCount).
	 */
	int moveY = 0;
	boolean isDownBar = false;
	Rect rectBar = null;
	int oldX = 0;
	int oldY = 0;
	int offCount = 0;
	int curIndex = 0;
//	--------详情滚动条--------------------
	int infoBarY = 0;
	int infoMoveY = 0;
	boolean isDownInfoBar = false;
	Rect rectInfoBar = null;
	int infoX = 0;int infoY = 0;
	/**
	 * Detail scroll state mirrors the list's: infoACount steps, infoMoveY pixels per step,
	 * infoCurIndex steps taken and infoBarY the thumb offset from 0 to 240px.
	 */
	int infoACount = 0;
	int infoCurIndex = 0;
	
	
	/**
	 * Names of the route choices from showFindRoad, drawn as dialog rows or, on tab 3, as the
	 * bottom link.
	 */
	String[] gruidMsg = null;//自动导航数据内容
	/**
	 * Top-left of the current list row; onDrawList recomputes it every frame from curIndex.
	 */
	int listsX = 0;
	int listsY = 0;
	
	//-------自动寻路界面------------
	Widget_AlertBack alertFind = null;
	/**
	 * Route row touched in the find dialog, -1 for none; it is acted on at touch-up.
	 */
	int findIndex = -1;
	Rect[] rectFind = null;
	SceneAutoWalkRespBody[] sceneAutoWalkRespBody = null;
	int findSize = 0;
	boolean isShowFind = false;
	
	Bitmap[] imgfButton = null;
	Rect[] rectfButton = null;
	/**
	 * Teleport button touched in the find dialog, -1 for none; it also selects the pressed button
	 * image.
	 */
	int butfIndex = -1;
	//----------底部按钮
	int row = 0;
	/**
	 * row is half of VIEW_HEIGHT - 84 and line a quarter of VIEW_WIDTH; each counts 2px-spaced
	 * separator pieces, so they cover about VIEW_HEIGHT - 84 and VIEW_WIDTH / 2 pixels.
	 */
	int line = 0;
	/**
	 * Loads all images and lays out the main frame from the view size; layout fields are copied
	 * from alertBack, so every later x and y is relative to it.
	 */
	public Widget_TaskList(){
		try {
			if (bitAlert != null) {
				for (int i = 0; i < bitCount; i++) {
					bitAlert[i] = null;
				}
				bitAlert = null;
			}
			// Index 0 loads alert/2.png, index 1 alert/3.png and each later index i loads alert/(i
			// + 4).png, so indices 2 to 13 map to 6.png to 17.png.
			bitAlert    = new Bitmap[bitCount];
			for (int i = 0; i < bitCount; i++) {
				if (i == 0) {
					bitAlert[0] = Tool.getInstance().loadBitmap("alert/2.png");
				} else if (i == 1) {
					bitAlert[1] = Tool.getInstance().loadBitmap("alert/3.png");
				} else {
					bitAlert[i] = Tool.getInstance().loadBitmap("alert/" + (i + 4) + ".png");						
				}
			}
			
			imgfButton = null;
			// Normal and pressed images of the teleport button, alert/19.png and alert/20.png.
			imgfButton = new Bitmap[2];
			for (int i = 0; i < 2; i++) {
				imgfButton[i] = Tool.getInstance().loadBitmap("alert/" + (i+19) + ".png");						
			}
			
			alertBack = new Widget_AlertBack();
			alertBack.setData(Data.VIEW_WIDTH, Data.VIEW_HEIGHT, true);
			startX         	= alertBack.startX;
			startY         	= alertBack.startY;
			showWidth       = alertBack.showWidth;
			showHeight      = alertBack.showHeight;
			titCount        = Data.VIEW_WIDTH / 2;
			
			rectButton = null;
			rectButton = new Rect[2];
			for (int i = 0; i < 2; i++) {
				rectButton[i] = new Rect();
			}
			
			rectType = null;
			rectType = new Rect[4];
			for (int i = 0; i < 4; i++) {
				rectType[i] = new Rect();
			}
			rectBar = null;
			rectBar = new Rect();
			
			rectInfoBar = null;
			rectInfoBar = new Rect();

			//-----寻路界面数据------
			alertFind = null;
			alertFind = new Widget_AlertBack();
			// The find dialog has its own fixed 480 by 320 frame, independent of the view size.
			alertFind.setData(480, 320, true);
			
			row = 0;
			row = (Data.VIEW_HEIGHT - 84) / 2;
			line = 0;
			line = titCount / 2;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Not synchronized; it is meant to be called from the single UI thread.
	 */
	public static Widget_TaskList getInstance() {
		if(instance == null){
			instance = new Widget_TaskList();
		}
		return instance;
	}
	
	/**
	 * 初始化任务列表
	 * @param type
	 */
	public void initListData(int type){
		try {

			// setRollBar also zeroes listSize and sets listIndex to 0, so an empty tab leaves the
			// list empty and the first row selected.
			setRollBar();
			listSize = 0;
			listSize = TaskModel.getInstance().vector_Task[type].size();
			if (listSize > 0) {
				if (synMissionBody != null) {
					for (int i = 0, len = synMissionBody.length; i < len; i++) {
						synMissionBody[i] = null;
					}
					synMissionBody = null;
				}
				synMissionBody = new SynMissionBody[listSize];
				strTaskMessage = null;
				strTaskMessage = new String[listSize][];
				for (int i = 0; i < listSize; i++) {
					synMissionBody[i] = TaskModel.getInstance().vector_Task[type]
							.elementAt(i);
					// The split fields are cached once here, so draws and touches never reparse
					// the task strings.
					strTaskMessage[i] = synMissionBody[i].view.split("&");
				}
				// On the acceptable tab, a walk request for the first task's destination goes out
				// as soon as the list is built.
				if (type == 3) {
					SceneModel.getInstance().SendSceneAutoWalk((byte) 0,
							synMissionBody[0].destID);
				}

				if (rectList != null) {
					for (int i = 0, len = rectList.length; i < len; i++) {
						rectList[i] = null;
					}
					rectList = null;
				}
				// Hit rects start empty (all zero), so no row can be tapped until onDrawList has
				// placed it.
				rectList = new Rect[listSize];
				for (int i = 0; i < listSize; i++) {
					rectList[i] = new Rect();
				}

				// Eight rows of 35px fit in the clipped list area. Each extra row becomes one
				// scroll step, sharing 240px of thumb travel. Example: 11 tasks give offCount 3
				// and moveY 80. With 8 or fewer tasks, moveY stays 0 and dragging the thumb does
				// nothing.
				if (listSize > 8) {
					offCount = listSize - 8;
					moveY = 240 / offCount;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

		
	
	/**
	 * 初始化详情
	 * */
	public void initListInfo(int index){
		try {

			// Resets detail scrolling and sets isEndY, so the next onDrawInfo measures the new
			// content height.
			setInfoBar();
			
			if(listSize > 0){
				if(goodsData != null){
					goodsData.removeAllElements();
				}
				if(rewardData != null){
					rewardData.removeAllElements();
				}
				//任务名称
				strTitle = strTaskMessage[index][2];
				//描述
				Paint p_Info = new Paint();
				// The text is wrapped to half the panel width at size 21, slightly larger than the
				// size 18 used to draw it.
				p_Info.setTextSize(21);
				strMessage = null;
				strMessage = Tool.getInstance().StringFormat(strTaskMessage[index][7], showWidth / 2 , p_Info);
				msgCount = strMessage.length;
				
				//目的
				strInfo = null;
				strInfo = Tool.getInstance().StringFormat(strTaskMessage[index][8], showWidth / 2, p_Info);
				infoCount = strInfo.length;
				
				//奖励
				sceneNpcMRBody = null;
				sceneNpcMRBody = synMissionBody[index].sceneNpcMRBody;
				if(sceneNpcMRBody != null){
					// The count is cast to byte, so more than 127 reward entries would wrap
					// negative and none would be shown.
					byte rewardCount = (byte) sceneNpcMRBody.length;
					
					for(byte i = 0;i < rewardCount;i++){
						// Types 0, 4 and 7 become text lines, type 1 becomes an item with an icon;
						// any other type is ignored.
						switch (sceneNpcMRBody[i].rewardType) {
						case 0:
						case 4:
						case 7:
							RewardData rData = new RewardData();
							rData.strName = sceneNpcMRBody[i].rewardName;
							rData.value = sceneNpcMRBody[i].value;
							rewardData.addElement(rData);
							break;
						case 1: //物品
							GoodsData goodData = new GoodsData();
							// An item reward id holds "itemId&imageName"; the id is used for the
							// info request and the image name for the icon path.
							String[] rewardID = sceneNpcMRBody[i].rewardId.split("&");
							goodData.rwID = rewardID[0];
							goodData.rwImg = rewardID[1]; 
							goodData.rwName = sceneNpcMRBody[i].rewardName;
							goodsData.addElement(goodData);
							break;
						}
					}
				}
				
				
				goodsSize = 0;
				goodsSize = goodsData.size();
				rewardSize = 0;
				rewardSize = rewardData.size();
				if(goodsMap != null){
					for(int i = 0;i < goodsMap.length;i++){
						if(goodsMap[i] != null){
							goodsMap[i] = null;
							rectGoods[i] = null;
						}
					}
					goodsMap = null;
				}
				goodsDefault = null;
				// The fallback icon is reloaded on every selection, and item icons load from
				// item/<image>_1.png.
				goodsDefault = Tool.getInstance().loadBitmap("item/default.png");
				goodsMap = new Bitmap[goodsSize];
				rectGoods = new Rect[goodsSize];
				
				for(int i = 0;i < goodsSize;i++){
					rectGoods[i] = new Rect(); 
					
					GoodsData data = goodsData.elementAt(i);
					
					goodsMap[i] = Tool.getInstance().loadBitmap("item/" + data.rwImg + "_1.png");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Draw order matters: the list and detail pane set a clip and reset it to the full view, and
	 * onDrawFind comes last so the dialog covers the panel.
	 */
	public void onDraw(Canvas canvas,Paint paint){

		try {
			if(isShowWidget){
				// Semi-transparent full-screen tint; the alpha is restored to opaque afterwards so
				// later bitmaps and text are not faded.
				paint.setColor(Color.argb(0xAD, 0x55, 0x6a, 0x78));
				Tool.getInstance().fillRoundRect(canvas, paint, 0, 0, Data.VIEW_WIDTH, Data.VIEW_HEIGHT, 6, 6);
				paint.setAlpha(0xFF);
				
				onDrawBack(canvas, paint);
				
				//标题
				paint.setTextSize(25);
				String str = "任务列表";
				float strWidth = paint.measureText(str);
				int nx = (int) ((Data.VIEW_WIDTH - strWidth) / 2);
				Tool.getInstance().drawText(str, canvas, paint,nx,startY+30,0xFFFFFFFF,0xFF000000);
				
				onTypeDraw(canvas, paint);
				
				onDrawTitle(canvas, paint);
				
				onDrawList(canvas, paint);//列表信息
				
				onDrawRollBar(canvas, paint);//滚动条
				
				onDrawInfo(canvas, paint);//面板详情
				
				onDrawInfoBar(canvas, paint);//面板滚动条
				
				onQuiteDraw(canvas, paint);
				
				onDrawFind(canvas, paint);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 绘制自动寻路
	 * @param canvas
	 * @param paint
	 */
	public void onDrawFind(Canvas canvas,Paint paint){
		try {
			// Rows are drawn only when the scene reports at least one path; the rects then follow
			// findSize entries.
			if(isShowFind){
				if(alertFind != null){
					alertFind.onDraw(canvas, paint);
					paint.setTextSize(20);
					if(SceneModel.getInstance().awalk_PathNum > 0){
						for(int i = 0;i < findSize;i++){
							// Rows start 70px below the dialog's top and are 60px apart; the hit
							// rect covers 300px of the label.
							int fY = alertFind.startY + 5 + 65 + 60 * i;
							int fX = alertFind.startX + 5;
							if(findIndex == i){
								canvas.drawBitmap(bitAlert[6], fX, fY, paint);
							}
							if(rectFind[i] != null){
								rectFind[i].set(fX - 5, fY - 5, fX + 300, fY + 40);
							}
							
							paint.setUnderlineText(true);
							Tool.getInstance().drawText(gruidMsg[i], canvas, paint, fX, fY + 20, 0xFFFFFFFF, 0xFF000000);
							// The teleport button sits 111px from the dialog's right edge, with
							// its label centered across 90px.
							int tmX = fX + alertFind.showWidth - 111;
							if(rectfButton != null){
								rectfButton[i].set(tmX - 5, fY - 5, tmX + 80, fY + 35);
							}
							if(butfIndex == i){
								canvas.drawBitmap(imgfButton[1], tmX, fY, paint);
							}else{
								canvas.drawBitmap(imgfButton[0], tmX, fY, paint);
							}
							paint.setUnderlineText(false);
							// tmX + 90 - (90 + w) / 2 equals tmX + (90 - w) / 2, which centers
							// text of width w in a 90px slot; with w = 40 it lands at tmX + 25.
							Tool.getInstance().drawText("传送", canvas, paint, (int)(tmX + 90 - (90.0f + paint.measureText("传送"))/2)	, fY + 25, 0xFFFFFF00, 0xFF000000);
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 详情面板
	 * @param canvas
	 * @param paint
	 */
	public void onDrawInfo(Canvas canvas,Paint paint){
		try {
			
			int topX = Data.VIEW_WIDTH / 2 + 7;
			int topY = startY + 50;
			canvas.drawBitmap(bitAlert[11], topX - 7, topY, paint);
			paint.setTextSize(20);
			Tool.getInstance().drawText("任务详情", canvas, paint, (int)(topX + 403 - (403.0f + paint.measureText("任务详情"))/2)	, topY + 21, 0xFFFFFFFF, 0xFF000000);
			
			// The vertical divider is made of row separator pieces 2px apart, starting 31px below
			// the header.
			int tmY = 31; //高度
			//虚线
			for(int i = 0;i < row;i++){
				canvas.drawBitmap(bitAlert[1], topX - 5, topY + tmY, paint);
				tmY += 2;
			}
			
			// The title strip and all detail text are drawn only when the current tab has tasks.
			if(listSize > 0){
				topY += 20;
				canvas.drawBitmap(bitAlert[12], topX - 7, topY, paint);
				if(strTitle != null){
					Tool.getInstance().drawText(strTitle, canvas, paint, (int)(topX + 403 - (403.0f + paint.measureText(strTitle))/2)	, topY + 32, 0xFFFFFFFF, 0xFF000000);
				}
				
				// REPLACE clip confines the scrolling detail text to the pane; it is reset to the
				// full view before returning.
				canvas.clipRect(topX, startY + 115, topX + showWidth / 2 - 40, startY + showHeight - 4, Region.Op.REPLACE);
				paint.setTextSize(20);
				
				// Content starts 62px below topY and moves up 24px per scroll step; at step 2 it
				// starts 14px above its resting position.
				int nY = topY - offsetH * infoCurIndex + (offsetH * 3 - 10);
				
				Tool.getInstance().drawText("任务目的", canvas, paint, topX, nY, 0xFF00FF00, 0xFF000000); 
				paint.setColor(0xFFFFFFFF);
				for(int i = 0;i < infoCount;i++){
					paint.setTextSize(18);
					if(strInfo[i] != null){
						canvas.drawText(strInfo[i], topX + 15, nY + 24 + 20 * i, paint);
					}
				}
				// The goal section always reserves three rows (72px) before the description,
				// whatever the number of wrapped lines.
				nY = nY + offsetH * 3;
				
				paint.setTextSize(20);
				Tool.getInstance().drawText("任务描述", canvas, paint, topX, nY, 0xFF00FF00, 0xFF000000); 
				paint.setColor(0xFFFFFFFF);
				for(int i = 0;i < msgCount;i++){
					paint.setTextSize(18);
					if(strMessage[i] != null){
						canvas.drawText(strMessage[i], topX + 15, nY + 22 + ( paint.getTextSize() + 1) * i, paint);
					}
				}
				
				// The description section always reserves five rows (120px) before the reward
				// block.
				nY = nY + offsetH * 5;
				
				if(rewardSize > 0){
					paint.setTextSize(20);
					Tool.getInstance().drawText("任务奖励", canvas, paint, topX, nY, 0xFF00FF00, 0xFF000000); 
					paint.setColor(0xFFFFFFFF);
					for(int i = 0;i < rewardSize;i++){
						paint.setTextSize(18);
						RewardData data = rewardData.elementAt(i);
						StringBuffer sb = new StringBuffer();
						if(data != null){
							sb.append(data.strName);
							if(data.value != 0){
								sb.append(" : ");
								sb.append(data.value);
							}
						}
						canvas.drawText(sb.toString(), topX + 15, nY + 24 + 24 * i, paint);
					}
				}
				if(goodsSize > 0){
					// The item heading skips one row per text reward plus one for the reward
					// heading; with two text rewards it moves down 72px.
					nY = nY + offsetH * (rewardSize + 1);
					paint.setTextSize(20);
					Tool.getInstance().drawText("物品奖励", canvas, paint, topX, nY, 0xFF00FF00, 0xFF000000);
					nY += 10;
					for(int i = 0;i < goodsSize;i++){
						paint.setTextSize(18);
						GoodsData data = goodsData.elementAt(i);
						if(goodsMap[i] != null){
							canvas.drawBitmap(goodsMap[i], topX, nY, paint);
						}else{
							canvas.drawBitmap(goodsDefault, topX, nY, paint);
						}
						
						if(goodsIndex == i){
							paint.setColor(0xFFFFFF00);
							canvas.drawText(data.rwName, topX + 50, nY + 33, paint);
						}else{
							paint.setColor(0xFFFFFFFF);
							canvas.drawText(data.rwName, topX + 50, nY + 33, paint);
						}
						if(rectGoods != null){
							if(rectGoods[i] != null){
								// Item hit rects are set wherever the row lands, inside or outside
								// the clip.
								rectGoods[i].set(topX, nY - 10, topX + 80, nY + 55);
							}
						}
						nY += 55;
					}
				}
				
				// Restores a full clip so the scroll bar and buttons drawn next are not cut off.
				canvas.clipRect(0, 0, Data.VIEW_WIDTH, Data.VIEW_HEIGHT, Region.Op.REPLACE);
				
				//进行详情差值数
				if(isEndY){
					// Runs only on the first draw after setInfoBar, with infoCurIndex at 0; rows
					// past 13 become scroll steps. Example: nY 504px below startY + 65 gives count
					// 21, infoACount 8 and infoMoveY 30.
					int count = (nY - (startY + 65)) / offsetH;
					if(count > 13){
						infoACount = count - 13;
						infoMoveY = 240 / infoACount;
					}
					isEndY = false;
				}
			}
		
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Set by setInfoBar and cleared by onDrawInfo once it has measured content height, so the step
	 * count is computed once per selection.
	 */
	boolean isEndY = false;
	/**
	 * 详情滚动条
	 * @param canvas
	 * @param paint
	 */
	public void onDrawInfoBar(Canvas canvas,Paint paint){
		// The detail track sits 30px inside the panel's right edge and is drawn even when the tab
		// has no tasks.
		int nx = startX   + showWidth - 30;
		int ny = startY + 50 + 80;
		Tool.getInstance().drawRegion(canvas, bitAlert[8], 0, 0, 25, 24, 3, nx - 4, ny, paint);
		ny = startY + 50 + 80 + 24;
		// Nine 30px segments form a 270px track below the 24px top cap, so the thumb's 0 to 240px
		// travel stays on it.
		for(int i = 0;i < 9;i++){
			ny = startY + 50 + 80 + 24 + 30 * i; 
			canvas.drawBitmap(bitAlert[7], nx , ny, paint);
		}
		ny = ny + 30;
		canvas.drawBitmap(bitAlert[8], nx - 4, ny, paint); 
		//滑块
		nx = nx - 2;
		// The thumb hit rect extends 10px around the image so a finger can catch it; touch-down
		// inside it starts a detail drag.
		ny = startY + 50 + 80 + 24 + infoBarY;
		canvas.drawBitmap(bitAlert[10], nx, ny, paint);
		if(rectInfoBar != null){
			rectInfoBar.set(nx - 10, ny - 10, nx + 40, ny + 50);
		}
	}
	
	
	/**
	 * 绘制背景
	 * @param canvas
	 * @param paint
	 */
	public void onDrawBack(Canvas canvas,Paint paint){
		try {
			// The separator pieces are 2px apart and sit 76px below the frame top.
			for(int i = 0;i < titCount;i++){
				canvas.drawBitmap(bitAlert[0], startX + i * 2, startY + 76, paint);
			}
			if(alertBack != null){
				alertBack.onDraw(canvas, paint);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * 滚动条
	 * @param canvas
	 * @param paint
	 */
	public void onDrawRollBar(Canvas canvas,Paint paint){
		try {
			// The list scroll bar appears only when the tab has tasks.
			if(listSize > 0){
				int nx = (Data.VIEW_WIDTH / 2) - 26;
				int ny = startY + 50 + 40;
				int count = 9;
				Tool.getInstance().drawRegion(canvas, bitAlert[8], 0, 0, 25, 24, 3, nx - 4, ny, paint);
				ny = startY + 50 + 40 + 24;
				// The track layout matches onDrawInfoBar, but it starts 40px higher and sits just
				// left of the screen's center.
				for(int i = 0;i < count;i++){
					ny = startY + 50 + 40 + 24 + i * 30; 
					canvas.drawBitmap(bitAlert[7], nx , ny, paint);
				}
				ny = ny + 30;
				canvas.drawBitmap(bitAlert[8], nx - 4, ny, paint); 
				
				//滑块
				ny = startY + 50 + 40 + 24 + barY;
				nx = nx - 2;
				canvas.drawBitmap(bitAlert[10], nx, ny, paint);
				if(rectBar != null){
					rectBar.set(nx - 10, ny - 10, nx + 40, ny + 50);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Fixed x offsets 0, 185 and 280 roughly line up with the columns onDrawList draws at 0, 200
	 * and 290.
	 */
	public void onDrawTitle(Canvas canvas,Paint paint){
		try {
			int tx = 0;
			
			paint.setTextSize(20);
			for(int i = 0;i < 3;i++){
				tx = 0;
				if(i == 1){
					tx = 185;
				}else if(i == 2){
					tx = 280;
				}
				
				Tool.getInstance().drawText(strListTitle[i], canvas, paint, startX + 16 + tx, startY + 50 + 52, 0xFFFFFFFF, 0xFF000000);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * 显示列表信息
	 * @param canvas
	 * @param paint
	 */
	public void onDrawList(Canvas canvas,Paint paint){
		try {
			listsX = startX + 5;
			// The list starts 116px below the frame top and scrolls up 35px per step; at curIndex
			// 2 the first row sits 70px above the clip.
			listsY = startY + 50 + 66 - curIndex * 35;
			paint.setColor(0xFFFFFFFF);
			if(listSize > 0){
				// The clip covers the left half of the panel and 315px of height, so rows scrolled
				// out are cut off.
				canvas.clipRect(startX + 5, startY + 116, startX + showWidth / 2 , startY + 116 + 315, Region.Op.REPLACE);
				for(int i = 0;i < listSize;i++){
					paint.setTextSize(18);
					if(listIndex == i){
						canvas.drawBitmap(bitAlert[6], listsX, listsY , paint);
					}
					
					if(rectList[i] != null){
						rectList[i].set(listsX , listsY - 3,
								listsX + bitAlert[6].getWidth(), listsY + 35);
						// Rect.intersect trims a partly visible row's hit rect to the clip; a row
						// wholly outside it is emptied so hidden rows cannot be tapped.
						if (!rectList[i].intersect(startX + 5, startY + 116, startX + showWidth / 2, startY + 116 + 315)) {
							rectList[i].setEmpty();
						}
					}
					canvas.drawText(strTaskMessage[i][2], listsX , listsY + 20, paint);
					canvas.drawText(strTaskMessage[i][6], listsX + 200, listsY + 20, paint);
					canvas.drawText(strTaskMessage[i][4], listsX + 290, listsY + 20, paint);
					
					listsY += 35;
				}
			}else{
				// With no tasks the empty-list message replaces the rows; curIndex is 0 after
				// setRollBar, so it sits at the list's top.
				String str = "您暂无任务!";
				paint.setTextSize(24);
				canvas.drawText(str, listsX, listsY + 30, paint);
			}
			// Restores the full clip; the REPLACE clip would otherwise hide the scroll bar and
			// detail pane drawn next.
			canvas.clipRect(0, 0, Data.VIEW_WIDTH, Data.VIEW_HEIGHT, Region.Op.REPLACE);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	
	/**
	 * 绘制底部按钮
	 * @param canvas
	 * @param paint
	 */
	public void onQuiteDraw(Canvas canvas, Paint paint){
		try {
			// The buttons sit 45px above the bottom edge mirrored from startY, and only when the
			// tab has tasks.
			int mY = Data.VIEW_HEIGHT - startY - 45 ;
			
			if(listSize > 0){

				int offWidth = 0;
				for(int i = 0;i < line;i++){
					canvas.drawBitmap(bitAlert[0], startX + offWidth + 4, mY - 3, paint);
					offWidth += 2;
				}
				// Tabs 0 to 2 get an auto-walk button and an abandon button; tab 3 gets a single
				// text link instead.
				if(typeIndex != 3){
					int mX = startX + 20;
					if(buttonIndex == 0){
						canvas.drawBitmap(bitAlert[3], mX, mY, paint);
					}else{
						canvas.drawBitmap(bitAlert[2], mX, mY, paint);
					}
					rectButton[0].set(mX - 10, mY - 10, mX + 120 , mY + 60);
					paint.setTextSize(22);
					String str = "自动寻路";
					Tool.getInstance().drawText(str, canvas, paint, (int)(mX + 111 - (111.0f + paint.measureText(str))/2)	, mY + 27, 0xFFFFFFFF, 0xFF000000);
					
					// The abandon button's x is measured from the screen's center line, not from
					// startX.
					mX = titCount - 130;
					
					if(buttonIndex == 1){
						canvas.drawBitmap(bitAlert[3], mX, mY, paint);
					}else{
						canvas.drawBitmap(bitAlert[2], mX, mY, paint);
					}
					rectButton[1].set(mX - 10, mY - 10, mX + 120, mY + 60);
					paint.setTextSize(22);
					str = "放弃任务";
					Tool.getInstance().drawText(str, canvas, paint, (int)(mX + 111 - (111.0f + paint.measureText(str))/2)	, mY + 27, 0xFFFFFFFF, 0xFF000000);
				}else{
					
					if(gruidMsg != null){
						// The link is centered in the left half of the screen, using the pressed
						// button image's width.
						int nx = (int) (Data.VIEW_WIDTH / 2 - bitAlert[3].getWidth()) / 2;
						paint.setTextSize(22);
						paint.setUnderlineText(true);
						String str = "";
						int sWidth = 0;
						if(findSize > 0){
							
							// Only the first route name is tried; when it measures under 1px the
							// generic auto-walk label is drawn instead.
							for(int i = 0;i < 1;i++){
								sWidth = (int)paint.measureText(gruidMsg[i]);
								if(sWidth >= 1){
									Tool.getInstance().drawText(gruidMsg[i], canvas, paint, nx + 111 - (sWidth + 111)/2	, mY + 26, 0xFF00FF00, 0xFF000000);
								}
							}
							
							if(sWidth < 1){
								str = "自动寻路";
								Tool.getInstance().drawText(str, canvas, paint, (int)(nx + 111 - (111.0f + paint.measureText(str))/2)	, mY + 26, 0xFF00FF00, 0xFF000000);
							}
						}else{
							str = "自动寻路";
							Tool.getInstance().drawText(str, canvas, paint, (int)(nx + 111 - (111.0f + paint.measureText(str))/2)	, mY + 26, 0xFF00FF00, 0xFF000000);
						}
						// On tab 3 only rectButton[0] is repositioned, and it covers the link
						// area.
						rectButton[0].set(nx - 10, mY - 10, nx + 120, mY + 60);
						
						paint.setUnderlineText(false);
					}
 				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 单选页
	 * @param canvas
	 * @param paint
	 */
	public void onTypeDraw(Canvas canvas,Paint paint){
		try {
			for(int i = 0;i < 4;i++){
				// Tabs are 96px apart; each hit rect reaches 10px beyond the image on every side.
				int nx = startX + 3 + i * 96;
				int ny = startY + 50;
				if(rectType[i] != null){
					rectType[i].set(nx - 10, ny - 10, nx + 90, ny + 40);
				}
				if(typeIndex == i){
					canvas.drawBitmap(bitAlert[5], nx, ny, paint);  
				}else{
					canvas.drawBitmap(bitAlert[4], nx, ny, paint);
				}
				paint.setTextSize(20);
				Tool.getInstance().drawText(strType[i], canvas, paint, (int)(nx + 84 - (84.0f + paint.measureText(strType[i]))/2)	, ny + 21, 0xFFFFFFFF, 0xFF000000);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void onInit(){
		
	}
	
	/**
	 * 关闭窗口
	 */
	public void onRelase(){
		try {
			// Drops image references; after this the panel must not be drawn, and a draw attempt
			// only prints the caught exception.
			for (int i = 0; i < bitCount; i++) {
				
				bitAlert[i] = null;
				
			}
			bitAlert = null;
			
			
			for(int i = 0;i < 2;i++){
				imgfButton[i] = null;
			}
			imgfButton = null;
			
			listsX = 0;
			listsY = 0;

			if(alertBack != null){
				alertBack.onRelase();
				alertBack = null;
			}
			// Clearing the static makes the next getInstance build a new panel with fresh images
			// and layout.
			if(instance != null){
				instance = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * TOUCH事件
	 * @param event
	 */
	public void onTouchEvent(MotionEvent event){
		try {
			// The first matching state handles the event: find dialog, list drag, detail drag,
			// abandon confirmation, then normal taps.
			if(isShowWidget){
				int actionType = event.getAction();
				
				if(isShowFind){
					// When alertFind reports the touch as handled, the dialog closes and the panel
					// stays open.
					if(alertFind != null && alertFind.onTouchEvent(event)){
						
						findIndex = -1;
						
						isShowFind = false;
						return;
					}
					
					switch (actionType) {
					case MotionEvent.ACTION_DOWN:
						int mx = (int)event.getX();
						int my = (int)event.getY();
						
						// The first route row containing the point wins; its teleport button is
						// tested only if the row itself missed.
						for(int i = 0;i < findSize;i++){
							if(rectFind[i].contains(mx, my)){
								findIndex = i;
								break;
							}else if(rectfButton[i].contains(mx, my)){
								butfIndex = i;
								break;
							}
						}
						
						
						break;
					case MotionEvent.ACTION_UP:
						if(findIndex > -1){
							

							// Choosing a route hands it to the game for walking, then closes the
							// panel and returns it to the first tab.
							GameInfo.getInstance().addAutoWalk(sceneAutoWalkRespBody[findIndex]);
							
							findIndex = -1;
							typeIndex = 0;
							isShowWidget = false;
							isShowFind = false;
							setRollBar();
						}
						
						// Teleport enters the chosen route's scene with the character's current
						// facing direction and closes the panel.
						if(butfIndex > -1){
							SceneModel.getInstance().sendSceneEnter(sceneAutoWalkRespBody[butfIndex] , GameInfo.getInstance().currentCharacter.directionFight);
							
							isShowWidget = false;
							isShowFind = false;
							butfIndex = -1;
						}
						break;
					}
				}else{
					if(isDownBar){
						switch (actionType) {
						case MotionEvent.ACTION_DOWN:
						case MotionEvent.ACTION_MOVE:
							int ax = (int)event.getX();
							int ay = (int)event.getY(); 
							// Each move of at least 4px changes the scroll by one step, however
							// far the finger went. With moveY 80 and offCount 3, three downward
							// moves give barY 240 and curIndex 3.
							if((oldY - ay) >= 4){
								barY = barY - moveY;
								if(barY < 0){
									barY = 0;
								}else{
									curIndex--;
									if(curIndex < 0){
										curIndex = 0;
									}
								}
							}
							
							// When a step would pass 240px the thumb is pinned and curIndex is not
							// advanced; with moveY 0 both stay at 0.
							if((oldY - ay) <= -4){
								barY = barY + moveY;
								if(barY > 240){
									barY = 240;
								}else{
									curIndex++;
									if(curIndex > offCount){
										curIndex = offCount;
									}
								}
							}
							
							oldX = ax;
							oldY = ay;
							break;
						case MotionEvent.ACTION_UP:
							isDownBar = false;
							break;
						}
					}else if(isDownInfoBar){
						switch (actionType) {
						case MotionEvent.ACTION_DOWN:
						case MotionEvent.ACTION_MOVE:
							int ax = (int)event.getX();
							int ay = (int)event.getY(); 
							// Same one-step-per-move rule as the list bar, measured against the
							// previous detail drag position.
							if((infoY - ay) >= 4){
								infoBarY = infoBarY - infoMoveY;
								if(infoBarY < 0){
									infoBarY = 0;
								}else{
									infoCurIndex--;
									if(infoCurIndex < 0){
										infoCurIndex = 0;
									}
								}
							}
							
							if((infoY - ay) <= -4){
								infoBarY = infoBarY + infoMoveY;
								if(infoBarY > 240){
									infoBarY = 240;
								}else{
									infoCurIndex++;
									if(infoCurIndex > infoACount){
										infoCurIndex = infoACount;
									}
								}
							}
							
							infoX = ax;
							infoY = ay;
							break;
						
						case MotionEvent.ACTION_UP:
							isDownInfoBar = false;
							break;
						}
					}else if (isQuiteTask) {
						// Only the confirmation opened with action type 4 is handled, and only on
						// touch-up.
						if (Widget_Alert.getInstance().action_Type == 4) {
							if (event.getAction() == MotionEvent.ACTION_UP) {
								int id = Widget_Alert.getInstance().callAction(event);
								if (id != -1) {
									switch (id) {
									// Result 0 sends a control request with the selected task's
									// id; any other result only closes the dialog.
									case 0:
										TaskModel.getInstance().sendTaskControl(
												"0", strTaskMessage[listIndex][1],
												"", 0);
										break;
									default:
										break;
									}
									// Any real result ends the confirmation state and releases the
									// shared alert.
									isQuiteTask = false;
									Widget_Alert.getInstance().Release();
								}
							}
						}
					}else{
						// When the frame reports the touch as handled, the panel closes and resets
						// to the first tab with no scroll.
						if (alertBack.onTouchEvent(event)) {
							isShowWidget = false;
							typeIndex = 0;
							setRollBar();
							return;
						}
						
						// The label lets a hit inside a loop leave the whole switch at once, so a
						// button or item tap stops further tests.
						touch:
						switch (actionType) {
						case MotionEvent.ACTION_DOWN:
							int x = (int)event.getX();
							int y = (int)event.getY();
							
							// Bottom buttons are only remembered here; their action runs on
							// touch-up.
							for(int i = 0;i < 2;i++){
								if(rectButton[i].contains(x, y)){
									buttonIndex = i;
									break touch;
								}
							}
							
							// Selecting a row rebuilds the detail pane; on tab 3 it also sends a
							// walk request for that task's destination.
							if(rectList != null){
								for(int i = 0;i < listSize;i++){
									if(rectList[i] != null){
										if(rectList[i].contains(x, y)){
											listIndex = i;
											
											if(listIndex >= 0){
												initListInfo(listIndex);
												if(typeIndex == 3){
													sendWalkData(listIndex);
												}
												break;
											}
										}
									}
								}
							}
							
							// goodsIndex resets on every touch-down, so the yellow highlight shows
							// only the item just tapped.
							if(rectGoods != null){
								goodsIndex = -1;
								for(int i = 0;i < goodsSize;i++){
									if(rectGoods[i].contains(x, y)){
										goodsIndex = i;
										GoodsData data = goodsData.elementAt(goodsIndex);
										ItemModel.getInstance().SendItemViewInfo(data.rwID, "", true);
										break touch;
									}
								}
							}
							
							// A drag starts only if the touch-down lands on a thumb; later events
							// then go to the drag branch until touch-up.
							if(rectBar != null && rectBar.contains(x, y)){
								isDownBar = true;
							}
							
							if(rectInfoBar != null && rectInfoBar.contains(x, y)){
								isDownInfoBar = true;
							}
							break;
						case MotionEvent.ACTION_UP:
							x = (int)event.getX();
							y = (int)event.getY();
							// Buttons act only if one was caught on touch-down; the touch-up
							// position is not checked.
							if(buttonIndex != -1){
								// On tasks already taken, auto-walk asks the server for routes;
								// abandon opens a confirmation whose reply is handled in the
								// isQuiteTask branch.
								if(typeIndex  != 3){
									if(buttonIndex == 0){
										sendWalkData(listIndex);
									}else{
										// 提示
										Widget_Alert.getInstance().addInfo(
												(byte) 2,
												"提示",
												"是否确定放弃任务", new String[] { "确认",
														"取消" }, 4);
										isQuiteTask = true;
									}
								}else{
									// On tab 3 the link opens a route alert for the first stored
									// route and closes this panel.
									if(buttonIndex == 0){
										Widget_GameAlert.getInstance().Init("玩家寻径", strTaskMessage[listIndex][2], new String[][]{{"自动寻路" , "传送"}},(byte) 1, sceneAutoWalkRespBody[0]);
										buttonIndex = -1;
										
										typeIndex = 0;
										
										isShowWidget = false;
										
										setRollBar();
										break;
									}
								}
	 							// Not reached when the acceptable-tab walk button fires, because
	 							// that path breaks out of the switch first and clears buttonIndex
	 							// itself.
	 							buttonIndex = -1;
							}
							
							// Tabs switch on touch-up, using the touch-up position.
							for(int i = 0;i < 4;i++){
								if(rectType[i] != null){
									if(rectType[i].contains(x, y)){
										typeIndex = i;
										if(typeIndex >= 0 && typeIndex < 4){
											// The acceptable tab is not built locally: listSize is
											// zeroed and the task list and route map are
											// requested, so the list stays empty until it is
											// rebuilt.
											if(typeIndex == 3){
												listSize = 0;
												TaskModel.getInstance().sendTaskList((byte) 1);
												TaskModel.getInstance().sendTaskSynGuidedMap();	
											}else{
												initListData(typeIndex);
												initListInfo(listIndex);										
											}
										}
									}
								}
							}
							
							
							break;
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Resets list scrolling and selection; because it also zeroes listSize, the list, scroll bar
	 * and buttons look empty until initListData runs again.
	 */
	public void setRollBar(){
		offCount = 0;
		moveY = 0;
		curIndex = 0;
		barY = 0;
		listIndex = 0;
		listSize = 0;
	}
	/**
	 * Resets detail scrolling and sets isEndY, so the next onDrawInfo recomputes the step count
	 * from the new content.
	 */
	public void setInfoBar(){
		infoACount = 0;
		infoMoveY = 0; 
		infoCurIndex = 0;
		infoBarY = 0;
		isEndY = true;
	}
	
	/**
	 * 设置任务列表
	 */
	public void setTaskList(){
		try {
			// Opens the panel on the current tab with the first task selected.
			isShowWidget = true;
			listIndex = 0;
			initListData(typeIndex);
			initListInfo(listIndex);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 寻路界面显示
	 * @param sceneAuto
	 */
	public void showFindRoad(SceneAutoWalkRespBody[] sceneAuto){
		try {
			sceneAutoWalkRespBody = null;
			sceneAutoWalkRespBody = sceneAuto;
			
			// With a null or empty array nothing is rebuilt and the dialog is not opened.
			if(sceneAutoWalkRespBody != null){
				findSize = sceneAutoWalkRespBody.length;
				if(findSize > 0){
					gruidMsg = null;
					gruidMsg = new String[findSize];
					rectFind = null;
					rectFind = new Rect[findSize];
					rectfButton = null;
					rectfButton = new Rect[findSize];
					
					for(int i = 0;i < findSize;i++){
						// Each route gets its name plus two hit rects, which onDrawFind places
						// before they can be tapped.
						gruidMsg[i] = sceneAutoWalkRespBody[i].autoName;
						rectFind[i] = new Rect();
						
						rectfButton[i] = new Rect();
					}
					// On tab 3 the dialog stays closed; the names label the bottom link drawn by
					// onQuiteDraw instead.
					if(typeIndex != 3){
						isShowFind = true;
					}
					
				}
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * index 表示索引取得任务ID 在做寻路
	 * @param index
	 */
	public void sendWalkData(int index){
		//自动寻路 
		if(typeIndex != 3){
			// Taken tasks are walked to by task id with mode 1; tab 3 entries are walked to by
			// destination id with mode 0.
			SceneModel.getInstance().SendSceneAutoWalk((byte)1, strTaskMessage[index][1]);
		}else{
			//type == 3表示可接任务列表
			SceneModel.getInstance().SendSceneAutoWalk((byte)0, synMissionBody[index].destID);
		}
	}
	
}
