/*
 * Singleton that drives the startup update check. DealMain creates the local update folder, checks
 * network settings through VPNSetting, and either records error 1 or creates an UpdateNetModel
 * that fetches the version notice. The other methods pass calls on to that model, such as starting
 * the download or reporting progress. callDealOver drops the model, starts music and moves to the
 * main menu. errorState and the timeout pair are plain state that callers read and set.
 */
package elnofen.data.update;

import cn.ralnevan.g13000203.NetGameActivity;

import elnofen.music.MusicPlayer;
import elnofen.scene.menu.Scene_MainMenu;
import elnofen.tool.VPNSetting;

import java.io.File;

public class UpdateMain {
	static UpdateMain instance = null;
	final static String fileUrl = "/sdcard/LongFire/ElnoFen";
	UpdateNetModel updateNet = null;
	/**
	 * -1 means no error. updateError stores codes such as 1 for failed network settings or 3 for a
	 * failed download.
	 */
	public byte errorState = -1;
	long curTime = 0;
	boolean isStart = false;
	final static String xmlUrl = "http://update.example/update/noticeupdate.xml";
	static String apkUrl;

	public static UpdateMain getInstance() {
		if (instance == null) {
			instance = new UpdateMain();
		}
		return instance;
	}

	public void DealMain() {
		try {
			File file = new File(fileUrl + "/update");
			if (!file.exists()) {
				file.mkdirs();
			}
			VPNSetting vs = new VPNSetting();
			if (!vs.isSetOK(NetGameActivity.instance)) {
				updateError((byte) 1);
			} else {
				updateNet = null;
				updateNet = new UpdateNetModel(this);
				updateNet.DealNetUpdate();
			}

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public void DealUpdateMain() {
		if (updateNet != null) {
			updateNet.dealNetMain();
		}
	}

	public void callDealOver() {
		try {
			if (updateNet != null) {
				updateNet = null;
			}
			MusicPlayer.getInstance().playMusic(1,
					true);
			NetGameActivity.instance.frameView.creatLoading();
			NetGameActivity.instance
					.changeCurScene(new Scene_MainMenu());
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public int getProgress(int MAX_VALUE) {
		int value = 0;
		if (updateNet != null) {
			value = updateNet.getProgressBar(MAX_VALUE);
		}
		return value;
	}

	public boolean isTimeOut() {
		if (isStart) {
			long time = (System.currentTimeMillis() - curTime);
			// This times out once more than 30000 ms have passed since setTimeOut(true,
			// startTime).
			if (time > 30000) {
				// 超时
				return true;
			}
		}
		return false;
	}

	public void setTimeOut(boolean isS, long time) {
		isStart = isS;
		curTime = time;
	}

	public void updateError(byte err) {
		try {
			errorState = err;
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public void updateNetStart() {
		try {
			if (updateNet != null) {

				updateNet.startUpdate();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}
