/*
 * Role-creation screen: it loads the button and frame bitmaps, lays out fixed rectangles, and
 * draws four job buttons, a name box, a confirm button, a description panel and an animated
 * preview of the chosen job. Touch input picks a job, opens a nickname dialog, checks the name and
 * sends a create-role request through RoleModel. Replies arrive in callResponseEvent, which
 * switches scenes, or in callTypeEvent, which shows an alert. dataInit must run before onDraw and
 * onTouchEvent because every array field starts null, and dataRelease drops them again.
 */
package elnofen.scene.role;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Region;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import cn.ralnevan.g13000203.NetGameActivity;
import cn.ralnevan.g13000203.R;

import elnofen.data.Data;
import elnofen.data.role.XmlSpriteEvent;
import elnofen.data.role.XmlSpriteInfo;
import elnofen.model.RoleModel;
import elnofen.model.SceneEventListener;
import elnofen.model.UserModel;
import elnofen.scene.game.Scene_GameMain;
import elnofen.scene.menu.Scene_MainMenu;
import elnofen.tool.Tool;
import elnofen.view.ViewUnit;
import elnofen.view.widget.Widget_Alert;
import elnofen.view.widget.Widget_LoadShow;
import elnofen.view.widget.Widget_UserBack;

public class Scene_RoleCreat implements ViewUnit, SceneEventListener,
		XmlSpriteEvent {
	/**
	 * Labels drawn left of the name box, each 70 px below the previous one.
	 */
	final String[] strRoleMsg = { "昵称", "职业", "职业介绍" };
	/**
	 * Index matches jobIndex, imgRole and character.
	 */
	final String[] strRole = { "剑豪", "谋士", "猛将", "舞姬" };
	/**
	 * One row of action codes per job, cycled by notifyActionFinish; rows differ in length (5 or
	 * 4), so actionIndex must be reset whenever jobIndex changes.
	 */
	final byte[][] actionType = { { 2, 12, 13, 14, 15 }, { 2, 12, 13, 14 },
			{ 2, 12, 13, 14 }, { 2, 12, 13, 14, 15 } };
	/**
	 * Entries 0-3 are descriptions indexed by jobIndex; entries 4-7 are the weapon lines read as
	 * jobIndex + 4.
	 */
	final String[] jobString = {
			"剑豪：乱世之中，睥睨天下的王者。剑豪乃长剑倚天之豪杰，具备强大的战斗节奏把控能力，个体作战时的平均战斗力也不可小觑，他们攻防兼备，运筹帷幄。是拥有真正王霸之气的指挥者。",
			"谋士：羽扇纶巾谈笑间，樯橹灰飞烟灭。谋士是掌控了天地间的五行元素，可以在谈笑间让敌军化作灰烬的可怕力量。他们的个体生存力虽然略显薄弱，然而一旦进入优秀的队伍，往往将成为决定战斗胜负的强者。",
			"猛将：万军之中，取上将首级如探囊取物耳。冷艳锯如霜，丈八矛似水，画戟方天擎，天下孰可当。猛将乃是冲锋陷阵的万人敌，气血充足、具有强大的生命力。",
			"舞姬：抚琴而歌，人生几何。舞姬向祖先神灵献上战舞之祭，在战争中佑护队友、鼓舞士气，她们精通各种上古的祭文和礼仪舞蹈，为所有参加战斗的队友提供完美的辅助力量和强大的补给回复能力。",
			"善用武器：光剑、巨剑", " 善用武器：法杖、如意", "善用武器：拳套、爪、拐",
			"善用武器：环、扇" };
	Bitmap[] imgData = null;
	Bitmap[] imgRole = null;

	/**
	 * bottonIndex is -1 for no hit, 0-3 for a job button, 4 for the name box and 5 for confirm,
	 * matching the indexes of rect.
	 */
	byte bottonIndex, jobIndex, actionIndex;
	String name = null;
	Rect[] rect = null;
	Rect[] black = null;
	XmlSpriteInfo[] character = null;

	/**
	 * Last touch position; ACTION_UP acts on these values instead of reading the up event's own
	 * coordinates.
	 */
	int tempX = 0, tempY = 0;

	/**
	 * Only these two IDs switch scenes; any other ID is ignored.
	 */
	public void callResponseEvent(int msgID) {
		switch (msgID) {
		case 61301:
			NetGameActivity.instance.changeCurScene(new Scene_GameMain());
			break;
		case 61201:
			NetGameActivity.instance.changeCurScene(new Scene_RoleList());
			break;
		}
	}

	/**
	 * Every type event hides the loading indicator and shows msg in an alert; type_cmd is not
	 * read.
	 */
	public void callTypeEvent(byte type_cmd, String msg) {
		Data.isShowLoading = false;
		Widget_Alert.getInstance().addInfo((byte) 0, "提示", msg);
	}

	/**
	 * Accepts one or more CJK ideographs from U+4E00 to U+9FA5, ASCII letters, digits or
	 * underscores; "Abc_1" passes, while "a b" fails on the space and "" fails because of the +.
	 */
	public boolean checkName(String s) {
		return s.matches("^[\u4e00-\u9fa5A-Za-z0-9_]+$");
	}

	public void dataInit() {
		try {
			Data.setViewID((byte) 8);
			// For GameUser_Type 1 the name box starts with the current role name.
			if (Data.GameUser_Type == 1) {
				name = RoleModel.getInstance().gn_Name;
			}
			{
				Widget_UserBack.getInstance().Init((byte) -1);
				UserModel.getInstance().setSceneListener(this);
				bottonIndex = -1;
				jobIndex = (byte) Tool.getInstance().getRandomNum(0, 4);
				// Seven bitmaps are used by index: 0/1 job button normal/selected, 2/3 preview
				// frame strips, 4/5 confirm normal/pressed, 6 corner ornament.
				imgData = new Bitmap[7];
				for (int i = 0; i < imgData.length; i++) {
					imgData[i] = Tool.getInstance().loadBitmap("role/" + i
							+ ".png");
				}

				imgRole = new Bitmap[4];
				for (int i = 0; i < imgRole.length; i++) {
					imgRole[i] = Tool.getInstance().loadBitmap(
							"role/role" + i + ".png");
				}
			}
			{
				rect = new Rect[6];
				// Buttons take their size from imgData[0]; with a 100x40 image, rect0 is
				// (270,160,370,200), rect1 is (372,160,472,200), rect2 is (270,204,370,244) and
				// rect3 is (372,204,472,244), giving a 2x2 grid with 2 px and 4 px gaps.
				int pixelW = imgData[0].getWidth();
				int pixelH = imgData[0].getHeight();
				rect[0] = new Rect(270, 160, 270 + pixelW, 160 + pixelH);
				rect[1] = new Rect(rect[0].right + 2, rect[0].top,
						pixelW + rect[0].right + 2, rect[0].bottom);
				rect[2] = new Rect(rect[0].left, rect[0].bottom + 4,
						rect[0].right, 4 + pixelH + rect[0].bottom);
				rect[3] = new Rect(rect[1].left, rect[2].top, rect[1].right,
						rect[2].bottom);
				// Name box spans both button columns plus the 2 px gap plus 20 px.
				rect[4] = new Rect(rect[0].left, 101, rect[0].left
						+ rect[0].width() * 2 + 2 + 20, 150);
				rect[5] = new Rect(80, 372, 193, 422);
				black = new Rect[3];
				black[1] = new Rect(242, 302, 530, 416);
				// black[0] serves only as the anchor for the portrait drawn in onDraw.
				black[0] = new Rect(rect[5].left - 15, rect[4].top - 12,
						black[1].right + 12, rect[5].bottom + 5);

				black[2] = new Rect(570, 98, Data.VIEW_WIDTH - 70, 310);
			}
			{
				// Each job's sprite id is its baseEquip entries joined with a trailing comma, e.g.
				// {1,2} gives "1,2,"; passing this makes notifyActionFinish the callback.
				character = new XmlSpriteInfo[4];
				for (int i = 0; i < character.length; i++) {
					String id = "";
					for (int j = 0; j < XmlSpriteInfo.baseEquip[i].length; j++) {
						id += XmlSpriteInfo.baseEquip[i][j] + ",";
					}
					character[i] = new XmlSpriteInfo(this, "user", id);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Bitmaps are not recycled, only dereferenced; sprites are released with Release(false).
	 */
	public void dataRelease() {
		try {
			Widget_UserBack.getInstance().Release();
			name = null;
			if (imgRole != null) {
				for (int i = 0; i < imgRole.length; i++) {
					imgRole[i] = null;
				}
				imgRole = null;
			}
			if (imgData != null) {
				for (int i = 0; i < imgData.length; i++) {
					imgData[i] = null;
				}
				imgData = null;
			}
			if (rect != null) {
				for (int i = 0; i < rect.length; i++) {
					if (rect[i] != null) {
						rect[i] = null;
					}
				}
				rect = null;
			}
			if (black != null) {
				for (int i = 0; i < black.length; i++) {
					if (black[i] != null) {
						black[i] = null;
					}
				}
				black = null;
			}
			if (character != null) {
				for (int i = 0; i < character.length; i++) {
					if (character[i] != null) {
						character[i].Release(false);
						character[i] = null;
					}
				}
				character = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * No per-tick work; the animation advances only through notifyActionFinish.
	 */
	public void gameLogic() {

	}

	public void notifyActionFinish() {
		// Pre-increment then wrap: for job 1 (4 actions), index 3 becomes 4, wraps to 0, and the
		// frame is set to action code 2.
		actionIndex = (byte) ((++actionIndex) >= actionType[jobIndex].length ? 0
				: actionIndex);
		character[jobIndex].setFrameCount(actionType[jobIndex][actionIndex]);
	}

	public void onDraw(Canvas canvas, Paint paint) {
		try {
			// Draw order: back widget, name box, job buttons, labels, confirm, preview, portrait,
			// description.
			Widget_UserBack.getInstance().onDraw(canvas, paint);
			paint.setColor(Color.rgb(53, 56, 61));
			Tool.getInstance().fillRoundRect(canvas, paint, rect[4].left,
					rect[4].top, rect[4].width(), rect[4].height(), 8, 8);
			paint.setColor(Color.WHITE);
			Tool.getInstance().drawRoundRect(canvas, paint, rect[4].left + 2,
					rect[4].top + 2, rect[4].width() - 4, rect[4].height() - 4,
					8, 8);
			if (name != null && name.length() > 0) {
				paint.setTextSize(20);
				paint.setColor(Color.WHITE);
				canvas.drawText(name, rect[4].left + 4, rect[4].top
						+ paint.getTextSize() + 9, paint);
			} else {
				paint.setTextSize(20);
				paint.setColor(Color.rgb(128, 128, 128));
				canvas.drawText("点击输入昵称", rect[4].left + 4, rect[4].top
						+ paint.getTextSize() + 9, paint);
			}
			{
				paint.setTextSize(20);
				for (int i = 0; i < 4; i++) {
					// The selected job gets imgData[1] and black text.
					canvas.drawBitmap(imgData[jobIndex == i ? 1 : 0],
							rect[i].left, rect[i].top, paint);
					if (jobIndex == i) {
						paint.setColor(Color.BLACK);
					} else {
						paint.setColor(Color.rgb(128, 85, 42));
					}
					Tool.getInstance().drawRectString(strRole[i], rect[i],
							canvas, paint, 0);
				}
				for (int i = 0; i < 3; i++) {
					// Labels are right-aligned to the name box using only the first label's width.
					Tool.getInstance().drawText(
							strRoleMsg[i],
							canvas,
							paint,
							rect[4].left
									- (int) paint.measureText(strRoleMsg[0])
									- 10,
							rect[4].top + (int) paint.getTextSize() + 10 + i
									* 70, Color.WHITE, Color.BLACK);
				}
			}
			{
				// The pressed confirm button uses imgData[5], shifted 2 px up and left.
				canvas.drawBitmap(imgData[bottonIndex == 5 ? 5 : 4], rect[5].left
						- (bottonIndex == 5 ? 2 : 0), rect[5].top
						- (bottonIndex == 5 ? 2 : 0), paint);
				Tool.getInstance().drawRectString("确定", rect[5], canvas, paint,
						Color.WHITE, Color.rgb(46, 81, 61), 0);
			}
			{
				paint.setColor(Color.rgb(53, 56, 61));
				Tool.getInstance().fillRoundRect(canvas, paint, black[2].left,
						black[2].top, black[2].width(), black[2].height(), 6, 6);
				paint.setColor(Color.WHITE);
				Tool.getInstance().drawRoundRect(canvas, paint,
						black[2].left + 2, black[2].top + 2,
						black[2].width() - 4, black[2].height() - 4, 6, 6);
				// Each frame strip is drawn at the right end plainly and at the left end through
				// drawRegion with transform code 2.
				canvas.drawBitmap(
						imgData[2],
						black[2].left + black[2].width() - imgData[2].getWidth(),
						black[2].top - 3, paint);
				Tool.getInstance().drawRegion(
						canvas,
						imgData[2],
						0,
						0,
						imgData[2].getWidth(),
						imgData[2].getHeight(),
						2,
						black[2].left,
						black[2].top - 3, paint);
				canvas.drawBitmap(imgData[3], black[2].left + black[2].width()
						- imgData[3].getWidth(), black[2].top + black[2].height()
						- imgData[3].getHeight(), paint);
				Tool.getInstance().drawRegion(canvas, imgData[3], 0, 0,
						imgData[3].getWidth(), imgData[3].getHeight(),
						2, black[2].left,
						black[2].top + black[2].height() - imgData[3].getHeight()
				, paint);

				// Clip is reset to the whole view before and after the sprite so that no earlier
				// clip crops it and its clipping does not reach later drawing.
				canvas.clipRect(0, 0, Data.VIEW_WIDTH, Data.VIEW_HEIGHT,
						Region.Op.REPLACE);
				character[jobIndex].playAnimation(canvas, paint,
						(short) (black[2].left + (black[2].width() >> 1)), 240,
						actionType[jobIndex][actionIndex]);
				canvas.clipRect(0, 0, Data.VIEW_WIDTH, Data.VIEW_HEIGHT,
						Region.Op.REPLACE);
			}
			{
				// Portrait is centred on black[0].left + 78, with its bottom at black[0].top +
				// 172.
				canvas.drawBitmap(imgRole[jobIndex], black[0].left + 78
						- (imgRole[jobIndex].getWidth() >> 1), black[0].top
						+ 172 - imgRole[jobIndex].getHeight(), paint);
				paint.setColor(Color.rgb(53, 56, 61));
				Tool.getInstance().fillRoundRect(canvas, paint, black[1].left,
						black[1].top, black[1].width(), black[1].height(), 5, 5);
				paint.setColor(Color.WHITE);
				Tool.getInstance().drawRoundRect(canvas, paint, black[1].left,
						black[1].top, black[1].width(), black[1].height(), 5, 5);
				if (imgData[6] != null) {
					// corner ornaments, one transform per corner
					Tool.getInstance().drawRegion(
							canvas,
							imgData[6],
							0,
							0,
							imgData[6].getWidth(),
							imgData[6].getHeight(),
							0,
							black[1].right - imgData[6].getWidth(),
							black[1].bottom - imgData[6].getHeight(), paint);
					Tool.getInstance().drawRegion(canvas, imgData[6], 0, 0,
							imgData[6].getWidth(), imgData[6].getHeight(),
							3,
							black[1].left, black[1].top, paint);
					Tool.getInstance().drawRegion(
							canvas,
							imgData[6],
							0,
							0,
							imgData[6].getWidth(),
							imgData[6].getHeight(),
							1,
							black[1].right - imgData[6].getWidth(),
							black[1].top, paint);
					Tool.getInstance().drawRegion(
							canvas,
							imgData[6],
							0,
							0,
							imgData[6].getWidth(),
							imgData[6].getHeight(),
							2,
							black[1].left,
							black[1].bottom - imgData[6].getHeight(), paint);
				}
				{
					paint.setColor(Color.WHITE);
					paint.setTextSize(14);
					// Characters per line: (288 - 6) / 14 gives 20; each character sits in a 14 px
					// cell, with i % width as the column and i / width as the row.
					int width = (int) ((black[1].width() - 6) / paint
							.getTextSize());
					for (int i = 0; i < jobString[jobIndex].length(); i++) {
						canvas.drawText("" + jobString[jobIndex].charAt(i),
								black[1].left + 3 + (i % width)
								* paint.getTextSize(), black[1].top
								+ paint.getTextSize()+3+ (i / width)
								* paint.getTextSize(), paint);
						// After the last character, the weapon line is drawn one row below the
						// last text row.
						if (i >= jobString[jobIndex].length() - 1) {
							canvas.drawText(jobString[jobIndex + 4],
									black[1].left + 3, black[1].top
											+ paint.getTextSize() +3+ (1 + i / width)
											* paint.getTextSize(), paint);
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void onTouchEvent(MotionEvent e) {
		try {
			// Down and move only track the highlight; up performs the action.
			switch (e.getAction()) {
			case MotionEvent.ACTION_DOWN:
			case MotionEvent.ACTION_MOVE:
				tempX = (int) e.getX();
				tempY = (int) e.getY();
				// Leaves bottonIndex at the first rectangle hit, or -1 when none contains the
				// point.
				for (byte i = 0; i < rect.length; i++) {
					if (rect[i].contains(tempX, tempY)) {
						bottonIndex = i;
						break;
					} else {
						bottonIndex = -1;
					}
				}
				Widget_UserBack.getInstance().setBackIndex(
						Widget_UserBack.getInstance()
								.choiceBack(tempX, tempY));
				break;
			case MotionEvent.ACTION_UP:
				// Back goes to the main menu for GameUser_Type 1; otherwise it requests the role
				// list, whose reply 61201 opens Scene_RoleList. The break skips button handling.
				if (Widget_UserBack.getInstance().choiceBack(tempX, tempY)) {
					Data.isShowLoading = true;
					Widget_UserBack.getInstance().setBackIndex(false);
					if(Data.GameUser_Type==1){
						NetGameActivity.instance.changeCurScene(new Scene_MainMenu());
					}else{
						RoleModel.getInstance().setSceneListener(this);
						RoleModel.getInstance().sendRoleList(
								UserModel.getInstance().strUserName,
								UserModel.getInstance().strloginCode);
					}
					break;
				}
				for (byte i = 0; i < rect.length; i++) {
					if (rect[i].contains(tempX, tempY)) {
						bottonIndex = i;
						break;
					} else {
						bottonIndex = -1;
					}
				}
				switch (bottonIndex) {
				case 0:
				case 1:
				case 2:
				case 3:
					// actionIndex is reset because action rows differ in length; index 4 is valid
					// for job 0 but not for job 1.
					jobIndex = bottonIndex;
					actionIndex = 0;
					break;
				case 4:
					showDialog();
					break;
				case 5:
					String msg = null;
					// An empty name or bad characters produce an alert; a valid name sends the
					// create request with the job index, and isNew is 1 only for GameUser_Type 1.
					if (name != null && name.length() > 0) {
						if (checkName(name)) {
							Data.isShowLoading = true;
							String user = UserModel.getInstance().strUserName;
							byte isNew = 0;
							if (Data.GameUser_Type == 1) {
								isNew = 1;
							} else {
								Data.GameRole_Type = 1;
								Widget_LoadShow.getInstance().onRelease();
							}
							RoleModel.getInstance().sendCreateRole(
									user,
									name,
									(byte) 0,
									jobIndex,
									isNew,
									UserModel.getInstance().login_Batch);
							// The reply is handled by callResponseEvent or callTypeEvent.
							RoleModel.getInstance().setSceneListener(this);
						} else {
							msg = "昵称请输入中英文或数字！";
						}
					} else {
						msg = "昵称不能为空";
					}
					if (msg != null && msg.length() > 0) {
						Widget_Alert.getInstance().addInfo((byte) 0, "提示", msg);
					}
					break;
				}
				// Cleared so the pressed highlight disappears after release.
				bottonIndex = -1;
				break;
			}
		} catch (Exception ee) {
			ee.printStackTrace();
		}

	}

	/**
	 * A non-null factory means a dialog is open; showDialog does nothing until a button click
	 * nulls it, so repeated taps do not stack dialogs.
	 */
	LayoutInflater factory = null;
	public void showDialog() {
			if (factory == null) {
				factory = LayoutInflater
						.from(NetGameActivity.instance);
				final View view = factory.inflate(R.layout.dialog, null);
				final EditText text = (EditText) view.findViewById(R.id.text);
				// Nickname input is limited to 7 characters.
				text
						.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
								7) });
				AlertDialog.Builder builder = new AlertDialog.Builder(NetGameActivity.instance);
				builder.setTitle("请输入昵称!");
				builder.setView(view);
				builder.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								// -1 is DialogInterface.BUTTON_POSITIVE; the name is stored
								// without validation, and checking happens on confirm.
								if (whichButton == -1) {
									try {
										name = text.getText().toString();
										factory = null;
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							}
						});
				builder.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
									// -2 is DialogInterface.BUTTON_NEGATIVE; the name is kept
									// unchanged.
									if (whichButton == -2) {
										try {
											factory = null;
										} catch (Exception e) {
											e.printStackTrace();
										}
									}
								}
						});
				// Not cancelable, so only the two buttons close it, and both reset factory.
				builder.setCancelable(false);

				builder.show();
			}
	}
}
