/*
 * Draws a loading screen that is repainted on each onDraw call: a black fill, a centred background
 * image, a progress bar that fills a little more each frame and then wraps, a boxed game tip, and
 * a "loading" caption that reveals one more character per frame. Init loads the three images and
 * works out the layout, and it must run before onDraw, which reads those images. Release drops
 * them. Setting the static isReset flag makes the next frame pick a new random tip through
 * resetIndex.
 */
package elnofen.view.widget;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Region;
import android.view.MotionEvent;

import elnofen.data.Data;
import elnofen.tool.Tool;

public class Widget_Loading implements Widget_Unit {
	// △=============================================================================================================
	// 1.变量
	// =============================================================================================================
	Bitmap[] bitTitle = null;
	/**
	 * Matches the three image slots filled in Init and cleared in Release.
	 */
	final byte imgCount = 3;
	/**
	 * Number of characters of strMsg drawn this frame. It cycles from 1 up to the full length.
	 */
	int count = 1;
	/**
	 * Read and cleared by onDraw, so one request triggers exactly one reset of the tip.
	 */
	public static boolean isReset = false;
	String strMsg = "读取中......";
	int loadX = 0, loadY = 0, loadW = 0;
	int msgX = 0, msgY = 0;
	int msgIndex = 0;
	String[] strMsgs = {
			"       游戏内选择设置菜单,可以设置自动加血比例,游戏每日四次刷新世界BOSS,掉落极品物品",
			"       当你死亡选择【虚弱复活】将会出现少量的经验惩罚.",
			"       系统会定期举办【答题活动】参加答题可以让你获得大量经验和物品奖励,是你优先选择的活动.",
			"       点击屏幕右侧【微缩地图】可以方便的打开【世界地图】.",
			"       你可以在【系统按钮】中设置你所常用的法术技能【热键】,让你可以更加轻松的进行游戏.",

			"       【热键设置】：点选你想要更换快捷键的图标,右边会出现可更换的【技能】和【物品】,点击进行更换.",
			"       【答题活动】开始时,界面左侧会出现系统提出的问题,在右边四个选项中选择正确的答案点击.",
			"       【宝物商城】里只需很少的元宝便可购买特殊【技能书】,学到其他玩家不会的技能.",
			"       【装备】根据品质的忧劣分为神器、仙器、道器、宝器、灵器五种.",
			"       【升级】之后可以学习很多新的【技能】",

			"       获得一件自己满意的装备,可以再次为它【强化】使你穿上后更加强大.",
			"       在一件有孔的装备上面【镶嵌】宝石,可以使你的装备附加镶嵌属性.",
			"       可以通过道具商城购买【装备打孔】道具,对装备进行打孔从而镶嵌更多的宝石.",
			"       每天登陆游戏后打开【活动】下的【公告】按钮可以很方便的知道今天有什么好的活动.",
			"       养成好的习惯,登陆后先查看【公告】并参加当前的活动会获得更多的奖励,而且还有惊喜大奖.",

			"       如果你在野外被其他玩家【击杀】,凶手会出现在你的仇人列表里方便你找他复仇.",
			"       时常看看活动里的【排行榜】确定自己的目标,并努力使自己出现在那成为万人瞩目的焦点.",
			"       当你的等级达到一定程度,第一时间记得找【帮派管理员】加入一个【帮派】,在【帮派】中可以结交更多朋友而且可以获得【帮派任务】.",
			"       如果你在【提交任务】后发现没有后续任务,可以打开【任务】里的【可接任务】来查询你现在等级可以接到的任务.",
			"       在游戏世界里多多结交【好友】,在他们获得奖励的时候有可能还有你的一份哦."
	};
	int msgCount = 0;
	/**
	 * Wrapped lines of the current tip. msgCount holds how many of them onDraw draws.
	 */
	String[] tempMsg = null;

	// △=============================================================================================================
	// 2.内部函数
	// =============================================================================================================

