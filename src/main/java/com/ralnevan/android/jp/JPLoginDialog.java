/*
 * Hosts the login web flow in a dialog and reports its outcome to native code. The constructor
 * creates the web view and its client; onCreate sizes the content area by orientation, and loadUrl
 * applies timeout, visibility and progress options before the client loads the page, with the web
 * view added to the layout on the first show. The inner client keeps a fixed set of login paths
 * inside the web view, opens all other links in an external activity, hands session and login
 * responses to LoginController, and turns load errors and timeouts into JSON messages sent through
 * JNIProxy.
 */
package com.ralnevan.android.jp;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Display;
import android.view.KeyEvent;
import android.view.Window;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.ralnevan.android.JNIProxy;
import com.ralnevan.android.LoadUrlOption;
import com.ralnevan.android.LoginController;
import com.ralnevan.android.Platform;
import com.ralnevan.android.jp.widget.JPUIWebView;
import com.ralnevan.android.jp.widget.JPWebViewClient;
import com.ralnevan.android.lang.SDKException;
import com.ralnevan.android.utils.MLog;

import org.json.JSONObject;

public class JPLoginDialog extends Dialog {

    public class JPLoginWebViewClient extends JPWebViewClient {

        public JPLoginWebViewClient(WebView webView) throws SDKException {
            super(webView);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // isPortrateLayout is set only by onCreate, which runs on the first show; a page
            // finishing before then gets the landscape layout, as the field still holds false.
            if (isPortrateLayout) {
                view.loadUrl("javascript:layout_portrait();");
            } else {
                view.loadUrl("javascript:layout_landscape();");
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            boolean result = true;
            boolean isSuper = super.shouldOverrideUrlLoading(view, url);
            // When the superclass claims the URL its true result is kept; otherwise listed paths
            // stay in the web view and anything else opens externally. For example a URL with path
            // /_lg loads here while one with path /help is sent out, and a URI with no path, such
            // as mailto:, counts as an empty path and goes out too.
            if (!isSuper) {
                Uri uri = Uri.parse(url);
                String path = uri.getPath();
                if (path == null) {
                    path = "";
                }
                if (path.equals("/_lg") || path.equals("/_logout") || path.equals("/_sdk_auth") || path.equals("/_sdk_chk2")
                        || path.equals("/_sdk_chk_and_auth")) {
                    result = false;
                } else {
                    MLog.d(TAG, "show url in default browser:" + url);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    view.getContext().startActivity(intent);
                }
            } else {
                result = isSuper;
            }

            return result;
        }

        @Override
        protected void handleSessionResponse(String url) throws SDKException {
            LoginController.getInstance().handleSessionResponse(url);
        }

        @Override
        protected void handleTokenUpdateResponse(String url) throws SDKException {
            LoginController.getInstance().handleTokenUpdateResponse(url);
        }

        @Override
        protected void handleSsoLoginResponse(String url) throws SDKException {
            LoginController.getInstance().handleSsoLoginResponse(url);
        }

        @Override
        protected void handleLoginCancelResponse(String url) throws SDKException {
            LoginController.getInstance().handleLoginCancelResponse(url);
        }

        @Override
        protected void handleOutgoingResponse(String url) throws SDKException {
            LoginController.getInstance().handleOutgoingResponse(url);
        }

        @Override
        protected void handleLaunchingResponse(String url) throws SDKException {
            LoginController.getInstance().handleLaunchingResponse(url);
        }

        /**
         * In-app billing commands are only logged; no purchase starts from this dialog.
         */
        @Override
        protected void handleInAppBillingResponse(String url) throws SDKException {
            MLog.w(TAG, "Cannot handle in-app billing command:" + url);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            com.ralnevan.android.Error error = new com.ralnevan.android.Error();
            error.setCode(errorCode);
            error.setDescription(description);

            // Load errors take the same route to native code as timeouts.
            onError(error);
        }

        public void onError(com.ralnevan.android.Error error) {

            try {
                JSONObject json = new JSONObject();
                // The native side receives the enum's ordinal, so reordering NativeFunctions
                // changes the number sent; any failure building or sending the message is only
                // logged.
                json.put("method", JNIProxy.NativeFunctions.LOGIN_DIALOG_ON_ERROR.ordinal());
                json.put("error", error.toJson());

                JNIProxy.callNative(json.toString());
            } catch (Exception e) {
                MLog.e(TAG, "json serialize error:", e);
            }
        }

    }

    private static final String TAG = "JPLoginDialog";

    /**
     * Content size in density-independent units, width first, then height.
     */
    static final float[]        DIMENSIONS_LANDSCAPE = {440, 280};

    static final float[]        DIMENSIONS_PORTRAIT  = {280, 440};

