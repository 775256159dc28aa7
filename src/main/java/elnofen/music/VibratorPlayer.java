/*
 * Wraps the system vibrator service for the game activity as a lazily created shared object. The
 * constructor fetches the service from NetGameActivity.instance, so that activity must exist
 * first. stopVibrator cancels vibration and drops both the service and the shared instance, so the
 * next getInstance fetches the service again.
 */
package elnofen.music;

import android.app.Service;
import android.os.Vibrator;

import cn.ralnevan.g13000203.NetGameActivity;

public class VibratorPlayer {
	static VibratorPlayer instance = null;
	Vibrator vibrator = null;

	public static VibratorPlayer getInstance() {
		if (VibratorPlayer.instance == null) {
			VibratorPlayer.instance = new VibratorPlayer();
		}
		return VibratorPlayer.instance;
	}

	public VibratorPlayer() {
		try {
			vibrator = null;
			vibrator = (Vibrator) NetGameActivity.instance
					.getSystemService(Service.VIBRATOR_SERVICE);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * pattern and repeat go straight to Vibrator.vibrate; nothing happens if the service lookup
	 * failed.
	 */
	public void playVibrator(long[] pattern, int repeat) {
		try {
			if (vibrator != null) {
				vibrator.vibrate(pattern, repeat);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public void stopVibrator() {
		try {
			if (vibrator != null) {
				vibrator.cancel();
				vibrator = null;
			}
			if (instance != null) {
				instance = null;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

}