	// =============================================================================================================
	// 注释:实现通用接口
	// =============================================================================================================
	@Override
	public void Init() {
		try {
			bitTitle = new Bitmap[imgCount];
			bitTitle[0] = Tool.getInstance().loadBitmap("load/0.jpg");
			bitTitle[1] = Tool.getInstance().loadBitmap("load/1.png");
			bitTitle[2] = Tool.getInstance().loadBitmap("load/2.png");
			loadW = bitTitle[1].getWidth();
			loadX = (Data.VIEW_WIDTH - loadW) / 2;
			// The screen height cancels out, so loadY is always 480 - 110 = 370.
			loadY = Data.VIEW_HEIGHT - (Data.VIEW_HEIGHT - 480 + 110);

			// Equals (W - 800) / 2 + 400. For example, W = 1000 gives 500, the same result as 1000
			// - 100 - 400.
			msgX = Data.VIEW_WIDTH - (Data.VIEW_WIDTH - 800) / 2 - 400;
			msgY = 70;

			// Also runs inside the try, so any failure here is only printed and leaves the fields
			// half set.
			getMsg(msgIndex);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void Release() {

		// The guard makes a repeated call, or a call before Init, do nothing.
		if (bitTitle != null) {
			for (int i = 0; i < imgCount; i++) {
				bitTitle[i] = null;
			}
			bitTitle = null;
		}
	}

	void getMsg(int index) {

		if (index > 4)
			index = 0;
		Paint p = new Paint();
		p.setTextSize(20);
		// Wraps the tip to a width of 370 at text size 20, the same size onDraw uses to draw it.
		tempMsg = Tool.getInstance().StringFormat(strMsgs[index], 370, p);
		msgCount = tempMsg.length;
	}

	@Override
	public void onDraw(Canvas canvas, Paint paint) {
		try {

			// While loading is hidden, the shared progress counter is reset, so the bar starts
			// empty when the screen appears.
			if (!Data.isShowLoading) {
				Data.tempx = 0;
			}

			if (isReset) {
				isReset = false;
				resetIndex();
			}

			// 背景
			paint.setColor(Color.BLACK);
			Tool.getInstance().fillRect(canvas, paint, 0, 0, Data.VIEW_WIDTH,
					Data.VIEW_HEIGHT);
			canvas.clipRect(0, 0, Data.VIEW_WIDTH, Data.VIEW_HEIGHT,
					Region.Op.REPLACE);

			canvas.drawBitmap(bitTitle[0],
					(Data.VIEW_WIDTH - bitTitle[0].getWidth()) / 2,
					(Data.VIEW_HEIGHT - bitTitle[0].getHeight()) / 2, paint);

			// 进度条

			Data.tempx++;
			// The fill width runs from 1 to loadW, then drops back to 0 on the next frame.
			if (Data.tempx > loadW)
				Data.tempx = 0;

			canvas.drawBitmap(bitTitle[1], loadX, loadY, paint);
			// Clips to the current fill width, so only the left part of the filled bar image shows
			// over the empty one.
			canvas.clipRect(loadX, loadY, loadX + Data.tempx, loadY + 38,
					Region.Op.REPLACE);
			canvas.drawBitmap(bitTitle[2], loadX, loadY, paint);
			// Restores the full-screen clip so the text drawn below is not cut to the bar.
			canvas.clipRect(0, 0, Data.VIEW_WIDTH, Data.VIEW_HEIGHT,
					Region.Op.REPLACE);

			paint.setTextSize(26);
			// Places the heading at msgX + (380 - textWidth) / 2, centred within a 380-wide box.
			Tool.getInstance().drawText(
					"游戏提示",
					canvas,
					paint,
					(int) (msgX + 380 - (380 + paint.measureText("游戏提示")) / 2),
					msgY + 33, Color.WHITE, Color.BLACK);
			paint.setColor(Color.WHITE);
			for (int i = 0; i < msgCount; i++) {
				paint.setTextSize(20);
				// Rows are spaced 23 px apart, starting 68 px below msgY.
				Tool.getInstance().drawText(tempMsg[i], canvas, paint,
						msgX + 5, msgY + 68 + i * 23, Color.WHITE, Color.BLACK);
			}

			// With the 9-character caption, a count of 8 draws 9 characters, and on the next frame
			// the count wraps to 1.
			if (count++ >= strMsg.length())
				count = 1;
			paint.setColor(Color.WHITE);
			paint.setTextSize(22);
			canvas.drawText(
					strMsg,
					0,
					count,
					loadX + loadW
							- ((loadW + paint.measureText(strMsg)) / 2), loadY
							+ 25, paint);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// =============================================================================================================
	// 注释:响应按钮事件
	// =============================================================================================================
	@Override
	public void onTouchEvent(MotionEvent event) {

	}

	/**
	 * 重新设置随机帮助
	 */
	public void resetIndex() {

		msgIndex = Tool.getInstance().getRandomNum(0, strMsgs.length);
		getMsg(msgIndex);

	}

}