    private WebView             mWebView;
    private JPLoginWebViewClient        mWebViewClient       = null;

    private LinearLayout        mContent;

    private boolean             isPortrateLayout;

    /**
     * Keeps the web view from being added to the layout a second time when the dialog is shown
     * again.
     */
    private boolean             hasAddedWebView      = false;

    public JPLoginDialog(Context context) throws SDKException {
        super(context);
        createWebView();
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContent = new LinearLayout(getContext());
        mContent.setOrientation(LinearLayout.VERTICAL);
        // The no-title feature must be requested before content is added, which is why setTitle
        // runs before addContentView.
        setTitle();

        Display display = getWindow().getWindowManager().getDefaultDisplay();
        float scale = getContext().getResources().getDisplayMetrics().density;
        MLog.v(TAG, "display scale=" + scale);
        // Width below height picks portrait, so a square display gets landscape; sizes are scaled
        // and rounded to the nearest pixel, so density 1.5 turns 440 by 280 into 660 by 420.
        float[] dimensions = display.getWidth() < display.getHeight() ? DIMENSIONS_PORTRAIT : DIMENSIONS_LANDSCAPE;
        addContentView(mContent, new FrameLayout.LayoutParams((int) (dimensions[0] * scale + 0.5f), (int) (dimensions[1] * scale + 0.5f)));

        if (display.getWidth() < display.getHeight()) {
            isPortrateLayout = true;
        } else {
            isPortrateLayout = false;
        }
    }

    private void setTitle() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    /**
     * Called from the constructor, so the client exists before loadUrl or any setter runs; an
     * SDKException from the client aborts construction.
     */
    private void createWebView() throws SDKException {
        mWebView = new JPUIWebView(getContext());

        mWebViewClient = new JPLoginWebViewClient(mWebView);
        mWebView.setWebViewClient(mWebViewClient);
    }

    public void loadUrl(String url, LoadUrlOption option) {
        // With a null option the URL is loaded under whatever settings were applied earlier.
        if (option != null) {
            if (option.checkTimeout) {
                // Set before the load starts, so the timeout covers this request.
                setTimeout(10000);
            }
            
            if (option.showWebView) {
                showDialog();
            }
            
            toggleProgressDialog(option.showProgress);
            setWaitingForNgCommand(option.waitingForNgCommand);
        }
        
        mWebViewClient.loadUrl(url);
    }

    protected void showDialog() {
        this.show();
        if (!hasAddedWebView) {
            mContent.addView(mWebView);
            hasAddedWebView = true;
        }
    }
    
    protected void toggleProgressDialog(boolean enabled) {
        if (mWebViewClient != null) {
            mWebViewClient.toggleProgressDialog(enabled);
        }
    }
    
    protected void setWaitingForNgCommand(boolean enabled) {
        if (mWebViewClient != null) {
            mWebViewClient.setWaitingForNgCommand(enabled);
        }
    }
    
    protected boolean isWaitingForNgCommand() {
        boolean result = false;
        if (mWebViewClient != null) {
            result = mWebViewClient.isWaitingForNgCommand();
        }
        return result;
    }
    
    public void setTimeout(int timeout) {
        if (mWebViewClient != null) {
            mWebViewClient.setTimeout(timeout);
            
            // A timeout handler is installed only for a positive timeout.
            if (timeout > 0) {
                mWebViewClient.setTimeoutHandler(new JPWebViewClient.TimeoutHandler() {
                    
                    @Override
                    public void onTimeout() {
                        // The URL is used only for the log line; the timeout itself is reported
                        // with code 500 through onError, the same path as load errors.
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
    }
    
    public void onPause() {
        if (mWebViewClient != null) {
            mWebViewClient.onPause();
        }
    }
    
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean result = true;

        // The search key and any key the Platform patch claims are swallowed without reaching the
        // dialog.
        if (event.getKeyCode() == android.view.KeyEvent.KEYCODE_SEARCH ||
                Platform.dispatchKeyEventDeviceDependPatch(event)) {
            result = true;
        } else {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                switch (event.getKeyCode()) {
                    // Only the down event notifies native code of the cancel, once per press; the
                    // event still goes on to the dialog's normal handling afterwards.
                    case KeyEvent.KEYCODE_BACK:
                        try {
                            JSONObject json = new JSONObject();
                            json.put("method", JNIProxy.NativeFunctions.LOGIN_DIALOG_ON_CANCEL.ordinal());
                            JNIProxy.callNative(json.toString());
                        } catch (Exception e) {
                            MLog.e(TAG, "json serialize error:", e);
                        }

                        break;
                    default:
                        break;
                }
            }

            result = super.dispatchKeyEvent(event);
        }

        return result;
    }

}
