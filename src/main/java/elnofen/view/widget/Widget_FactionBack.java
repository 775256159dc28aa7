/*
 * Shows a fixed 540 by 330 alert panel with one centered button under it, and reports taps to the
 * caller through return codes. The constructor sizes a Widget_AlertBack and copies its origin.
 * onDraw draws the panel and the button and recomputes the button hit box, and onTouchEvent tests
 * against that box, so the button can only be hit after at least one draw. The shared instance is
 * created on the first getInstance and cleared by onRelease.
 */
package elnofen.view.widget;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;

import elnofen.data.Data;
import elnofen.tool.Tool;

public class Widget_FactionBack {
    static Widget_FactionBack instance = null;
    Widget_AlertBack alertBack = null;
    int showWidth = 0, showHeight = 0;
    int startX = 0;
    int startY = 0;
    Rect rectButton = null;
    Bitmap[] imgButton = null;
    boolean isEnterButton = false;

    public static Widget_FactionBack getInstance() {
        if (instance == null) {
            instance = new Widget_FactionBack();
        }
        return instance;
    }

    public Widget_FactionBack() {
        try {
            if (alertBack == null) {
                alertBack = new Widget_AlertBack();
            }
            showWidth = 540;
            showHeight = 330;
            alertBack.setData(showWidth, showHeight, true);
            // The panel origin is only known after setData, so these reads must follow that call.
            startX = alertBack.startX;
            startY = alertBack.startY;
            rectButton = null;
            rectButton = new Rect();
            imgButton = null;
            imgButton = new Bitmap[2];
            for (int i = 0; i < 2; i++) {
                // alert/6.png is the normal button image and alert/7.png the pressed one.
                imgButton[i] = Tool.getInstance().loadBitmap("alert/" + (6 + i) + ".png");
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void onInit() {
    }

    public void onDraw(Canvas g, Paint paint) {
        try {          
            if (alertBack != null) {
                alertBack.onDraw(g, paint);
            }
            if (imgButton != null) {
               // These locals shadow the fields. The button is centered horizontally, and its top
               // sits 48 pixels above a bottom margin equal to the panel's top offset: a 480-high
               // view with startY 75 puts the top at 357.
               int startX=(Data.VIEW_WIDTH-imgButton[0].getWidth())/2;
               int startY=Data.VIEW_HEIGHT-this.startY-48;
                if (isEnterButton) {
                    g.drawBitmap(imgButton[1], startX, startY, paint);
                } else {
                    g.drawBitmap(imgButton[0], startX, startY, paint);
                }
                if (rectButton != null) {
                    // The hit box extends 10 pixels left of and above the image corner, and
                    // reaches 111 pixels right and 60 pixels down from it.
                    rectButton.set(startX-10, startY-10, startX+111, startY+60);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void onRelease() {
        try {
            if (alertBack != null) {
                alertBack.onRelase();
                alertBack = null;
            }
            for (int i = 0; i < 2; i++) {
                imgButton[i] = null;
            }
            imgButton = null;
            if (rectButton != null) {
                rectButton = null;
            }
            if (instance != null) {
                instance = null;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Returns 0 when the panel consumed the event, 1 when a press that began on the button is
     * released, and -1 otherwise, including when alertBack is gone or a step throws.
     */
    public int onTouchEvent(MotionEvent event) {
        try {
        if (alertBack != null) {
            if (alertBack.onTouchEvent(event)) {
                return 0;
            }
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    int x = (int) event.getX();
                    int y = (int) event.getY();
                    // Before the first draw the box is still empty, so no point falls inside it.
                    if (rectButton.contains(x, y)) {
                        isEnterButton = true;
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    x = (int) event.getX();
                    y = (int) event.getY();
                    // The release position is not tested: lifting anywhere after a press inside
                    // the box counts as a tap.
                    if (isEnterButton) {
                        isEnterButton = false;
                        return 1;
                    }
                    break;
            }
        }
           }catch(Exception ex){
        ex.printStackTrace();
        }
        return -1;
    }
}
