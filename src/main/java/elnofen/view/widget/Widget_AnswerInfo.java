/*
 * Shows a full-screen quiz panel for one activity and runs its question-and-answer exchange
 * through SceneModel. Init lays out the panel, sets loading and requests a question. resetQuestion
 * stores the reply and ends loading; questionType 2 switches to a summary panel. onDraw paints the
 * question layout or the summary, with a loading animation on top while a reply is pending. On
 * release over an answer button, onTouchEvent sends that option's code and sets loading again, so
 * touches wait for the next resetQuestion.
 */
package elnofen.view.widget;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;

import elnofen.data.Data;
import elnofen.data.role.XmlSpriteInfo;
import elnofen.model.SceneModel;
import elnofen.network.command.response.body.ActivityInfoBody;
import elnofen.tool.RectTextInfo;
import elnofen.tool.Tool;

public class Widget_AnswerInfo {
	/**
	 * Cleared by Release, which also drops the singleton so the next getInstance builds a fresh
	 * widget.
	 */
	public static boolean isShow;
	private static Widget_AnswerInfo instance = null;
	private ActivityInfoBody answer = null;
	// animation
	private XmlSpriteInfo spriteXml = null;
	/**
	 * frameVCT is the bottom of the header band, frameVC the top of the answer button strip, and
	 * frameHC the divider between the question and option columns.
	 */
	private int frameT;
	private int frameB;
	private int frameL;
	private int frameR;
	private int frameHC;
	private int frameVC;
	private int frameVCT;
	/**
	 * Edges of the smaller summary panel shown once the quiz has ended.
	 */
	private int finishL;
	private int finishT;
	private int finishR;
	private int finishB;
	// botton
	private int bottonW;
	private int bottonH;
	private Bitmap[] botton = null;
	/**
	 * Button 0 to 3 under the finger, or -1 for none; the matching button is drawn with the
	 * pressed bitmap botton[1].
	 */
	private byte bottonIndex;

	private boolean isFinish;
	/**
	 * Set from each request until resetQuestion; while set, only the exit control reacts to
	 * touches.
	 */
	private boolean isLoading;

	private AnswerInfo answerinfo = null;

	private String[] leftTitleText = null;
	private String[] rightTitleText = null;

	public static Widget_AnswerInfo getInstance() {
		if (instance == null)
			instance = new Widget_AnswerInfo();
		return instance;
	}

