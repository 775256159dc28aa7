/*
 * Shows a resume ad: an image that opens a link when tapped, and a close button. CNAdController
 * sets the image and link through setBitmap and setHref before showing the dialog, and onCreate
 * reads them when the window is built. Dismissing clears both, so each showing needs them set
 * again. When no link is set, taps open the point-store page on GlobalVAR.API_SERVER.
 */
package com.ralnevan.android.cn.resumingad;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.ralnevan.android.cn.GlobalVAR;
import com.ralnevan.android.cn.LaunchDashBoardItem;
import com.ralnevan.android.cn.RalnevanResource;
import com.ralnevan.android.utils.MLog;

public class CNAdDialog extends Dialog {
    private static final String TAG = "CNAdDialog";
    private final String defaultPath = "/_point_store?_from=resume&advid=377";// parameter "377" is the advid
    private String defaultHref =GlobalVAR.API_SERVER+ "/_point_store?_from=resume&advid=377";
    private Bitmap bitmap =null;
    private Context context;
    private String href;

    public CNAdDialog(Context context) {
        // The style and every view id come from RalnevanResource lookups by name.
        super(context,
                RalnevanResource.getInstance().style.get("mbga_cp_dialog"));
        defaultHref = GlobalVAR.API_SERVER+ defaultPath;
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(RalnevanResource.getInstance().layout
                .get("mbga_resume_ad_layout"));
        // get view and set click listener
        ImageView resumeAd = (ImageView) findViewById(RalnevanResource
                .getInstance().id.get("mbga_resume_ad"));
        // With no bitmap the image view keeps what the layout gives it, but taps still open a
        // link.
        if (bitmap != null) {
            resumeAd.setImageBitmap(bitmap);
            MLog.d(TAG, "retrieve and set remote ad image succesfully");
        }
        resumeAd.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A null or empty href falls back to defaultHref.
                LaunchDashBoardItem.launchDashboardURL((href != null && href.length() != 0)? href:defaultHref, false);
                dismiss();
            }
        });

        // when click close,dismiss the dialog
        ImageView adClose = (ImageView) findViewById(RalnevanResource
                .getInstance().id.get("mbga_ad_close"));
        Bitmap bitmapClose = BitmapFactory.decodeResource(
                context.getResources(), RalnevanResource.getInstance().drawable
                        .get("resume_ad_close"));
        adClose.setImageBitmap(bitmapClose);
        adClose.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
    
    public void setHref(String href) {
        this.href = href;
    }


    /**
     * Every way of closing this dialog comes through here, so a later showing starts without the
     * previous ad's bitmap and href.
     */
    public void dismiss() {
        super.dismiss();
        bitmap=null;
        href=null;
    }

    /**
     * requestWindowFeature only works before content is set, so it must be called before the first
     * show, as the controller does right after construction.
     */
    public void setDialogNoTitle() {
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    @Override
    public void onBackPressed() {
        dismiss();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        dismiss();
        return true;
    }
}
