/*
 * Shows the faction-creation form on top of the shared Widget_FactionBack panel. OnDraw paints two
 * input boxes (name and description) and a create label, and records each box's screen bounds in
 * rectFaction. onTouchEvent hands every event to the back panel first. Index 0 from the panel
 * closes the form and any other index submits it. Otherwise a press picks a box and the release
 * opens a text dialog through showDialog. The dialog's confirm handler writes into strFName or
 * strFInfo according to factionIndex, and wraps the description into strShowInfo for drawing.
 */
package elnofen.view.widget;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import cn.ralnevan.g13000203.NetGameActivity;
import cn.ralnevan.g13000203.R;

import elnofen.data.Data;
import elnofen.model.FactionModel;
import elnofen.tool.Tool;

public class Widget_FactionCreat {
	static Widget_FactionCreat instance = null;
	/**
	 * Gate for drawing and touch handling; Widget_FactionDesired sets it to true when the user
	 * moves on to creation.
	 */
	public static boolean isShowWidget = false; 
	int startX = -1;
	int startY = -1;
	final String strTitle ="创建帮派";
	String strFName  = null;;
	String[] strShowInfo = null;
	String strFInfo = null;
	/**
	 * Box chosen by the last press (0 is the name, 1 the description, -1 none); the dialog's
	 * confirm handler reads it to decide which field receives the typed text.
	 */
	private int factionIndex;
	int infoNum = -1;
	int showWidth  = 0;
	int showHeight  = 0;
	
	/** 帮派信息输入栏 */
	Rect[] rectFaction = null;
	
	/** 表示点中的是哪个输入框. */
	int selectIndex = -1;
	
	/****************** 变量说明 ********************/
	/* 1.详细字段说明如下
	 * rectFaction[0] -> 帮派名称输入栏
	 * rectFaction[1] -> 帮派简介输入栏
	 *  
	 * **************** 变量说明 **********************/
	
	
	public static Widget_FactionCreat getInstance() {
		if (instance == null) {
			instance = new Widget_FactionCreat();
		}
		return instance;
	}
	
	
	
	
	
