/*
 * Hosts the game's single Android activity. It sizes a logical 800x480 (or 480-high) view from the
 * display and builds the FrameView. On a fresh start it shows the logo scene; when recreated, it
 * restores the scene from the saved view byte and reconnects. Lifecycle calls go to the static
 * ChannelManager, and music is stopped on pause and stop. A phone-state receiver sets isPhone when
 * the call state reports idle, and checkConnection reads that flag to choose between a full
 * re-login and a plain reconnect.
 */
package cn.ralnevan.g13000203;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.Display;
import android.view.KeyEvent;

import com.ralnevan.android.notification.AbstractRalnevanActivity;

import elnofen.channel.ChannelData;
import elnofen.channel.ChannelManager;
import elnofen.channel.ChannelType;
import elnofen.data.Data;
import elnofen.data.DebugConfig;
import elnofen.model.UserModel;
import elnofen.music.MusicPlayer;
import elnofen.network.NetWorker;
import elnofen.scene.game.Scene_GameMain;
import elnofen.scene.load.Scene_CheckUpdate;
import elnofen.scene.load.Scene_DataLoad;
import elnofen.scene.logo.Scene_Logo;
import elnofen.scene.menu.Scene_Login;
import elnofen.scene.menu.Scene_MainMenu;
import elnofen.scene.menu.Scene_MenuHelp;
import elnofen.scene.menu.Scene_Register;
import elnofen.scene.role.Scene_RoleCreat;
import elnofen.scene.role.Scene_RoleList;
import elnofen.scene.serverlist.Scene_ServerList;
import elnofen.view.FrameView;
import elnofen.view.ViewUnit;

public class NetGameActivity extends AbstractRalnevanActivity {
	public boolean isEmulator;
	/**
	 * Set in onCreate and cleared in Exit_Game.
	 */
	public static NetGameActivity instance = null;
	public FrameView frameView = null;
	private Bundle savedInstanceState = null;
	/**
	 * Created in onCreate; onResume, onPause, onDestroy and onRestart dereference it, so they
	 * depend on onCreate having run first.
	 */
	public static ChannelManager channelmgr = null;
	private BroadcastReceiver receiver = null;
	/**
	 * Set by the phone-state receiver and consumed (reset to false) by checkConnection.
	 */
	private boolean isPhone = false;
	public static int versionCode;

	/**
	 * Returns false in every case, because the if(true) branch assigns the same false the variable
	 * starts with.
	 */
	public static boolean isHaveLoginType() {
		boolean isHave = false;
		if (true) {
			isHave = false;
		}
		return isHave;
	}

	public static boolean isPaused = false;

	@Override
	public void onResume() {
		channelmgr.setCurrentActivity();
		super.onResume();
		channelmgr.resume();

	}

	@Override
	public void onPause() {
		isPaused = true;
		MusicPlayer.getInstance().stopAllMusic(-1);
		super.onPause();
		channelmgr.pause();

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		channelmgr.destroy();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Only "viewKey" is read back by onCreate and onRestart; the session and sequence ids are
		// written but not restored here.
		outState.putByte("viewKey", Data.viewID());
		outState.putString("sessionID", NetWorker.net_SessionID);
		outState.putInt("sequenceID", NetWorker.net_SequenceID);		
		// onRestart uses this field to decide between rerunning onCreate(null) and restoring the
		// saved view.
		this.savedInstanceState = outState;
	}
	
	/**
	 * Acts only for view ids 6, 7, 8 and 10 (server list, role list, role creation, game main in
	 * gotoView). For example, with view 10, state 0 and isPhone true, it takes the full re-login
	 * path in resetConnection and clears the flag. With state 0 and no call, or with state 1, it
	 * reuses the game connection. Other states do nothing.
	 */
	private void checkConnection(byte viewid) {
		switch (viewid) {
		case 6:
		case 7:
		case 8:
		case 10:
			switch (Data.connection_Type_State) {
			case 0:
				// 断线再次连接
				if(isPhone){
					resetConnection(viewid);
					isPhone=false;
				}else{
					resetConnectionGame();
				}
				break;
			case 1:
				resetConnectionGame();
				break;
			default:
				break;
			}
			break;
		default:
			break;
		}
	}

	
	
	private void resetConnection(byte viewid) {
		switch (viewid) {
		case 6:
		{
			resetConnectionGame();
		}
			break;
		case 7:
		case 8: // 创建角色
			// 断线再次连接
			resetConnectionGame();
			break;
		// Marks the user offline and reloads the server address from UserModel before logging in
		// again.
		case 10: // 断线重新登陆
			// 断线再次连接
			Data.isShowLoading = true;// 显示登录动画
			Data.roleLogoutType = -1;// 下线原因
			Data.GameUser_Type = 0;// 设为非在线状态
			UserModel.getInstance().readLinkUrl();
			Data.strServerIP = UserModel.getInstance().serverUrl;
			resetConnectionLogin();
			break;
		default:
			break;
		}
	}

