/*
 * Runs the main menu scene. dataInit loads the menu artwork and lays out four buttons in a row.
 * onDraw draws them and rebuilds their touch areas on every frame. onTouchEvent highlights a
 * button while it is pressed and runs its action on release. The scene also registers itself as
 * the user model's listener, so server replies arrive in callResponseEvent and callTypeEvent and
 * move the game to the next scene. menu_Index is shared by touch handling and drawing: touch sets
 * it, onDraw highlights that button, and a release resets it to -1.
 */
package elnofen.scene.menu;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;

import cn.ralnevan.g13000203.NetGameActivity;

import elnofen.channel.ChannelData;
import elnofen.channel.ChannelType;
import elnofen.data.Data;
import elnofen.model.RoleModel;
import elnofen.model.SceneEventListener;
import elnofen.model.SceneModel;
import elnofen.model.UserModel;
import elnofen.music.MusicPlayer;
import elnofen.network.NetWorker;
import elnofen.scene.game.Scene_GameMain;
import elnofen.scene.role.Scene_RoleList;
import elnofen.scene.serverlist.Scene_ServerList;
import elnofen.tool.Tool;
import elnofen.view.ViewUnit;
import elnofen.view.widget.Widget_Alert;
import elnofen.view.widget.Widget_UserBack;

public class Scene_MainMenu implements ViewUnit, SceneEventListener {

	static Scene_MainMenu instance = null;

	/**
	 * Creates the shared instance on the first call and returns that same object afterwards. The
	 * public constructor still allows separate instances, which is how the help scene returns
	 * here.
	 */
	public static Scene_MainMenu getInstance() {
		if (instance == null) {
			instance = new Scene_MainMenu();
		}
		return instance;
	}

	/**
	 * Slot layout as used by onDraw: 0-3 are the pressed labels, 7-10 the normal labels, 14 the
	 * normal button frame, 15 the pressed frame and 16 the title image.
	 */
	Bitmap[] bitmap = null;
	Bitmap neice = null;
	/**
	 * Holds -1 while no button is pressed. Otherwise it is the index of the button under the
	 * finger.
	 */
	int menu_Index = 0;
	int menuCount = -1;
	int menuLength = 0;
	int offsetX = 0;
	int setX = 0;
	int setY = 0;
	int startX = 0;
	int startY = 0;

	int bFlyCount = 4;
	Bitmap[] imgBFly = null;
	int sFlyCount = 4;
	Bitmap[] imgSFly = null;

	int actionCount = 2;
	Bitmap[] imgAction = null;

	int drawX = 0;
	int drawY = 0;
	int count = 0;
	int mCount = 0;
	/**
	 * Vertical bob offset for the figure, stepped by gameLogic and added to its y in onActionDraw.
	 */
	int montY = 0;

	/**
	 * X positions of the two cloud copies. They move right and wrap in gameLogic.
	 */
	int cloudX0 = 0;
	int cloudX1 = 0;

	int bflyIndex = 0;
	int sflyIndex = 0;

	public Scene_MainMenu() {

	}

	/**
	 * One hit area per button. onDraw rewrites them on every frame, so touches only match after at
	 * least one draw.
	 */
	Rect[] rect = null;

	/**
	 * Clears the session id and sequence number so the new connection starts fresh. It then
	 * connects to the configured server on port 9000 and returns whether the connection succeeded.
	 */
	public boolean DealNetData() {
		NetWorker.net_SessionID = "";
		NetWorker.net_SequenceID = 0;
		return NetWorker.getInstance().creatConnection(Data.strServerIP, 9000);
	}

	@Override
	public void callResponseEvent(int actionID) {
		// Action 61301 goes straight to the game when enter_Type is 0 and reconnects otherwise.
		// Action 61104 releases network data before showing the server list. Any other ID is
		// ignored.
		switch (actionID) {
		case 61110:
			UserModel.getInstance().readUserData(ChannelType.loginType);

			break;
		case 61301:
			if (SceneModel.getInstance().enter_Type == 0) {
				NetGameActivity.instance
						.changeCurScene(new Scene_GameMain());
			} else {
				DealNetData();
			}
			break;

		case 61201:
			NetGameActivity.instance.changeCurScene(new Scene_RoleList());
			break;
		case 61104:
			NetWorker.getInstance().releaseData();
			NetGameActivity.instance.changeCurScene(new Scene_ServerList());
			break;
		}

	}

