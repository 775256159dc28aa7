/*
 * Forwards the intent this activity was started with to the activity ActivityStorage reports as
 * current, or to the package's launch activity when none is recorded, and then finishes itself so
 * it does not remain on the back stack.
 */
package jp.obtarel.ralnevan.android;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;

import com.ralnevan.android.ActivityStorage;
import com.ralnevan.android.utils.MLog;

public class RalnevanActivity extends Activity {
	protected static final String TAG = "RalnevanActivity";
	
    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Activity topActivity = ActivityStorage.getInstance().getCurrent();
		// The launch intent is copied so its action, data and extras travel on while only the
		// target component is replaced below.
		Intent i = new Intent(getIntent());		
		
		if (topActivity == null) {
			ComponentName component = (getPackageManager().getLaunchIntentForPackage(
					this.getPackageName())).getComponent();
			i.setComponent(component);
		} else {
			i.setClassName(this.getPackageName(), topActivity.getClass().getName());
		}

        MLog.v(TAG, "Invoking intent=" + i.toString());
        MLog.v(TAG, "Intent data=" + i.getDataString());
        MLog.v(TAG, "Intent extras=" + i.getExtras());
        
        if (i.getExtras() != null) {
	        for (String key : i.getExtras().keySet()) {
	        	MLog.v(TAG, key + ":" + String.valueOf(i.getExtras().get(key)));
	        }
        }
		
		if (topActivity!=null) {
			// Storing the intent on the running activity means its getIntent() returns the new
			// data.
			topActivity.setIntent(i);
		}

		startActivity(i);
        finish();
	}
}
