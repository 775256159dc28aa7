/*
 * A WebView whose only change is turning on JavaScript in the constructor, so every instance runs
 * page scripts.
 */
package com.ralnevan.android.jp.widget;

import android.content.Context;
import android.webkit.WebView;

/**
 * The WebView of the JP dialogs. JavaScript is on, since the pages answer through javascript:
 * calls such as can_launch() and layout_portrait().
 */
public class JPUIWebView extends WebView {

    public JPUIWebView(Context context) {
        super(context);
        getSettings().setJavaScriptEnabled(true);
    }
}
