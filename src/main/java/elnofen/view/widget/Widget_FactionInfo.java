/*
 * Draws the faction's details as label/value rows, followed by a translucent notice panel. onInit
 * stores the area and the number of labels. setData copies the current FactionModel values into
 * strInfo, matched to strLable by index, and wraps the notice to the area width. onDraw then
 * paints from those arrays. onInit must come before setData, since the wrap width comes from
 * width, and before onDraw, since no rows are drawn while lableCount is 0.
 */
package elnofen.view.widget;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import elnofen.data.Data;
import elnofen.model.FactionModel;
import elnofen.tool.Tool;

public class Widget_FactionInfo {
	static Widget_FactionInfo instance = null;
	
	/**
	 * Row labels; strInfo, built in setData, has one entry per label in the same order.
	 */
	final String[] strLable = {"帮会名称：","帮会帮主：","帮会规模：","帮会创建：","帮中身份：","帮派贡献：","帮派排名：","帮派等级："};
	
	String[] strInfo = null;
	
	/** 帮派公告数据 */
	String[] strNotice = null;
	
	int noticeCount = 0;
	
	int startX = 0;
	
	int startY = 0;
	
	int width = 0;
	
	int height = 0;
	
	/** 除公告之外的信息偏移. */
	int offsetH = 26;
	
	/**
	 * Rows drawn by onDraw; 0 until onInit sets it to the label count.
	 */
	int lableCount = 0;
	
	public Widget_FactionInfo() {
		
	}
	
	public static Widget_FactionInfo getInstance() {
		if(instance == null)
			instance = new Widget_FactionInfo();
		return instance;
	}

	public static void setInstance(Widget_FactionInfo instance) {
		Widget_FactionInfo.instance = instance;
	}
	
	public void onDraw(Canvas canvas, Paint paint) {
		try {
			int x = startX + 10;
			
			paint.setColor(Color.WHITE);
			paint.setTextSize(19);
			int off = 0;
			//1.画信息.
			for(int i = 0; i < lableCount;i++)
			{
				// Each row's text baseline is offsetH (26 px) below the last, with the first row's
				// baseline at startY itself.
				off = startY + offsetH * i;
				if(strLable[i] != null)
					canvas.drawText(strLable[i], x + 20, off, paint);
				if(strInfo != null && strInfo[i] != null)
					canvas.drawText(strInfo[i], x + paint.measureText(strLable[i]) + 20, off, paint);
			}
			
			// The notice block begins 35 px under the last row; e.g. startY 100 with 8 rows puts
			// the last baseline at 282, the panel top at 292 (off - 25) and the heading at 317.
			off += 35;
			//帮派公告 
			paint.setColor(Color.argb(80, 0, 0, 0));
			Tool.getInstance().fillRoundRect(canvas, paint, startX + 10,
					off - 25, Data.VIEW_WIDTH - 20, 170, 6,
					6);
			paint.setAlpha(255);
			
	
			paint.setTextSize(22);
			Tool.getInstance().drawText("帮派公告", canvas, paint,
					(int) ((Data.VIEW_WIDTH - paint.measureText("帮派公告")) / 2),
					off, 0xffffffff, 0xff000000);
			
			paint.setTextSize(20);
			// Notice lines start 25 px under the heading and are 25 px apart, so the 170 px panel
			// holds the heading and five lines.
			for (int i = 0; i < noticeCount; i++) {
				canvas.drawText(strNotice[i], x + 3, off + 25 + i * 25, paint);
			}
		

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	public void onInit(int startX, int startY, int width, int height) {
		try {
			this.startX = startX;
			this.startY = startY;
			this.width = width;
			this.height = height;
			
			lableCount = strLable.length;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void setData() {
		strInfo = null;
		// Numeric fields are turned into text here, and memberNum gets a unit suffix.
		strInfo = new String[]{FactionModel.getInstance().name,FactionModel.getInstance().owner,FactionModel.getInstance().memberNum+"  人",FactionModel.getInstance().createTime,FactionModel.getInstance().title,FactionModel.getInstance().camp,FactionModel.getInstance().rank+"",FactionModel.getInstance().currLevel+""};
		strNotice = null;
		Paint paint = new Paint();
		paint.setTextSize(20);
		// Wraps at width - 30 with a size-20 Paint, the same size onDraw uses for the notice
		// lines.
		strNotice = Tool.getInstance().StringFormat(
				FactionModel.getInstance().notice, width - 30, paint);
		noticeCount  = strNotice.length;
	}
}
