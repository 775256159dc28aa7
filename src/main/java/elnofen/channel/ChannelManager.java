package elnofen.channel;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;

import cn.ralnevan.g13000203.NetGameActivity;
import cn.ralnevan.g13000203.R;

import com.ralnevan.android.LoginController;
import com.ralnevan.android.Platform;
import com.ralnevan.android.Ralnevan;
import com.ralnevan.android.cn.GlobalVAR;
import com.ralnevan.android.social.common.Service;
import com.sydelix.mmpay.MMPayActivity;

import elnofen.data.DebugConfig;
import elnofen.model.UserModel;
import elnofen.scene.menu.Scene_MainMenu;
import elnofen.view.FrameView;
import elnofen.view.widget.Widget_ReCharge;

import java.util.Random;

/**
 * 渠道管理: the game's glue to the platform SDK (com.ralnevan.android). The channel id is the
 * one the activity is built for (15).
 */
public class ChannelManager implements Ralnevan.PlatformListener {
	public String gameServer = null;
	public int gameServerPort = 0;

	private Activity activity = null;
	private int channelID = 0;
	// true while a game login that came through the platform waits for 61102
	private boolean isChannelLogin = false;
	private Bitmap enterBitmap = null;

	public ChannelManager(Activity activity, int channelID) {
		this.activity = activity;
		this.channelID = channelID;
		Ralnevan.registerRalnevanResource(activity, R.class.getName());
		try {
			Resources res = activity.getResources();
			Ralnevan.initialize(Ralnevan.Region.CN, Ralnevan.getPlatformEnvironment(activity, R.xml.init),
					res.getString(R.string.platform_consumer_key), res.getString(R.string.platform_consumer_secret),
					res.getString(R.string.platform_app_id), activity);
		} catch (Exception e) {
			e.printStackTrace();
		}
		Ralnevan.addPlatformListener(this);
	}

	public void init(FrameView frameView) {
		activity.setContentView(frameView);
	}

	public void setCurrentActivity() {
		Ralnevan.setCurrentActivity(activity);
	}

	public void resume() {
		Ralnevan.onResume();
	}

	public void pause() {
		Ralnevan.onPause();
	}

	public void restart() {
		Ralnevan.onRestart();
	}

	public void destroy() {
		Ralnevan.removePlatformListener(this);
		Ralnevan.onStop();
	}

	/**
	 * 0: 平台登陆, then the game server's login; 1: the game server accepted it (UserModel 61102).
	 */
	public void login(int type) {
		if (type == 0 && !(NetGameActivity.instance.frameView.currentView instanceof Scene_MainMenu)) {
			// 更换角色 (Scene_GameMain 61207): the accepted account logs in again on the current connection
			UserModel user = UserModel.getInstance();
			user.sendLoginCommand(ChannelData.loginMenuType[ChannelType.loginType], user.strUserName,
					user.strPassword, "", "Nokia7610", "v1.0.8", 1001, 15, 2);
		} else if (type == 0) {
			String userId = Platform.getInstance().getUserId();
			if (userId != null) {
				onLoginComplete(userId);
			} else {
				Ralnevan.checkLoginStatus();
			}
		} else {
			isChannelLogin = false;
			// 61102 arrives on the socket thread; the SDK hides its splash with the UI thread's handler
			activity.runOnUiThread(new Runnable() {
				public void run() {
					Ralnevan.hideSplashScreen();
				}
			});
			UserModel user = UserModel.getInstance();
			if (user.login_UpdateAble == 4) {
				if (user.getSceneEventListener() != null)
					user.getSceneEventListener().callTypeEvent(user.login_UpdateAble, user.login_Info);
				return;
			}
			user.writeMBGtoken(user.login_PassWord);
			user.writeUserData(user.strUserName, user.strPassword, user.isSavePwd);
			user.sendServerList(user.login_UserName);
		}
	}

	public boolean checkResult() {
		return isChannelLogin;
	}

	public void switchID() {
		try {
			LoginController.getInstance().logout();
		} catch (Exception e) {
			e.printStackTrace();
		}
		Platform.getInstance().setUserId(null);
		Ralnevan.checkLoginStatus();
	}

	public void enter() {
		Service.launchPortalApp(new Service.OnDialogComplete() {
			public void onDismiss() {
				DebugConfig.DEBUG("portal closed");
			}
		});
	}

	public void drawEnterButton(Canvas canvas, int x, int y, Paint paint) {
		if (enterBitmap == null) {
			enterBitmap = BitmapFactory.decodeResource(activity.getResources(), R.drawable.mbga_icon);
		}
		if (enterBitmap != null) {
			canvas.drawBitmap(enterBitmap, x, y, paint);
		}
	}

	/**
	 * 充值: the platform's carrier billing (MMPayActivity) buys the row's amount (cardAnt, one of
	 * the amounts 1, 2, 5, 10, 15 that have pay codes) once, for an order of the platform user.
	 */
	public void buyYuanbao(Widget_ReCharge.ChargeMsg chargeMsg) {
		Intent intent = new Intent(activity, MMPayActivity.class);
		intent.putExtra("onum", "1");
		intent.putExtra("amount", chargeMsg.getCardAnt());
		intent.putExtra("orderid", Platform.getInstance().getUserId() + "-" + System.currentTimeMillis());
		intent.putExtra("payrandid", Integer.toString(new Random().nextInt(100000000)));
		activity.startActivityForResult(intent, GlobalVAR.ALLIANCE_REQUEST_CODE);
	}

	public void onSplashComplete() {
	}

	public void onLoginRequired() {
		DebugConfig.DEBUG("platform login required");
		// the platform session of the user is over (e.g. ended on the web): the SDK logs out too,
		// and the next login asks the platform
		if (Platform.getInstance().getUserId() != null) {
			try {
				LoginController.getInstance().logout();
			} catch (Exception e) {
				e.printStackTrace();
			}
			Platform.getInstance().setUserId(null);
		}
	}

	public void onLoginCancel() {
		DebugConfig.DEBUG("platform login cancelled");
	}

	public void onLoginComplete(String userId) {
		Ralnevan.registerTick();
		if (NetGameActivity.instance.frameView.currentView instanceof Scene_MainMenu) {
			String token = "";
			try {
				token = LoginController.getInstance().getCredentials().getToken();
			} catch (Exception e) {
				e.printStackTrace();
			}
			isChannelLogin = true;
			((Scene_MainMenu) NetGameActivity.instance.frameView.currentView).loginPlatform(token, userId);
		}
	}

	public void onLoginError(com.ralnevan.android.Error error) {
		DebugConfig.DEBUG("platform login error " + error.getCode() + ":" + error.getDescription());
	}
}