	public void Init(ActivityInfoBody answer) {
		try {
			if (botton == null) {
				botton = new Bitmap[2];
				botton[0] = Tool.getInstance().loadBitmap("alert/6.png");
				botton[1] = Tool.getInstance().loadBitmap("alert/7.png");
			}
			if (leftTitleText == null)
				leftTitleText = new String[] { "活动剩余时间：", "剩余题数：", "答题正确率：",
						"当前获得经验：" };
			if (rightTitleText == null)
				rightTitleText = new String[] { "A", "B", "C", "D" };

			this.answer = answer;
			bottonW = botton[0].getWidth();
			bottonH = botton[1].getHeight();
			frameT = 50;
			frameB = Data.VIEW_HEIGHT - 10;
			frameL = 10;
			frameR = Data.VIEW_WIDTH - frameL;
			frameHC = Data.VIEW_WIDTH >> 1;
			frameVC = frameB - 70;
			frameVCT = frameT + 40;
			finishL = 200;
			finishT = 120;
			finishR = Data.VIEW_WIDTH - finishL;
			finishB = Data.VIEW_HEIGHT - finishT;
			bottonIndex = -1;
			isFinish = false;
			isLoading = true;
			isShow = true;
			// Sends question id 0 and option 0 because no question has been received yet.
			SceneModel.getInstance().SendSceneAnswerGetQuestion(answer.id, 0,
					(byte) 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void Release() {
		isShow = false;
		answer = null;
		if (spriteXml != null) {
			spriteXml.Release(false);
			spriteXml = null;
		}
		if (answerinfo != null) {
			answerinfo.Release();
			answerinfo = null;
		}
		botton = null;
		leftTitleText = null;
		rightTitleText = null;
		instance = null;
	}

	public void onDraw(Canvas canvas, Paint paint) {
		if (isShow) {
			try {
				if (isFinish) {
					Widget_Common.getInstance().drawBlack(canvas, paint,
							finishL, finishT - 44, finishR, finishB, false,
							getAnswerInfo().title);
					paint.setTextSize(22);
					for (int j = 0; j < getAnswerInfo().options.length; j++) {
						if (j < getAnswerInfo().options.length - 1)
							Tool.getInstance().drawText(
									getAnswerInfo().options[j][0], canvas,
									paint, finishL + 50, finishT + 50 + j * 30,
									-1, -16777216);
						else
							RectTextInfo.getInstance().onDraw(
									getAnswerInfo().options[j][0], canvas,
									paint, finishL + 50, finishT + 50 - 10 + j
											* 40, finishR - 30, finishB,
									0, 2,
									-1, -16777216);
					}
				} else {
					Widget_Common.getInstance().drawBlack(canvas, paint, 0, 0,
							Data.VIEW_WIDTH, Data.VIEW_HEIGHT, false,
							answer.title);
					onDrawQuestion(canvas, paint, frameL, frameT, frameR,
							frameB);
				}
				if (isLoading)
					getLoading().playAnimation(canvas, paint,
							Data.VIEW_WIDTH >> 1, Data.VIEW_HEIGHT >> 1,
							0);
			} catch (Exception e) {
				// Drawing before the first resetQuestion can fail on unset question data, so
				// traces are printed only when visible and not loading.
				if (isShow && isLoading == false)
					e.printStackTrace();
			}
		}
	}

	public void onTouchEvent(MotionEvent event) {
		try {
			int x = (int) event.getX();
			int y = (int) event.getY();

			int action = event.getAction();
			// Exit is checked before the loading guard so the panel can close while waiting for a
			// reply.
			if (Widget_Common.getInstance().isExit(x, y, action)) {
				Release();
				return;
			}
			if (isLoading || isFinish)
				return;

			checkBottonIndex(x, y, action);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void checkBottonIndex(int x, int y, int action) {
		switch (action) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			// Only the bottom strip picks a button, by quarter of the frame width: with VIEW_WIDTH
			// 800 the frame spans 10 to 790, each quarter is 195 px, and x = 400 gives (400 - 10)
			// / 195 = 2, the C button.
			if (y > frameVC)
				bottonIndex = (byte) ((x - frameL) / ((frameR - frameL) / 4));
			else
				bottonIndex = -1;
			break;
		case MotionEvent.ACTION_UP:
			if (bottonIndex != -1) {
				// The chosen option's first field is parsed as a byte and sent as the answer.
				SceneModel
						.getInstance()
						.SendSceneAnswerGetQuestion(
								answer.id,
								getAnswerInfo().questionId,
								Byte.valueOf(getAnswerInfo().options[bottonIndex][0]));
				bottonIndex = -1;
				isLoading = true;
			}
			break;
		}
	}

	public void resetQuestion(String info, byte questionType, int questionId,
			String title, String options) {
		// The title is replaced, and onDraw lists each option's first field in the summary panel.
		isFinish = (questionType == 2);
		getAnswerInfo().reset(info, questionType, questionId,
				isFinish ? "答题结束" : title, options);
		isLoading = false;
	}

	private void onDrawQuestion(Canvas canvas, Paint paint, int left, int top,
			int right, int bottom) {
		paint.setTextSize(20);
		Widget_Common.getInstance().drawFrame(canvas, paint, left, top, right,
				bottom);
		Widget_Common.getInstance().drawLineW(canvas, paint, left + 4, frameVCT,
				right - 4);
		Widget_Common.getInstance().drawLineW(canvas, paint, left + 4, frameVC,
				right - 4);
		Widget_Common.getInstance().drawLineH(canvas, paint, frameHC,
				frameVCT + 4, frameVC);

		Tool.getInstance().drawRectString(getAnswerInfo().info, left, top,
				right - left, frameVCT - top, canvas, paint, -1,
				-16777216, 0);

		RectTextInfo.getInstance().onDraw(getAnswerInfo().title, canvas, paint,
				left + 20, frameVCT + 20, frameHC - 20, frameVC - 20,
				1, 1, -1,
				-16777216);

		/* 右侧栏 */
		int rh = (frameVC - frameVCT - 66) / 4;
		// rh splits the option column into four rows: with VIEW_HEIGHT 480, frameVC is 400 and
		// frameVCT 90, so each row is (400 - 90 - 66) / 4 = 61 px.
		for (int i = 0; i < getAnswerInfo().options.length; i++) {
			RectTextInfo.getInstance().onDraw(rightTitleText[i], canvas, paint,
					frameHC + 16, frameVCT + 10 + i * rh, right - 10,
					frameVCT + 10 + (i + 1) * rh, 0,
					1, -1, -16777216);
			RectTextInfo.getInstance().onDraw(getAnswerInfo().options[i][1],
					canvas, paint, frameHC + 40, frameVCT + 10 + i * rh, right
							- 10, frameVCT + 10 + (i + 1) * rh,
					1, 1, -1,
					-16777216);
		}

		/* draw botton */
		rh = (right - left) / 4;
		// rh now holds a quarter of the frame width; each button is centred in its quarter,
		// matching the hit test in checkBottonIndex.
		for (int i = 0; i < rightTitleText.length; i++)
			Tool.getInstance().drawRectBitmapString(
					botton[bottonIndex == i ? 1 : 0], rightTitleText[i],
					left + rh * i + ((rh - bottonW)) / 2,
					frameVC + ((bottom - frameVC - bottonH)) / 2, canvas, paint,
					-1, -16777216, 26);
	}

	private AnswerInfo getAnswerInfo() {
		if (answerinfo == null)
			answerinfo = new AnswerInfo();
		return answerinfo;
	}

	private XmlSpriteInfo getLoading() {
		if (spriteXml == null)
			spriteXml = new XmlSpriteInfo("load", "loading.dat");
		return spriteXml;
	}

	/**
	 * Current question; each options entry holds the code to send first and the shown text second.
	 */
	private class AnswerInfo {
		String info;
		int questionId;
		String title;
		String[][] options;

		private void reset(String info, byte questionType, int questionId,
				String title, String options) {
			this.info = info;
			this.questionId = questionId;
			this.title = title;
			praseOption(options);
		}

		/**
		 * Splits on ';' into options and each on '|' into fields, prefixing the second field with
		 * '、': "1|yes;2|no" becomes {"1", "、yes"} and {"2", "、no"}.
		 */
		private void praseOption(String allOption) {
			String[] options = allOption.split("\\;");
			this.options = new String[options.length][];
			for (int i = 0; i < options.length; i++) {
				this.options[i] = options[i].split("\\|");
				if (this.options[i].length > 1)
					this.options[i][1] = "、" + this.options[i][1];
			}
		}

		public void Release() {
			title = null;
			options = null;
			info = null;
		}
	}
}
