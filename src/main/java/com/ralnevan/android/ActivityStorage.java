/*
 * Holds one activity reference in a lazily created shared instance; setCurrent replaces it, and
 * getCurrent returns whatever was last set, which is null until the first setCurrent.
 */
package com.ralnevan.android;

import android.app.Activity;

/**
 * Holds the activity the SDK currently works with: dialogs, web views and intents are created on
 * it.
 */
public class ActivityStorage {
    private static ActivityStorage sInstance = null;

    private Activity mCurrent = null;

    public static synchronized ActivityStorage getInstance() {
        if (sInstance == null) {
            sInstance = new ActivityStorage();
        }
        return sInstance;
    }

    public Activity getCurrent() {
        return mCurrent;
    }

    public void setCurrent(Activity activity) {
        mCurrent = activity;
    }
}
