/*
 * Calls the IWifiConnected listener whenever a connectivity broadcast arrives while Wi-Fi is
 * connected. Create the receiver, set the listener with setIWifiConnected, then register it on an
 * activity through registerNetWorkChangeReceiver. The Wi-Fi test itself is
 * NetworkUtils.isWifiAvailable.
 */
package com.ralnevan.android.cn.autoupdate;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.ralnevan.android.utils.MLog;

/**
 * Tells the listener when the device gets onto Wi-Fi, so that an update the player put off can be
 * downloaded then.
 */
public class ConnectionChangeReceiver extends BroadcastReceiver {

	private static final String TAG = "ConnectionChangeReceiver";

	public interface IWifiConnected {
		public void wifiConnected();
	}

	private IWifiConnected iWifiConnected;

	@Override
	public void onReceive(Context context, Intent intent) {
		// The current Wi-Fi state is checked rather than the intent's extras, so every
		// connectivity broadcast that arrives while Wi-Fi is up calls the listener again.
		if (NetworkUtils.isWifiAvailable(context)) {
			MLog.d(TAG, "wifi connected");
			if (iWifiConnected != null) {
				iWifiConnected.wifiConnected();
			}
		}
	}

	public void setIWifiConnected(IWifiConnected iWifiConnected) {
		this.iWifiConnected = iWifiConnected;
	}

	public static void registerNetWorkChangeReceiver(Activity activity, ConnectionChangeReceiver receiver) {
		IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
		activity.registerReceiver(receiver, filter);
	}
}
