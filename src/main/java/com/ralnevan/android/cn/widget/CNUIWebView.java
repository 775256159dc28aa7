/*
 * Sets up everything in the constructor. Every instance runs JavaScript and accepts focus, also in
 * touch mode; otherwise it behaves as a plain WebView.
 */
package com.ralnevan.android.cn.widget;

import android.content.Context;
import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 * The web view of the SDK's CN screens (web dialog, login process, portal, slide dialog): the
 * platform pages run JavaScript and have input fields.
 */
public class CNUIWebView extends WebView {

    public CNUIWebView(Context context) {
        super(context);
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        // lets the input fields of the pages take the keyboard
        setFocusable(true);
        setFocusableInTouchMode(true);
    }
}
