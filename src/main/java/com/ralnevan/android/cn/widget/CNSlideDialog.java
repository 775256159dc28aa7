/*
 * Shows a web page inside a dialog that has a title bar, slides in from the bottom or right edge,
 * and slides out before closing itself. The constructor builds the web view and its routing
 * client, and onCreate then calls setupViews, which scales three title bitmaps to fractions of one
 * screen dimension and adds the web view below them. The back key and the close button both go
 * through doSlideOutAnimation, whose end callback tears down the web view and sends a close-page
 * analytics request on a background pool. The gravity field drives sizing and both animations, so
 * setGravity must be called before the dialog is shown.
 */
package com.ralnevan.android.cn.widget;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ralnevan.android.ActivityStorage;
import com.ralnevan.android.Ralnevan;
import com.ralnevan.android.Platform;
import com.ralnevan.android.cn.GlobalVAR;
import com.ralnevan.android.cn.RalnevanResource;
import com.ralnevan.android.cn.dynamicmenubar.DynamicMenuBarController;
import com.ralnevan.android.lang.SDKException;
import com.ralnevan.android.utils.MLog;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

/**
 * This dialog is a sliding container for pages such as the landing page of
 * cross promotion.
 */
public class CNSlideDialog extends Dialog {
    private static final String TAG = "CNSlideDialog";

    private int gravity = Gravity.RIGHT;
    /**
     * Guards doSlideOutAnimation so that repeated back presses or close taps start only one
     * slide-out; it is cleared again when that animation ends.
     */
    private boolean isAnimDisplaying = false;
    /**
     * Assigned only in setupViews, and doSlideOutAnimation animates it, so a slide-out needs
     * onCreate to have run first.
     */
    LinearLayout dialogLayout;

    /**
     * Connect timeout for sendAnalyticsRequest, in seconds; it is multiplied by 1000 where it is
     * applied.
     */
    private static int ANALYTICS_TIMEOUT = 5;

    /**
     * Static, so one value is shared by every dialog; it is read when the close analytics URL is
     * built, where RESERVED0 replaces the GlobalVAR.API_SERVER host.
     */
    public static Ralnevan.ServerMode serverMode;

    /**
     * The webview
     */
    private WebView mWebView;
    private CNWebViewClient mWebViewClient;
    private Activity activity;
    
    /**
     * The web view and client are created here, before onCreate, so loadUrl and setTimeout can be
     * used before the dialog is shown.
     */
    public CNSlideDialog(Activity context) throws SDKException {
        super(context, RalnevanResource.getInstance().style.get("mbga_cp_dialog"));
        activity = context;
        createWebView();
    }