	@Override
	public void dataInit() {
		try {
			Data.setViewID((byte) 2);
			UserModel.getInstance().readGameUserState();
			// Registers this scene as the listener, so replies to the commands sent below come
			// back to callResponseEvent.
			UserModel.getInstance().setSceneListener(this);
			menu_Index = -1;
			menuCount = 4;
			rect = null;
			rect = new Rect[menuCount];
			for (int i = 0; i < menuCount; i++) {
				rect[i] = new Rect();
			}
			// There are 19 slots. Slots 17 and 18 are filled from files 27 and 26, and every other
			// slot from the file with its own index.
			bitmap = new Bitmap[19];
			// 初始化背景
			Widget_UserBack.getInstance().Init((byte) -2);
			for (int i = 0; i < bitmap.length; i++) {
				if (i == 17) {
					bitmap[i] = Tool.getInstance().loadBitmap("menu/" + 27 + ".png");
				} else if (i == 18) {
					bitmap[i] = Tool.getInstance().loadBitmap("menu/" + 26 + ".png");
				} else {
					bitmap[i] = Tool.getInstance().loadBitmap("menu/" + i + ".png");
				}
			}
			neice = Tool.getInstance().loadBitmap("menu/neice.png");

			// 动画资源
			imgBFly = new Bitmap[bFlyCount];
			for (int i = 0; i < bFlyCount; i++) {
				imgBFly[i] = Tool.getInstance().loadBitmap("menu/bfly" + i + ".png");
			}

			imgSFly = new Bitmap[sFlyCount];
			for (int i = 0; i < sFlyCount; i++) {
				imgSFly[i] = Tool.getInstance().loadBitmap("menu/sfly" + i + ".png");
			}

			imgAction = new Bitmap[actionCount];
			for (int i = 0; i < actionCount; i++) {
				imgAction[i] = Tool.getInstance().loadBitmap("menu/" + (29 + i) + ".png");
			}

			// Splits the width left over by the frame into four equal steps and starts half a step
			// in. For example, an 800-wide view and a 200-wide frame give offsetX 150 and startX
			// 75, so the buttons sit at x 75, 225, 375 and 525.
			offsetX = (Data.VIEW_WIDTH - bitmap[15].getWidth()) / menuCount;
			startX = offsetX / 2;
			startY = (Data.VIEW_HEIGHT - bitmap[15].getHeight()) / 2 + 100;
			RoleModel.getInstance().Release();
			// Offsets that centre an 800x480 layout on the real view. For example, an 854-wide
			// view gives drawX 27.
			drawX = (Data.VIEW_WIDTH - 800) / 2;
			drawY = (Data.VIEW_HEIGHT - 480) / 2;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void dataRelease() {
		try {
			for (int i = 18; i >= 0; i--) {
				bitmap[i] = null;
			}

			for (int i = 0; i < bFlyCount; i++) {
				imgBFly[i] = null;
			}

			for (int i = 0; i < sFlyCount; i++) {
				imgSFly[i] = null;
			}

			for (int i = 0; i < actionCount; i++) {
				imgAction[i] = null;
			}

			neice = null;
			Widget_UserBack.getInstance().Release();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Asks before quitting. "Yes" ends the game, stops all music and exits the process. "No" only
	 * closes the dialog.
	 */
	public void dialogShow() {
		try {
			AlertDialog.Builder builder = new AlertDialog.Builder(NetGameActivity.instance);
			builder.setTitle("龙之三国").setMessage("是否退出游戏?");
			builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					NetGameActivity.instance.Exit_Game();
					MusicPlayer.getInstance().stopAllMusic(-1);
					System.exit(0);
					dialog.dismiss();
				}
			});

			builder.setNegativeButton("否", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			AlertDialog processBuy = builder.create();
			processBuy.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void gameLogic() {
		try {
			count++;
			cloudX0 += 2;
			if (cloudX0 > Data.VIEW_WIDTH + 430) {
				cloudX0 = -630;
			}
			cloudX1 += 4;
			if (cloudX1 > Data.VIEW_WIDTH + 430) {
				cloudX1 = -630;
			}
			if (count > 2) {
				mCount++;
				if (mCount > 5) {
					montY--;
					if (montY < 0) {
						montY = 0;
						mCount = 0;
					}
				}
				if (mCount < 5) {
					montY++;
				}

				bflyIndex++;
				if (bflyIndex > 3) {
					bflyIndex = 0;
				}
				sflyIndex++;
				if (sflyIndex > 3) {
					sflyIndex = 0;
				}
				count = 0;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Connects first and shows a failure alert if that does not work. On success it stores the
	 * name and password, sets the user type to 2 and sends the login command for the current
	 * channel login type.
	 */
	public void loginPlatform(String pwd, String name) {
		if (!DealNetData()) {
			Widget_Alert.getInstance().addInfo((byte) 0, "登陆失败", "服务器联结失败");
		} else {
			UserModel.getInstance().setSceneListener(this);
			UserModel.getInstance().strUserName = name;
			UserModel.getInstance().strPassword = pwd;
			UserModel.getInstance().isSavePwd = true;
			Data.GameUser_Type = 2;
			UserModel.getInstance().sendLoginCommand(
					ChannelData.loginMenuType[ChannelType.loginType], name, pwd, "",
					"Nokia7610", "v1.0.8", 1001, 15, 2);
		}
	}

	@Override
	public void onDraw(Canvas canvas, Paint paint) {
		try {
			Widget_UserBack.getInstance().onDraw(canvas, paint);
			if (bitmap != null && bitmap[16] != null) {
				canvas.drawBitmap(bitmap[16], (Data.VIEW_WIDTH - bitmap[16].getWidth()) >> 1, 50, paint);
			}
			setX = startX;
			for (int i = 0; i < menuCount; i++) {
				if (bitmap == null || bitmap[i] == null) {
					break;
				}
				if (rect != null && rect[i] != null) {
					// Each hit area is one step wide and 190 pixels tall, starting at the button's
					// top-left corner.
					rect[i].set(setX, startY, setX + offsetX, startY + 190);
				}
				if (i == menu_Index) {
					if (bitmap != null && bitmap[15] != null) {
						canvas.drawBitmap(bitmap[15], setX, startY + 10, paint);
					}
					if (bitmap != null && bitmap[i] != null) {
						switch (menuCount) {
						case 4:
							canvas.drawBitmap(bitmap[i], setX + 13, startY + 32, paint);
							break;
						default:
							break;
						}
					}
				} else {
					if (bitmap != null && bitmap[14] != null) {
						canvas.drawBitmap(bitmap[14], setX, startY, paint);
					}
					if (bitmap != null && bitmap[i + 7] != null) {
						switch (menuCount) {
						case 4:
							canvas.drawBitmap(bitmap[i + 7], setX + 13, startY + 22, paint);
							break;
						default:
							break;
						}
					}
				}
				setX += offsetX;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Places the two fly animations and the bobbing figure at fixed offsets from the right edge of
	 * the centred 800x480 area. It draws the same cloud image twice, on two rows, at the two
	 * scrolling x positions.
	 */
	void onActionDraw(Canvas canvas, Paint paint) {
		try {

			if (imgBFly != null && imgBFly[bflyIndex] != null) {
				canvas.drawBitmap(imgBFly[bflyIndex], Data.VIEW_WIDTH - drawX - 80, 100 + drawY, paint);
			}

			if (imgSFly != null && imgSFly[sflyIndex] != null) {
				canvas.drawBitmap(imgSFly[sflyIndex], Data.VIEW_WIDTH - drawX - 40, 120 + drawY, paint);
			}

			if (imgAction != null && imgAction[1] != null) {
				canvas.drawBitmap(imgAction[1], Data.VIEW_WIDTH - drawX - 220, 80 + montY + drawY, paint);
			}

			if (imgAction != null && imgAction[0] != null) {
				canvas.drawBitmap(imgAction[0], cloudX0, 100 + drawY, paint);
				canvas.drawBitmap(imgAction[0], cloudX1, 290 + drawY, paint);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onTouchEvent(MotionEvent event) {
		try {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
			case MotionEvent.ACTION_MOVE:
				int x1 = (int) event.getX();
				int y1 = (int) event.getY();
				for (int i = 0; i < menuCount; i++) {
					if (rect == null || rect[i] == null) {
						continue;
					}
					if (rect[i].contains(x1, y1)) {
						menu_Index = i;
						break;
					}
				}
				break;
			case MotionEvent.ACTION_UP:
				int x = (int) event.getX();
				for (int i = 0; i < menuCount; i++) {
					if (rect == null || rect[i] == null) {
						continue;
					}
					if (rect[i].contains(x, 0)) {
						menu_Index = i;
						break;
					}
				}
				// The first two buttons check for an emulator first. If one is detected, the
				// dialog's button and a cancel both close the activity and exit. The break skips
				// the action and leaves menu_Index as it is.
				if (menu_Index == 0 || menu_Index == 1) {
					System.out.println("判断-->" + NetGameActivity.instance.volt + ":"
							+ NetGameActivity.instance.temp);
					NetGameActivity.instance.isEmulator = NetGameActivity.instance.isEmulator(
							NetGameActivity.instance.volt, NetGameActivity.instance.temp);
					if (NetGameActivity.instance.isEmulator) {
						AlertDialog.Builder builder = new AlertDialog.Builder(NetGameActivity.instance);
						builder.setTitle("龙之三国").setMessage("本游戏不支持模拟器登陆！");
						builder.setPositiveButton("退出", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								NetGameActivity.instance.finish();
								System.exit(0);
							}
						});
						builder.setOnCancelListener(new DialogInterface.OnCancelListener() {

							@Override
							public void onCancel(DialogInterface dialog) {
								NetGameActivity.instance.finish();
								System.exit(0);
							}
						});
						AlertDialog processBuy = builder.create();
						processBuy.show();
						break;
					}
				}

				// The switch value is the constant 15, so this branch runs onTouchEvent_15.
				switch (15) {
				case 1:
				case 15:
					onTouchEvent_15(event);
					break;

				case 13:
					onTouchEvent_13(event);
					break;

				case 18:
					onTouchEvent_18(event);
					break;
				default:
					onTouchEvent_default(event);
					break;
				}
				// Clears the highlight after the action, so the next frame draws every button as
				// normal.
				if (menu_Index >= 0) {
					menu_Index = -1;
				}
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void onTouchEvent_default(MotionEvent event) {
		switch (menu_Index) {
		case 0:
			NetGameActivity.instance.changeCurScene(new Scene_Login());
			break;
		case 1:
			NetGameActivity.instance.changeCurScene(new Scene_Register());
			break;
		case 2:
			NetGameActivity.instance.changeCurScene(new Scene_MenuHelp());
			break;
		case 3:
			dialogShow();
			break;
		}
	}

	private void onTouchEvent_13(MotionEvent event) {
		switch (menu_Index) {
		case 0:
			NetGameActivity.channelmgr.login(0);
			break;
		case 1:
			NetGameActivity.channelmgr.switchID();
			break;
		case 2:
			NetGameActivity.instance.changeCurScene(new Scene_MenuHelp());
			break;
		case 3:
			dialogShow();
			break;
		}
	}

	/**
	 * Buttons 0 and 1 call the channel manager, button 2 opens help and button 3 asks before
	 * quitting.
	 */
	private void onTouchEvent_15(MotionEvent event) {
		switch (menu_Index) {
		case 0:
			NetGameActivity.channelmgr.login(0);
			break;
		case 1:
			NetGameActivity.channelmgr.enter();
			break;
		case 2:
			NetGameActivity.instance.changeCurScene(new Scene_MenuHelp());
			break;
		case 3:
			dialogShow();
			break;
		}
	}

	/**
	 * Lays out five entries, with exit at index 4.
	 */
	private void onTouchEvent_18(MotionEvent event) {
		switch (menu_Index) {
		case 0:
			Data.isShowLoading = true;
			// 一键登陆
			if (Data.GameUser_Type == 0) {
				Data.GameUser_Type = 0;
				DealNetData();
				if (!UserModel.getInstance().sendUserLogin(this)) {
					Widget_Alert.getInstance()
							.addInfo((byte) 0, "警告", "您未成功登陆过游戏,无法快速登陆!");
				}
			} else {
				DealNetData();
				UserModel.getInstance().sendUserEasyRegister((byte) 4, "", "Nokia7610", "v1.0.8", 1001, 15, 2);
			}
			break;
		case 1:
			NetGameActivity.instance.changeCurScene(new Scene_Login());
			break;
		case 2:
			NetGameActivity.instance.changeCurScene(new Scene_Register());
			break;
		case 3:
			NetGameActivity.instance.changeCurScene(new Scene_MenuHelp());
			break;
		case 4:
			dialogShow();
			break;
		}
	}

	public void callTypeEvent(byte event) {
		switch (event) {
		}
	}

	@Override
	public void callTypeEvent(byte actionID, String error) {
		Widget_Alert.getInstance().addInfo((byte) 0, "提示", error);
		Data.isShowLoading = false;
	}

}
