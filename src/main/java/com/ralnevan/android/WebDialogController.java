/*
 * Keeps a single implementation that a region installs through setInstance and that callers reach
 * through getInstance; the abstract methods are the operations that native code drives on it.
 */
package com.ralnevan.android;

import com.ralnevan.android.lang.SDKException;

/**
 * The web view dialog that native code drives (JNIProxy.loadUrlWebviewDialog, showWebviewDialog,
 * dismissWebviewDialog); each region supplies its own.
 */
public abstract class WebDialogController {
    private static WebDialogController sInstance = null;

    public static void setInstance(WebDialogController instance) {
        sInstance = instance;
    }

    public static WebDialogController getInstance() throws SDKException {
        // Until setInstance has been given a non-null instance, every lookup throws SDKException,
        // so the region must install its controller before native code calls in.
        if (sInstance == null) {
            throw new SDKException("WebDialogController is not initialized yet.");
        }
        return sInstance;
    }

    public abstract void loadUrl(String url, LoadUrlOption option) throws SDKException;

    public abstract void show() throws SDKException;

    public abstract void dismiss();

    public abstract void registerResources(int closeButtonId);

    public abstract void handleLaunchingResponse(String url);

    public abstract void handleOutgoingResponse(String url);

    public abstract void handleInAppBillingResponse(String url);

    public abstract void onPause();
}