	private boolean resetConnectionGame() {
		return NetWorker.getInstance().resetCreateConnection();
	}

	/**
	 * Clearing the session and sequence ids makes the new login start a fresh session on
	 * Data.strServerIP, port 9000, using the stored user name and password.
	 */
	private void resetConnectionLogin() {
		NetWorker.net_SessionID = "";
		NetWorker.net_SequenceID = 0;
		NetWorker.getInstance().creatConnection(Data.strServerIP,
				9000);
		UserModel.getInstance().sendLoginCommand(
				ChannelData.loginMenuType[ChannelType.loginType],
				UserModel.getInstance().strUserName,
				UserModel.getInstance().strPassword, "", "Nokia7610",
				"v1.0.8", 1001, 15, 2);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		/**获取电池电量和电压**/
		IntentFilter intentfileter= new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
		registerReceiver(mBatteryInfoReceiver, intentfileter);
		channelmgr = new ChannelManager(this, 15);
		// Must run before telePhoneListener, which only registers its receiver when
		// connection_Type_State is 0.
		Data.checkConnectionType(this);
		telePhoneListener();// 开启电话监听程序
		Display display = getWindowManager().getDefaultDisplay();
		getIsMatrix(display.getWidth(), display.getHeight());
		// REAL_WIDTH and REAL_HEIGHT are only assigned in getIsMatrix's non-matrix branch. For
		// example, a 1280x720 display gives REAL_HEIGHT 720, and TRANS_Y = (720-480)/2 = 120.
		if (Math.min(Data.REAL_HEIGHT, Data.REAL_WIDTH) > 480) {
			Data.TRANS_Y = (Data.REAL_HEIGHT - 480) / 2;
		}
		// Keeps the existing view when onCreate is re-entered from onRestart.
		if (frameView == null) {
			frameView = new FrameView(instance);
		}
		// A null bundle means a fresh start, so the logo scene is shown and the channel manager is
		// initialised; otherwise the saved scene is restored and reconnected.
		if (savedInstanceState == null) {
			DebugConfig.DEBUG("初始化~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~");
			setCurrentView();

			channelmgr.init(frameView);
		} else {
			// 重新进入游戏---------------------------
			Data.setViewID(savedInstanceState.getByte("viewKey"));

			gotoView(Data.viewID());
			checkConnection(Data.viewID());
			// 重新进入游戏---------------------------end
		}
	}

	
	public void changeCurScene(ViewUnit scene) {
		// Does nothing for a null scene or after Exit_Game has cleared frameView; the loading flag
		// is raised before every switch.
		if (scene != null && frameView != null) {
			Data.isShowLoading = true;
			frameView.chanageScene(scene);
		}
	}

	/**
	 * Ids 0 to 10 each map to a scene; any other id leaves the current scene in place.
	 */
	private void gotoView(byte view) {
		switch (view) {
		case 0:
			changeCurScene(new Scene_Logo());

			break;
		case 1:
			changeCurScene(new Scene_CheckUpdate());
			break;
		case 3:
			changeCurScene(new Scene_DataLoad());
			break;
		case 2:
			changeCurScene(new Scene_MainMenu());
			break;
		case 9:
			changeCurScene(new Scene_MenuHelp());
			break;
		case 4:
			changeCurScene(new Scene_Login());
			break;
		case 6:
			changeCurScene(new Scene_ServerList());
			break;
		case 7:
			changeCurScene(new Scene_RoleList());
			break;
		case 8:
			changeCurScene(new Scene_RoleCreat());
			break;
		case 10:
			changeCurScene(new Scene_GameMain());
			break;
		case 5:
			changeCurScene(new Scene_Register());
			break;
		default:
			break;
		}
	}
	
	public void telePhoneListener() {
		// Registers at most once per activity, because the receiver is kept in a field, and only
		// when connection_Type_State is 0.
		if (Data.connection_Type_State == 0) {
			if (receiver == null) {
				receiver = new BroadcastReceiver() {
					@Override
					public void onReceive(Context context, Intent intent) {
						if (intent.getAction().equals(
								Intent.ACTION_NEW_OUTGOING_CALL)) {
						} else {
							TelephonyManager tManager = (TelephonyManager) context
									.getSystemService(Context.TELEPHONY_SERVICE);
							switch (tManager.getCallState()) {
							case TelephonyManager.CALL_STATE_IDLE:
								isPhone = true;
								break;
							default:
								break;
							}
						}
					}
				};
				IntentFilter filter = new IntentFilter();
				filter.addAction("android.intent.action.PHONE_STATE");
				registerReceiver(receiver, filter);
			}
		}
	}