    private void createWebView() throws SDKException {
        mWebView = new CNUIWebView(getContext());
        // These wrap-width, fill-height params are only provisional; setupViews adds the view to
        // dialogLayout with an explicit width and height.
        FrameLayout.LayoutParams WRAP = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.FILL_PARENT);
        mWebView.setLayoutParams(WRAP);
        mWebViewClient = new CNSlideDialogWebViewClient(mWebView);
        mWebView.setWebViewClient(mWebViewClient);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupViews();
    }
    
    public void setGravity(int g) {
        gravity = g;
    }

    /**
     * Every size derives from getScreenWidth. For 1080 the title height is 108, the logo is
     * 360x108, the title background 720x108, the close button 108x108, and the web view 1080x972
     * (the web view height is the width minus the title height).
     */
    public void setupViews() {
        // Android requires window features to be requested before setContentView, which follows
        // below.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Window animations are turned off because the layout runs its own slide animation at the
        // end of this method.
        getWindow().setWindowAnimations(0);
        getWindow().setGravity(gravity);
        // An outside touch cancels the dialog directly, without going through doSlideOutAnimation
        // or the web view teardown in doDismiss.
        setCanceledOnTouchOutside(true);
        setContentView(RalnevanResource.getInstance().layout.get("mbga_cp_dialog_title"));
        int width=getScreenWidth();
        int hight=width/10;
        
        int bageLogoWidth=width/3;
        
        int webviewWidth=width;
        int webviewHight=webviewWidth-hight;
        // Resources come from the activity held by ActivityStorage, not from the dialog's own
        // context.
        Bitmap bm = BitmapFactory.decodeResource(ActivityStorage.getInstance().getCurrent().getResources(), RalnevanResource.getInstance().drawable.get("title_logo"));
        Bitmap bl= zoomAndRotateImageBySize(bm, bageLogoWidth, hight, 0);;
        ImageView logo =(ImageView) findViewById(RalnevanResource.getInstance().id.get("mbga_cp_title_logo"));
        logo.setPadding(0, 0, 0, 0);
        logo.setImageBitmap(bl);
        
        Bitmap bmbg = BitmapFactory.decodeResource(ActivityStorage.getInstance().getCurrent().getResources(), RalnevanResource.getInstance().drawable.get("title_bg"));
        Bitmap blbg= zoomAndRotateImageBySize(bmbg, width-bageLogoWidth, hight, 0);;
        ImageView bg =(ImageView) findViewById(RalnevanResource.getInstance().id.get("mbga_cp_title_bg"));
        bg.setPadding(0, 0, 0, 0);
        bg.setImageBitmap(blbg);
        
        
        Bitmap bmclose = BitmapFactory.decodeResource(ActivityStorage.getInstance().getCurrent().getResources(), RalnevanResource.getInstance().drawable.get("title_close"));
        Bitmap blclose= zoomAndRotateImageBySize(bmclose, hight, hight, 0);;
        ImageButton close =(ImageButton) findViewById(RalnevanResource.getInstance().id.get("mbga_cp_title_close"));
        close.setPadding(0, 0, 0, 0);
        close.setImageBitmap(blclose);
        close.setBackgroundColor(Color.TRANSPARENT);
        // Clearing the background drawable leaves only the scaled bitmap visible, with no default
        // button frame.
        close.setBackgroundDrawable(null);
        
        close.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                doSlideOutAnimation();
            }
            
        });
        // On ACTION_DOWN this swaps in the pressed bitmap at the same height-by-height size,
        // recomputed from getScreenWidth.
        close.setOnTouchListener(new View.OnTouchListener(){

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    Bitmap bmclose = BitmapFactory.decodeResource(ActivityStorage.getInstance().getCurrent().getResources(), RalnevanResource.getInstance().drawable.get("title_close_pressed"));
                    int width=getScreenWidth();
                    int hight=width/10;
                    Bitmap blclose= zoomAndRotateImageBySize(bmclose, hight, hight, 0);;
                    ImageButton close =(ImageButton) findViewById(RalnevanResource.getInstance().id.get("mbga_cp_title_close"));
                    close.setPadding(0, 0, 0, 0);
                    close.setImageBitmap(blclose);
                    close.setBackgroundColor(Color.TRANSPARENT);
                    close.setBackgroundDrawable(null);
               }
               // Returning false leaves the event unconsumed, so the click listener above still
               // receives the tap.
               return false;
            }
            
        });
        
        // The web view is appended after the title views inside this layout, which gives the
        // title-above-page stacking.
        dialogLayout = (LinearLayout)findViewById(RalnevanResource.getInstance().id.get("mbga_cp_title"));
        
        LinearLayout.LayoutParams LL_lp = new LinearLayout.LayoutParams(width, webviewHight);  
        dialogLayout.addView(mWebView, LL_lp);
        setContentView(dialogLayout);
        
        Animation slideInAnim;
        // Only BOTTOM and RIGHT have a slide-in animation; any other gravity shows the layout
        // without one.
        if (gravity == Gravity.BOTTOM) {
            slideInAnim = AnimationUtils.loadAnimation(
                    ActivityStorage.getInstance().getCurrent(),
                    RalnevanResource.getInstance().anim.get("slip_bottom_up"));
            dialogLayout.startAnimation(slideInAnim);
        } else if (gravity == Gravity.RIGHT) {
            slideInAnim = AnimationUtils.loadAnimation(
                    ActivityStorage.getInstance().getCurrent(),
                    RalnevanResource.getInstance().anim.get("slip_right_in"));    
            dialogLayout.startAnimation(slideInAnim);
        }
    }  
    
    /**
     * Scales by separate x and y factors so the output is exactly scaleW by scaleH, then rotates
     * by the given degrees if nonzero. It returns null when the source is null or either target is
     * zero. Example: a 200x50 source with a target of 360x108 gives factors 1.8 and 2.16.
     */
    private Bitmap zoomAndRotateImageBySize(Bitmap bitmap, int scaleW,
            int scaleH, int rotate) {
        Bitmap resizedBitmap = null;
        if (bitmap != null && scaleH != 0 && scaleW != 0) {
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            float scaleWidth = ((float) scaleW) / width;
            float scaleHeight = ((float) scaleH) / height;
            MLog.d(TAG, "zoom image@@@@@@@width:[" + width + "],height:["
                    + height + "],scaleW:[" + scaleW + "],scaleH:[" + scaleH);
            Matrix matrix = new Matrix();
            matrix.postScale(scaleWidth, scaleHeight);
            if (rotate != 0) {
                matrix.postRotate(rotate);
            }
                // The filter flag makes createBitmap smooth the scaled pixels instead of sampling
                // the nearest pixel.
                resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0, width,
                    height, matrix, true);
        }

        return resizedBitmap;
    }

    public void loadUrl(String url) {
        MLog.d(TAG, "load url: " + url);
        // Goes through the client instead of the web view, so the client's own loading logic
        // applies.
        mWebViewClient.loadUrl(url);
    }

    public void showDialog() {
        show();
    }

    protected void setWaitingForNgCommand(boolean flag) {
        if (mWebViewClient != null)
            mWebViewClient.setWaitingForNgCommand(flag);
    }

    protected boolean isWaitingForNgCommand() {
        return mWebViewClient != null ? mWebViewClient.isWaitingForNgCommand() : false;
    }

    /**
     * Both the timeout and the handler are set on the client; the handler only logs the URL the
     * web view shows when the timeout fires.
     */
    public void setTimeout(int secs) {
        if (mWebViewClient != null) {
            mWebViewClient.setTimeout(secs);
            mWebViewClient.setTimeoutHandler(new CNWebViewClient.TimeoutHandler() {
                public void onTimeout() {
                    String url = "";
                    if (mWebView != null) {
                        url = mWebView.getUrl();
                    }
                    MLog.d(TAG, "WebView is timeout!:" + url);
                }
            });
        }
    }

    /**
     * Dismisses first, then pauses the web view through a reflective lookup of its public onPause.
     * Any reflection failure is printed and skipped, so destroy still runs. mWebView keeps its
     * reference after destroy.
     */
    public void doDismiss() {
        dismiss();
        if (mWebView != null) {
            // stop the wedgets
            try {
                mWebView.getClass().getMethod("onPause").invoke(mWebView);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (SecurityException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            }
            // destroy all the elements alive in webview.
            mWebView.destroy();
        }
    }

    /**
     * Forwards only to the client; the web view itself is paused only in doDismiss.
     */
    public void onPause() {
        if (mWebViewClient != null) {
            mWebViewClient.onPause();
        }
    }

    /**
     * Slides the dialog out and dismisses it.
     */
    @Override
    public void onBackPressed() {
        doSlideOutAnimation();
    }

    /**
     * The flag is set before the animation starts. The end callback dismisses, queues the
     * analytics call off the main thread, and only then clears the flag.
     */
    private void doSlideOutAnimation() {
        if (isAnimDisplaying) {
            return;
        }

        isAnimDisplaying = true;
        
        Animation slideOutAnim = null;
        if (gravity == Gravity.BOTTOM) {
            slideOutAnim = AnimationUtils.loadAnimation(
                    ActivityStorage.getInstance().getCurrent(),
                    RalnevanResource.getInstance().anim.get("slip_bottom_down"));
        } else if (gravity == Gravity.RIGHT) {
            slideOutAnim = AnimationUtils.loadAnimation(
                    ActivityStorage.getInstance().getCurrent(),
                    RalnevanResource.getInstance().anim.get("slip_right_out"));
        }   
        slideOutAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                CNSlideDialog.this.doDismiss();
                // sendAnalyticsRequest blocks on connect and read, and Android forbids network
                // access on the main thread, so the request runs on this pool.
                DynamicMenuBarController.getThreadPoolInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        // restime is the current time in milliseconds and close_type is fixed at
                        // 1; the other values come from Platform and RalnevanResource when the
                        // task runs.
                        String path = "/_cross_api_close_page?game_id="+Platform.getInstance().getAppId()+"&affcode="
                                +RalnevanResource.getInstance().getAffcode()+"&from=crossPromoExit&user_id="+Platform.getInstance().getUserId()+
                                "&restime="+System.currentTimeMillis()+"&close_type=1";
                        String ANALYTICS_CLOSE_URL = GlobalVAR.API_SERVER + path;
                        if(serverMode.equals(Ralnevan.ServerMode.RESERVED0)){
                           ANALYTICS_CLOSE_URL = "http://dev-server.example"+path;
                        }
                        sendAnalyticsRequest(ANALYTICS_CLOSE_URL);
                    }
                });
                isAnimDisplaying = false;
            }
            @Override
            public void onAnimationRepeat(Animation animation) {
            }
            @Override
            public void onAnimationStart(Animation animation) {
            }
        });
        dialogLayout.startAnimation(slideOutAnim);
    }

    /**
     * Returns widthPixels, or heightPixels when gravity is RIGHT. statusBarHeight is always 0, so
     * nothing is subtracted. Example: on a 1080x1920 display with RIGHT gravity, it returns 1920.
     */
    private int getScreenWidth() {
        int statusBarHeight = 0;
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels - statusBarHeight;
        if (gravity == Gravity.RIGHT)
            screenWidth = dm.heightPixels - statusBarHeight;
        return screenWidth;
    }
    
    /**
     * Static, and blocks the caller until the server answers. Opening and closing the input stream
     * is what actually sends the request; the response body is ignored. URL and I/O failures are
     * printed, not rethrown.
     */
    public static void sendAnalyticsRequest(String urlStr) 
    {
        try 
        {
            URL url = new URL(urlStr);

            URLConnection conn = url.openConnection();
            conn.setConnectTimeout(ANALYTICS_TIMEOUT * 1000);
            conn.connect();
            conn.getInputStream().close();
            
        } 
        catch (MalformedURLException e) 
        {
            e.printStackTrace();
        } 
        catch (IOException ioe)
        {
            ioe.printStackTrace();
        }
    }
}
