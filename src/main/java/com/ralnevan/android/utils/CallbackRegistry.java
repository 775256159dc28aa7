/*
 * Maps integer request keys, stored as their decimal strings, to callback objects in one
 * process-wide instance. Every method is synchronized, so pushes and lookups from different
 * threads see one consistent map.
 */
package com.ralnevan.android.utils;

import java.util.HashMap;

/**
 * Keeps callback objects while native code works on a request. push returns the key that travels
 * to native code as "request_id" (in its decimal string form); the answer finds the callback again
 * with get, or with pop, which also removes it.
 */
public class CallbackRegistry {
    private static CallbackRegistry sInstance = null;

    /**
     * Starts at 1 and only grows, so a key is not reused until it passes Integer.MAX_VALUE and
     * wraps to negative values.
     */
    private int mNextKey = 1;
    private HashMap<String, Object> mCallbacks = new HashMap<String, Object>();

    public static synchronized CallbackRegistry getInstance() {
        if (sInstance == null) {
            sInstance = new CallbackRegistry();
        }
        return sInstance;
    }

    /**
     * @return the key under which the callback is kept; each push gets a new key
     */
    public synchronized int push(Object callback) {
        int key = mNextKey++;
        // The key is stored as text, so an answer carrying the id as a string, for example "7",
        // finds it without parsing.
        mCallbacks.put(Integer.toString(key), callback);
        return key;
    }

    /**
     * @return the callback kept under the key, or null
     */
    public synchronized Object get(String key) {
        return mCallbacks.get(key);
    }

    /**
     * Removes the callback kept under the key.
     *
     * @return the removed callback, or null
     */
    public synchronized Object pop(String key) {
        // An entry stays in the map until it is removed here, so a callback that is never popped
        // keeps being held.
        return mCallbacks.remove(key);
    }
}
