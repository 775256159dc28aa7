/*
 * Draws a chat bubble for one scene message. setData lays the text out in a TextView, which
 * returns the line count, strips markup to measure the bubble width, and sets the height to 27
 * pixels per line. onDraw draws a pointer image, a frame and the text until five seconds after
 * setData.
 */
package elnofen.view.widget;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import elnofen.data.ImageManager;
import elnofen.view.widget.text.TextView;

public class Widget_SceneTalk {
	TextView textView = null;
	public int showWidth = 0,showHeight = 0;
	/*总行数*/
	int msgCount = 0;
	long startTime = 0;
	Widget_Common common = null;
	final Paint paint = new Paint();
	String strMsg = null;
	
	public Widget_SceneTalk(){
		textView = null;
		textView = new TextView();
		common = null;
		common = new Widget_Common();
		msgCount = -1;
	}
	/* 处理显示的文字 */
	public String DealMsg(String strMessage) {
		String msgString = strMessage;
		// Only when both markers exist: the first [CODE ... /CODE] block is removed (6 is the
		// length of "/CODE]"), then all whitespace, then the three characters starting at the
		// first "/c", then every "/cc".
		int startIndex = msgString.indexOf("[CODE");
		int endIndex = msgString.indexOf("/CODE]");
		if (startIndex != -1 && endIndex != -1) {
			endIndex = endIndex + 6;
			msgString = msgString.replace(msgString.substring(
					startIndex, endIndex), "");

			msgString = msgString.replaceAll("\\s", "");
			int startTagIndex = msgString.indexOf("/c");
			msgString = msgString.replace(msgString.substring(
					startTagIndex, startTagIndex + 3), "");
			msgString = msgString.replace("/cc", "");
		}
		return msgString;
	}
	
	public void onDraw(Canvas canvas,Paint paint,int x,int y){
	try {
		if(msgCount >= 0){
			// After 5000 ms msgCount drops to -1, so this frame still draws but later frames skip
			// the bubble.
			if(System.currentTimeMillis() - startTime > 5000){
				msgCount = -1;
			}
			canvas.drawBitmap(ImageManager.getInstance().getArrayImage(13), 
					x + showWidth - (showWidth + 20)/2,y + showHeight - 4, paint);
			if(common != null)
				common.drawFrame(canvas,paint,x,y,
						x + showWidth ,y + showHeight,Color.BLACK);
			if(textView != null)
				textView.onDraw(canvas, paint, x + 6, y + 20, 255);
		}
	} catch (Exception e) {
		e.printStackTrace();
	}}
	
	public void onLogic(){
		
	}
	
	public void onRelease(){
		if(textView != null)
			textView = null;
		if(common != null)
			common = null;
	}
	/* 设置数据 */
	public void setData(String strMsg){
		try {
			this.strMsg = strMsg;
			if(textView != null){
				msgCount = textView.DealTextTag(0,false,strMsg,200,80);
				strMsg = DealMsg(strMsg);
				int msgLen = strMsg.length();
				paint.setTextSize(20);
				// Messages under 2 characters get double their measured width, those under 10 get
				// their width plus 6, and longer ones get the width of ten "你" glyphs.
				if(msgLen < 10){
					if(msgLen < 2)
						showWidth = (int)paint.measureText(strMsg) * 2 + 6;
					else
						showWidth = (int)paint.measureText(strMsg) + 6;
				}else{
					showWidth = (int) (10*paint.measureText("你"));
				}
				showHeight = msgCount*27;
				startTime = System.currentTimeMillis();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
}