	/**
	 * Initialises the shared back panel and copies its origin and size, so every coordinate in
	 * this class is relative to that panel; the input rectangles start empty and get real bounds
	 * on the first draw.
	 */
	public Widget_FactionCreat() {
		try {
			Widget_FactionBack.getInstance().onInit();
			if(rectFaction == null)
			{
				rectFaction = new Rect[2];
				for (int i = 0; i < 2; i++) {
					rectFaction[i] = new Rect();
				}
			}
			
			startX = Widget_FactionBack.getInstance().startX;
			startY = Widget_FactionBack.getInstance().startY;
			showWidth = Widget_FactionBack.getInstance().showWidth;
			showHeight = Widget_FactionBack.getInstance().showHeight;
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 描述:绘图
	 * 
	 * @param canvas
	 * @param paint
	 */
	public void OnDraw(Canvas canvas, Paint paint) {
		try {
			if (isShowWidget) {
				Widget_FactionBack.getInstance().onDraw(canvas, paint);
				if (strTitle != null) {
					paint.setTextSize(24);
					Tool.getInstance()
							.drawText(
									strTitle,
									canvas,
									paint,
									(int) (Data.VIEW_WIDTH - paint
											.measureText(strTitle))
											/ 2,
									startY + 33, 0xffffffff, 0xff000000);
				}
				
				String strName = "";
				
				paint.setTextSize(20);
				paint.setColor(Color.WHITE);
				
	
				//帮派名称
				Tool.getInstance().drawText("帮派名称:中文或英文(6字内)", canvas,
						paint, startX + 6, startY + 68, 0xffffffff, 0xff000000);
				paint.setColor(Color.argb(160, 37, 31, 31));
				// Name box is 40 px tall at startY+74, inset 6 px on both sides; e.g. startY 100
				// gives top 174 and bottom 214, matching the bounds stored in rectFaction[0]
				// below.
				Tool.getInstance().fillRoundRect(canvas, paint,
						startX + 6, startY + 68 + 6, showWidth - 12, 40, 5, 5);
				paint.setAlpha(255);
				
				// The outline shows only while a finger is down on this box, because ACTION_UP
				// clears selectIndex.
				if(selectIndex == 0){
					paint.setColor(Color.WHITE);
					Tool.getInstance()
					.drawRoundRect(canvas, paint,
									startX + 6,
									startY + 68 + 6,
									showWidth - 12, 40, 5, 5);
				}
				
				paint.setColor(Color.WHITE);
				if (strFName != null) {
					canvas.drawText(strFName, startX + 6 + 5,
							startY + 68 + 6 + 25, paint);
				} else {
					// Grey placeholder while no name has been confirmed.
					paint.setColor(Color.rgb(0x85, 0x7e, 0x7c));
					canvas.drawText("点击输入帮派名称", startX + 6 + 5,
							startY + 68 + 6 + 25, paint);
				}
				
				// The hit area is refreshed every frame from the current layout, so touches before
				// the first draw match neither box.
				rectFaction[0].set(startX + 6, startY + 68 + 6,
						startX + 6 + showWidth - 12, startY + 68 + 6 + 40);
	
				//帮派简介
				paint.setColor(Color.WHITE);
				strName = "帮派简介:中文或英文(30字内)";
				Tool.getInstance().drawText(strName, canvas,
						paint, startX + 6, startY + 68 + 6 + 60, 0xffffffff,
						0xff000000);
				paint.setColor(Color.argb(160, 37, 31, 31));
				Tool.getInstance().fillRoundRect(canvas, paint,
						startX + 6, startY + 68 + 6 + 60 + 6, showWidth - 12, 120,
						5, 5);
				paint.setAlpha(255);
				
				if(selectIndex == 1){
					paint.setColor(Color.WHITE);
					Tool.getInstance()
					.drawRoundRect(canvas, paint,
									startX + 6,
									startY + 68 + 6 + 60 + 6,
									showWidth - 12, 120, 5, 5);
				}
				
				paint.setColor(Color.WHITE);
				
				// Each wrapped description line sits 25 px below the previous one, starting 20 px
				// into the 120 px box at startY+140; the fifth line's baseline lands on the box's
				// bottom edge.
				if (strShowInfo != null) {
					for (int i = 0; i < strShowInfo.length; i++) {
						canvas.drawText(strShowInfo[i], startX + 6 + 5,
								startY + 68 + 6 + 60 + 6 + 20 + i * 25, paint);
					}
				} else {
					paint.setColor(Color.rgb(0x85, 0x7e, 0x7c));
					canvas.drawText("点击输入帮派简介",
							startX + 6 + 5, startY + 68 + 6 + 60 + 6
									+ 20, paint);
				}
				rectFaction[1].set(startX + 6, startY + 68 + 6 + 60 + 6,
						startX + 6 + showWidth - 12,
						startY + 68 + 6 + 60 + 6 + 120);
				paint.setTextSize(20);
				Tool.getInstance()
						.drawText(
								"创建",
								canvas,
								paint,
								(int) (Data.VIEW_WIDTH - paint
										.measureText("创建"))
										/ 2,
								startY + showHeight - 23, 0xffffffff, 0xff000000);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Releases the back panel and drops the singleton, so the next getInstance builds a fresh form
	 * with empty fields and re-read layout.
	 */
	public void Release() {
		try {
			Widget_FactionBack.getInstance().onRelease();
			if (instance != null) {
				instance = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	public void onTouchEvent(MotionEvent event) {
		try {
			if (isShowWidget) {
				// -1 means the back panel did not handle the event, 0 closes the form, and any
				// other value is a submit request.
				int index = Widget_FactionBack.getInstance().onTouchEvent(event);
				if (index != -1) {
					if (index == 0) {
						isShowWidget = false;
						factionIndex = -1;
						Release();
						return;
					} else {
						// The name must be 1 to 6 characters as counted by String.length; a
						// missing or empty name only shows a prompt and keeps the form open.
						if(strFName != null && strFName.length() > 0)
						{
							if(strFName != null && strFName.length() > 6)
							{
								Widget_Alert.getInstance().addInfo((byte) 0, "提示", "您输入的帮派名称过长,请修改!");
							}
							else
							{
								// A missing description is sent as an empty string.
								if(strFInfo == null || strFInfo.length() <= 0)
								{
									strFInfo = "";
								}
								FactionModel.getInstance().SendFactionCreat(strFName, strFInfo);
								// Clears the entered fields and closes the form once the request
								// has gone to FactionModel.
								strFName = null;
								strFInfo = "";
								strShowInfo = null;
								isShowWidget = false;
								factionIndex = -1;
								Release();
								return;
							}
						}else
						{
							Widget_Alert.getInstance().addInfo((byte) 0, "提示", "请输入帮派名!");
							factionIndex = -1;
						}
					}
				}

				// Touch handling goes on after a submit that did not close the form, e.g. after a
				// rejected name.
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					int x = (int) event.getX();
					int y = (int) event.getY();
					factionIndex = -1;
					// Both boxes are tested, and they don't overlap, so at most one matches; a
					// miss leaves factionIndex at -1, so the following release opens nothing.
					for(int i = 0; i < 2;i++)
					{
						if(rectFaction[i].contains(x, y))
						{
							factionIndex = i;
							selectIndex = i;
						}
					}
					
					break;
				case MotionEvent.ACTION_UP:
					selectIndex = -1;
					// factionIndex holds the box hit by the last ACTION_DOWN, or -1 if it missed
					// both, and is not reset here so the open dialog can still read it.
					switch (factionIndex) {
					case 0:
						showDialog();
						break;
					case 1:
						showDialog();
						break;
					}
					break;
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	LayoutInflater factory = null;
	public void showDialog() {
		// factory doubles as an open-dialog flag: it is set here and reset to null only by the
		// dialog's buttons, so further taps while a dialog is up do nothing.
		if(factory == null)
		{
			factory = LayoutInflater.from(NetGameActivity.instance);
			final View textEntryView = factory.inflate(R.layout.input,
					null);
			final EditText editChart = (EditText) textEntryView.findViewById(R.id.text);
			
			AlertDialog.Builder builder = new AlertDialog.Builder(
					NetGameActivity.instance);
			builder.setTitle("输入信息");
			builder.setView(textEntryView);
			builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					try {
						// -1 is DialogInterface.BUTTON_POSITIVE.
						if (which == -1) {
							switch(factionIndex)
							{
								case 0:
									strFName = editChart.getText().toString();
									break;
								case 1:
									strFInfo = editChart.getText().toString();
									// A throwaway Paint at size 21 measures the description so it
									// wraps into lines no wider than the box interior (showWidth -
									// 20); drawing later uses size 20.
									Paint paint = new Paint();
									paint.setTextSize(21);
									strShowInfo= Tool.getInstance().StringFormat(strFInfo, showWidth - 20, paint);
									break;
							}
							// Clearing factory lets the next tap open a new dialog.
							factory = null;
							
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					
					
				}
			});
			
			builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					// -2 is DialogInterface.BUTTON_NEGATIVE; cancelling leaves the fields
					// untouched.
					if (which == -2) {
					try {
						factory = null;
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				}
			});
			// The back key and taps outside can't dismiss the dialog, so factory is reset only
			// through one of the two buttons.
			builder.setCancelable(false);
			builder.show();
		}
		
	}
	
	
	
}
