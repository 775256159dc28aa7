/*
 * Keeps one process-wide stack of activities behind a lazily created instance: push adds an
 * activity, popIfMe removes it only while it is on top, and peek reads the top without removing
 * it, all under the instance lock.
 */
package com.ralnevan.android;

import android.app.Activity;

import java.util.Stack;

/**
 * The SDK's own stack of activities (Ralnevan.pushActivity / popActivity): the one on top becomes
 * the current activity again when the one above it goes away.
 */
public class ActivityStack {
    private static ActivityStack sInstance = null;

    private Stack<Activity> mActivities = new Stack<Activity>();

    public static synchronized ActivityStack getInstance() {
        if (sInstance == null) {
            sInstance = new ActivityStack();
        }
        return sInstance;
    }

    public synchronized void push(Activity activity) {
        mActivities.push(activity);
    }

    /**
     * Pops the top activity only if it is the given one.
     */
    public synchronized void popIfMe(Activity activity) {
        // The check is by identity and only against the top, so with [A, B] on the stack,
        // popIfMe(A) changes nothing.
        if (!mActivities.isEmpty() && mActivities.peek() == activity) {
            mActivities.pop();
        }
    }

    /**
     * @return the top activity, or null when the stack is empty
     */
    public synchronized Activity peek() {
        if (mActivities.isEmpty()) {
            return null;
        }
        return mActivities.peek();
    }
}
