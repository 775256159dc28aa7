/*
 * Shows web pages in a fixed-size, untitled dialog and reports dismissal, page errors and commands
 * sent by the page to native code. Each report is a JSON string passed to JNIProxy.callNative, and
 * its "method" field holds the ordinal of a JNIProxy.NativeFunctions constant. The web view and
 * its client are built in the constructor, so a URL can be loaded before the dialog is shown. The
 * layout container exists only after onCreate, which runs on the first show(), so the web view is
 * attached in showDialog. Commands from the page are split into a name and fragment parameters.
 * Some response types go to the WebDialogController singleton and the rest are only logged.
 */
package com.ralnevan.android.jp;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.ralnevan.android.JNIProxy;
import com.ralnevan.android.LoadUrlOption;
import com.ralnevan.android.Platform;
import com.ralnevan.android.WebDialogController;
import com.ralnevan.android.jp.widget.JPUIWebView;
import com.ralnevan.android.jp.widget.JPWebViewClient;
import com.ralnevan.android.lang.SDKException;
import com.ralnevan.android.utils.MLog;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class JPWebDialog extends Dialog {

    private static final String TAG = "JPWebDialog";
    /**
     * Guards the one-time attach in showDialog, because a view that already has a parent cannot be
     * added to a layout again.
     */
    private boolean hasAddedWebView = false;

    /**
     * Width then height in density-independent units; onCreate multiplies them by the display
     * density.
     */
    static final float[] DIMENSIONS_LANDSCAPE = { 440, 280 };
    static final float[] DIMENSIONS_PORTRAIT = { 280, 440 };
    private LinearLayout mContent;
    private WebView mWebView;
    private JPDialogWebViewClient mWebViewClient;
    private boolean isPortrateLayout;
    private LinearLayout mCloseButtonSet = null;

    /**
     * Only the web view and its client exist after construction; mContent stays null until
     * onCreate.
     */
    public JPWebDialog(Context context) throws SDKException {
        super(context);
        createWebView();
    }

    /**
     * Runs on the first show(). requestWindowFeature must come before any content is added, which
     * is why setTitle precedes addContentView.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContent = new LinearLayout(getContext());
        mContent.setOrientation(LinearLayout.VERTICAL);
        setTitle();
        Display display = getWindow().getWindowManager().getDefaultDisplay();
        final float scale = getContext().getResources().getDisplayMetrics().density;
        MLog.v(TAG, "display scale=" + scale);
        // Picks the size by comparing the current display sides, so a square display counts as
        // landscape. At density 2.0 in portrait, (int)(280*2+0.5) = 560 and (int)(440*2+0.5) = 880
        // pixels.
        final float[] dimensions = display.getWidth() < display.getHeight() ? DIMENSIONS_PORTRAIT : DIMENSIONS_LANDSCAPE;
        addContentView(mContent, new FrameLayout.LayoutParams((int) (dimensions[0] * scale + 0.5f), (int) (dimensions[1] * scale + 0.5f)));

        if (display.getWidth() < display.getHeight()) {
            isPortrateLayout = true;
        } else {
            isPortrateLayout = false;
        }

        // Fires on every dismissal, whether from the close button, the back key or the controller,
        // and tells native code with a method-only JSON object.
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                MLog.i("OnDismissListener", "onDismiss");

                try {
                    JSONObject json = new JSONObject();
                    json.put("method", JNIProxy.NativeFunctions.WEBVIEW_DIALOG_ON_DISMISS.ordinal());
                    JNIProxy.callNative(json.toString());
                } catch (Exception e) {
                    MLog.e(TAG, "json serialize error:", e);
                }
            }
        });
    }

    private void setTitle() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    private void createWebView() throws SDKException {
        mWebView = new JPUIWebView(getContext());
        mWebViewClient = new JPDialogWebViewClient(mWebView);
        mWebView.setWebViewClient(mWebViewClient);
    }

    /**
     * With a null option the URL is only handed to the client: no timeout, no showing, and the
     * progress and waiting flags are left unchanged.
     */
    public void loadUrl(final String url, final LoadUrlOption option) {
        if (option != null) {
            if (option.checkTimeout) {

                // Uses a fixed 10000 whatever else the caller wants.
                setTimeout(10000);
            }
            if (option.showWebView) {

                showDialog();
            }

            // Both flags are written on every non-null option, even when false, so they replace
            // values from an earlier load.
            toggleProgressDialog(option.showProgress);
            setWaitingForNgCommand(option.waitingForNgCommand);
        }

        mWebViewClient.loadUrl(url);
    }

    /**
     * show() must run first, because it triggers onCreate, which creates mContent. The close bar
     * is added before the web view, so the vertical layout puts it on top. A close button set
     * after the first call never reaches the layout.
     */
    public void showDialog() {

        show();

        if (!hasAddedWebView) {
            if (mCloseButtonSet != null) {
                mContent.addView(mCloseButtonSet);
            }
            mContent.addView(mWebView);
            hasAddedWebView = true;
        }
    }

    protected void toggleProgressDialog(boolean enable) {
        if (mWebViewClient != null) {
            mWebViewClient.toggleProgressDialog(enable);
        }
    }

    protected void setWaitingForNgCommand(boolean waiting) {
        if (mWebViewClient != null) {
            mWebViewClient.setWaitingForNgCommand(waiting);
        }
    }

    protected boolean isWaitingForNgCommand() {
        return mWebViewClient != null ? mWebViewClient.isWaitingForNgCommand() : false;
    }

    /**
     * When the client reports a timeout, the handler builds a code-500 Error and sends it through
     * the same onError path as page errors.
     */
    public void setTimeout(final int timeout) {
        if (mWebViewClient != null) {
            mWebViewClient.setTimeout(timeout);
            mWebViewClient.setTimeoutHandler(new JPWebViewClient.TimeoutHandler() {
                @Override
                public void onTimeout() {
                    // Starts empty so the log line still builds when there is no web view.
                    String url = "";
                    if (mWebView != null) {
                        url = mWebView.getUrl();
                    }
                    MLog.e(TAG, "WebView is timeout!:" + url);

                    com.ralnevan.android.Error error = new com.ralnevan.android.Error();
                    error.setCode(500);
                    error.setDescription("Error.  Request timeout.");
                    if (mWebViewClient != null) {
                        mWebViewClient.onError(error);
                    }
                }
            });
        }
    }

    /**
     * Builds the close bar but does not attach it; showDialog adds it on that dialog's first
     * display. The button is capped at 45 pixels each way. Background resource 0 removes the
     * default button background, so only the image shows on the colored, right-aligned strip.
     */
    public void setCloseButton(int closeButtonId) {
        ImageButton closeButton = new ImageButton(getContext());
        closeButton.setImageResource(closeButtonId);
        closeButton.setClickable(true);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        closeButton.setPadding(0, 0, 0, 0);
        closeButton.setAdjustViewBounds(true);
        closeButton.setMaxHeight(45);
        closeButton.setMaxWidth(45);
        closeButton.setBackgroundResource(0);
        LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        mCloseButtonSet = new LinearLayout(getContext());
        mCloseButtonSet.setGravity(Gravity.RIGHT);
        mCloseButtonSet.addView(closeButton, buttonParams);
        mCloseButtonSet.setBackgroundColor(Color.rgb(32, 93, 166));
        mCloseButtonSet.setPadding(0, 0, 0, 0);
    }

    public void onPause() {
        if (mWebViewClient != null) {
            mWebViewClient.onPause();
        }
    }

    /**
     * When the platform patch consumes the event, returning true skips the dialog's default key
     * handling, such as closing on back.
     */
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (Platform.dispatchKeyEventDeviceDependPatch(event)) {
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * An inner, non-static class, so onError and the timeout handler share this dialog's TAG and
     * native reporting.
     */
    public class JPDialogWebViewClient extends JPWebViewClient {

        public JPDialogWebViewClient(WebView uiWebView) throws SDKException {
            super(uiWebView);
        }

        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        protected void handleNgcoreCommand(String url, Bundle intentBundle) throws SDKException {
            super.handleNgcoreCommand(url, intentBundle);

            Uri uri = Uri.parse(url);
            String command = uri.getPath();
            if (command.indexOf("/") == 0) {
                command = command.substring(1, command.length());
            }
            HashMap<String, String> paramsMap = parseFragment(uri.getEncodedFragment());
            handleOnNgCommand(command, paramsMap);
        }

        /**
         * Sends {"method":ordinal,"command":...,"params":{...}}. Any exception, including from a
         * null map, is only logged, and native code then hears nothing.
         */
        void handleOnNgCommand(final String command, final HashMap<String, String> params) {
            try {
                JSONObject json = new JSONObject();
                json.put("method", JNIProxy.NativeFunctions.WEBVIEW_DIALOG_ON_NG_COMMAND.ordinal());

                JSONObject paramMap = new JSONObject();

                Iterator<Map.Entry<String, String>> ite = params.entrySet().iterator();
                while (ite.hasNext()) {
                    Map.Entry<String, String> entry = ite.next();
                    paramMap.put(entry.getKey(), entry.getValue());
                }

                json.put("command", command);
                json.put("params", paramMap);

                JNIProxy.callNative(json.toString());
            } catch (Exception e) {
                MLog.e(TAG, "json serialize error:", e);
            }
        }

        @Override
        protected void handleSessionResponse(String url) throws SDKException {
            MLog.w(TAG, "Cannot handle session response command:" + url);
        }

        @Override
        protected void handleTokenUpdateResponse(String url) throws SDKException {
            MLog.w(TAG, "Cannot handle token update command:" + url);
        }

        @Override
        protected void handleSsoLoginResponse(String url) throws SDKException {
            MLog.w(TAG, "Cannot handle SSO login command:" + url);
        }

        @Override
        protected void handleLoginCancelResponse(String url) throws SDKException {
            MLog.w(TAG, "Cannot handle login cancel command:" + url);
        }

        @Override
        protected void handleOutgoingResponse(String url) throws SDKException {
            WebDialogController.getInstance().handleOutgoingResponse(url);
        }

        @Override
        protected void handleLaunchingResponse(String url) throws SDKException {
            WebDialogController.getInstance().handleLaunchingResponse(url);
        }

        @Override
        protected void handleInAppBillingResponse(String url) throws SDKException {
            WebDialogController.getInstance().handleInAppBillingResponse(url);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            com.ralnevan.android.Error error = new com.ralnevan.android.Error();
            error.setCode(errorCode);
            error.setDescription(description);
            onError(error);
        }

        /**
         * Sends {"method":ordinal,"error":error.toJson()}. A serialization failure is logged and
         * not reported.
         */
        public void onError(com.ralnevan.android.Error error) {
            try {
                JSONObject json = new JSONObject();
                json.put("method", JNIProxy.NativeFunctions.WEBVIEW_DIALOG_ON_ERROR.ordinal());
                json.put("error", error.toJson());
                JNIProxy.callNative(json.toString());
            } catch (Exception e) {
                MLog.e(TAG, "json serialize error:", e);
            }
        }
    }
}
