/*
 * Shows an answer-the-riddle panel: a background image with a question and lettered answers, and
 * sends the chosen answer's packet to the server. Init stores the data and computes where the text
 * starts, and onDraw builds each answer's hit rectangle on the first draw. onTouchEvent highlights
 * the answer under the finger and, on release, sends its protocol through NetWorker and calls
 * Release. Release drops all data and the static instance, so the next getInstance starts from
 * scratch.
 */
package elnofen.view.widget;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;

import elnofen.data.Data;
import elnofen.network.NetWorker;
import elnofen.network.command.response.body.SceneGetRiddleRespBody;
import elnofen.tool.RectTextInfo;
import elnofen.tool.Tool;

/**
 * @Description: 在线答题面板
 */
public class Widget_RiddleInfo {
	private static Widget_RiddleInfo instance = null;		//单例
	public static boolean isShow = false;					//是否显示面板
	private Bitmap black = null;							//背景图
	private String question = null;							//问题
	private SceneGetRiddleRespBody[] riddleList = null;		//答案
	private Rect[] answerRect = null;						//答案所占长方形
	private String[] answerTitle  = null;					//答案标题(A、B、C、D、E、F、G)
	
	//背景图片偏移
	private int blackW = 0;								
	private int blackH = 0;
	private int disLeft = 0;
	private int disTop = 0;
	
	//记录点击、显示图片的坐标	
	private byte answerIndex = 0;		//答案索引
	private int left = 0;				//x坐标
	private int top = 0;				//y坐标
	
	private Widget_RiddleInfo() {
		
	}
	
	/**
	 * 单例
	 */
	public static Widget_RiddleInfo getInstance(){
		if(instance == null){
			instance = new Widget_RiddleInfo();
		}
		return instance;
	}
	
	public void Init(String question, final SceneGetRiddleRespBody[] riddleList){
		try {
			this.question = question;
			this.riddleList = riddleList;
			if(black == null){
				black = Tool.getInstance().loadBitmap("alert/scrol.png");
			}
			if(answerTitle == null){
				answerTitle = new String[]{"A、", "B、", "C、", "D、", "E、", "F、", "G、"};
			}
			
			blackW = black.getWidth();
			blackH = black.getHeight();
			disLeft = 60;
			disTop = 92;
			// Text starts 60 pixels right of and 92 pixels below the top-left corner of the
			// centred background image.
			left = (Data.VIEW_WIDTH - blackW)/2 + disLeft;
			top = (Data.VIEW_HEIGHT - blackH)/2 + disTop;
			// Nulling the rectangles makes onDraw rebuild them for the new answer count;
			// answerIndex -1 means no highlight.
			answerRect = null;
			answerIndex = -1;
			
			isShow = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void Release(){
		isShow = false;
		if(black != null){
			black = null;
		}
		if(riddleList != null){
			riddleList = null;
		}
		if(answerRect != null){
			answerRect = null;
		}
		if(answerTitle != null){
			answerTitle = null;
		}
		if(question != null){
			question = null;
		}
		
		instance = null;
	}
	
	/**
	 * 渲染
	 * @param canvas 渲染画板
	 * @param paint 渲染工具
	 */
	public void onDraw(final Canvas canvas, final Paint paint){
		try {
			canvas.drawBitmap(black, (Data.VIEW_WIDTH - blackW)/2, (Data.VIEW_HEIGHT - blackH)/2, paint);
			paint.setTextSize(18);
			paint.setColor(Color.rgb(243, 192, 23));
			RectTextInfo.getInstance().onDraw(question, canvas, paint, 
					left, top, Data.VIEW_WIDTH - left, top + 40 ,0, 1);
			if(riddleList != null){
				if(answerRect == null){
					// Labels come from answerTitle's seven entries, so the list must hold at most
					// seven answers.
					answerRect = new Rect[riddleList.length];
				}
				paint.setTextSize(16);
				for (int index = 0; index < riddleList.length; index++) {
					if(answerRect[index] == null){
						// Answers are 36 pixels tall on a 40-pixel pitch below a 48-pixel question
						// band; for example, answer 2 spans top+128 to top+164.
						answerRect[index] = new Rect(left, top+48+index*40, 
								Data.VIEW_WIDTH - left, top+48+index*40+36);
					}
					paint.setColor(answerIndex == index ? Color.RED : Color.rgb(54, 243, 23));
					
					RectTextInfo.getInstance().onDraw((answerTitle[index]+riddleList[index].answer), canvas, paint, 
							answerRect[index].left, answerRect[index].top , answerRect[index].right , answerRect[index].bottom, 0, 1);
				}
			}
		} catch (Exception e) {
			// Draw errors are printed only while the panel is shown.
			if(isShow){
				e.printStackTrace();
			}
		}
	}
	
	public void onTouchEvent(final MotionEvent event){
		if(answerRect != null){
			final int x = (int) event.getX();
			final int y = (int) event.getY();
			final int type = event.getAction();
			switch (type) {
			case MotionEvent.ACTION_DOWN:
			case MotionEvent.ACTION_MOVE:
				// Down and move both re-test the touch point, so the highlight follows the finger
				// and clears when it leaves every answer.
				answerIndex = -1;
				for (byte i = 0; i < answerRect.length; i++) {
					if(answerRect[i].contains(x, y)){
						answerIndex = i;
						break;
					}
				}
				break;
			case MotionEvent.ACTION_UP:
				// A release sends only when the finger is over an answer that still exists in
				// riddleList.
				if(answerIndex != -1){
					if(riddleList != null && riddleList.length > answerIndex){
						NetWorker.getInstance().sendPackageData(riddleList[answerIndex].protocol);
						Release();
					}else{
						answerIndex = -1;
					}
				}
				break;
			default:
				break;
			}
		}
	}
}