	public void setCurrentView() {
		try {
			changeCurScene(new Scene_Logo());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public boolean isEmulator(int width, int height) {
		if (width == 0 && height == 0) {
			return true;
		}
		return false;
	}

	public boolean getIsMatrix(int width, int height) {
		// Matrix mode needs both width < 800 and height < 480. For 480x320, VIEW_SIZE = min(0.6,
		// 0.667) = 0.6, VIEW_SIZE_W = (480-480)/2 = 0 and VIEW_SIZE_H = (320-288)/2 = 16, centring
		// the scaled 800x480 view.
		Data.isMatrix = width < 800 && height < 480;
		if (Data.isMatrix) {
			Data.VIEW_WIDTH = 800;
			Data.VIEW_HEIGHT = 480;
			Data.VIEW_SIZE = Math.min((float) (width / 800.0),
					(float) (height / 480.0));
			Data.VIEW_SIZE_W = (width - Data.VIEW_WIDTH * Data.VIEW_SIZE) / 2.0F;
			Data.VIEW_SIZE_H = (height - Data.VIEW_HEIGHT * Data.VIEW_SIZE) / 2.0F;
		} else {
			// Otherwise no scaling is applied: the real width is used and the logical height stays
			// 480, with isBuffer set when the screen is taller than that.
			Data.REAL_WIDTH = width;
			Data.REAL_HEIGHT = height;
			if (Data.REAL_HEIGHT > 480) {
				Data.isBuffer = true;
			}
			Data.VIEW_WIDTH = Data.REAL_WIDTH;
			Data.VIEW_HEIGHT = 480;
			Data.VIEW_SIZE = 1.0F;
		}

		return Data.isMatrix;
	}

	/**
	 * 退出游戏
	 */
	public void Exit_Game() {
		try {			
			if (frameView != null) {
				frameView.destroyDrawingCache();
				frameView = null;
			}

			if (instance != null) {
				instance = null;
			}

			finish();
			// The null check is needed because the phone receiver exists only when the connection
			// state was 0.
			if (receiver != null) {
				unregisterReceiver(receiver);
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 退出游戏，回到主菜单
	 */
	public void exitGame() {
		// Drops network data and returns to the main menu while keeping the activity alive.
		NetWorker.getInstance().releaseData();
		changeCurScene(new Scene_MainMenu());
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Only back-key presses are forwarded, to FrameView; super is not called, and false is
		// returned for every event.
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			switch (event.getKeyCode()) {
			case KeyEvent.KEYCODE_BACK:
				if (frameView != null) {
					frameView.checkBackEvent();
				}
				break;
			}
		}
		return false;
	}

	@Override
	public void onRestart() {
		super.onRestart();
		channelmgr.restart();
		// With no saved bundle, the whole fresh-start path in onCreate runs again; otherwise the
		// saved view id is restored and the connection checked.
		if(savedInstanceState==null){
			onCreate(null);
		}else{
			Data.setViewID(savedInstanceState.getByte("viewKey"));
		checkConnection(Data.viewID());
		}
		
		// Restarts music track 1 looping after any restart, since onPause and onStop silenced all
		// music.
		MusicPlayer.getInstance().playMusic(
				(byte) (1), true);
	}

	@Override
	public void onStop() {
		super.onStop();
		MusicPlayer.getInstance().stopAllMusic(-1);
		
	}
	//获取电池电量和电量的广播
	public int volt;
	public int temp;
	public BroadcastReceiver mBatteryInfoReceiver=new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
		 if (Intent.ACTION_BATTERY_CHANGED.equals(intent.getAction())) {
//		                    BatteryManager.EXTRA_LEVEL：当前剩余电量。这个值在0到 BatteryManager.EXTRA_SCALE之间 
//		                    BatteryManager.EXTRA_SCALE：最大电池充电值
			            int level = intent.getIntExtra("level", 0); //电量（0-100）
			            // The level is read through the literal key "level", while EXTRA_LEVEL is
			            // read again into status; only volt and temp are stored on the activity.
			            int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100); //获取最大电池充电值 （1-100）
			            int status = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);//当前剩余电量
			            int health =intent.getIntExtra(BatteryManager.EXTRA_HEALTH, -1);//电池健康度
			          int volt =intent.getIntExtra(BatteryManager.EXTRA_VOLTAGE, -1);//电池电压  1000(mv)// 
			         int temp=intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE,-1);//电池温度 350（度）
			         // This writes to the enclosing activity rather than the static instance, which
			         // Exit_Game sets to null; this receiver is never unregistered.
			         NetGameActivity.this.volt=volt;
			         NetGameActivity.this.temp=temp;
			             
			        System.out.println("赋值-->"+volt+":"+temp);
		 }
		}
	};
	
}
