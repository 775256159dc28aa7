/*
 * Builds a framed panel background in one off-screen ARGB bitmap, and can also dim the whole view
 * with a translucent layer. A lazily created shared instance loads three images from task/ once.
 * bitBackMap paints the frame, fill, title strip and corner images into that same bitmap on every
 * call and returns it, so all callers get the one shared bitmap. onRelease drops the images and
 * the shared instance, so the next getInstance builds a fresh one and reloads them.
 */
package elnofen.view.widget;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;

import elnofen.data.Data;
import elnofen.tool.Tool;

public class Widget_DBack {
    public static final byte type_EndNoShow = 1;
    public static final byte type_EndShow = 0;
    static Widget_DBack instance = null;
    Bitmap[] imgData = null;
    byte showType = -1;
    Bitmap mapBack = null;
    /**
     * Half the view width, with the odd pixel kept on this side: a width of 801 gives 801 - 400 =
     * 401.
     */
    int width = Data.VIEW_WIDTH - (int)(Data.VIEW_WIDTH*0.5);
    int height = Data.VIEW_HEIGHT-10;
    int srartX = 4;
    int srartY = 4;
    Bitmap tempBack = null;
    Paint paint = new Paint();
    Canvas g1 = null;

    public Widget_DBack() {
        try {
            imgData = new Bitmap[3];
            for (int i = 0; i < 3; i++) {
                imgData[i] = Tool.getInstance().loadBitmap("task/" + i + ".png");
            }
            // The fixed offsets in bitBackMap assume this size; if an image load throws first, the
            // catch leaves tempBack and g1 unset.
            tempBack = Bitmap.createBitmap(width, height,
                    Bitmap.Config.ARGB_8888);
            g1 = new Canvas(tempBack);
        } catch (Exception ex) {
            ex.printStackTrace();
        }       
    }

    public static Widget_DBack getInstance() {
        if (instance == null) {
            instance = new Widget_DBack();
        }
        return instance;
    }

    public Bitmap bitBackMap(byte type) {

        try {
            g1.setDrawFilter(new PaintFlagsDrawFilter(0,
                    Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
            paint.setColor(Color.BLACK);
            // Nothing clears the bitmap first, so each call paints over the previous result: a
            // black outline from (3,3), then a translucent fill one pixel inside it.
            Tool.getInstance().drawRect(g1, paint, (srartX - 1), (srartY - 1), width - 6, height - 6);
            paint.setColor(Color.argb(100, 202, 179, 138));
            Tool.getInstance().fillRect(g1, paint, srartX, srartY, width - 8, height - 8);
            paint.setColor(Color.rgb(226, 145, 28));
            // The title strip is as tall as corner image 0, and that height also sets the y of the
            // divider line.
            Tool.getInstance().fillRect(g1, paint, srartX + 4, srartY + 2, width - 16, imgData[0].getHeight());
            paint.setColor(Color.rgb(141, 86, 19));
            g1.drawLine(srartX + 4, imgData[0].getHeight() + 5, width - 20, imgData[0].getHeight() + 5, paint);
            g1.drawLine(srartX + 4, imgData[0].getHeight() + 5, width - 20, imgData[0].getHeight() + 5, paint);
            g1.drawBitmap(imgData[0], srartX + 2, srartY + 2, paint);
            // transform 2: mirrored copy of the corner image
            Tool.getInstance().drawRegion(g1, imgData[0], 0, 0, imgData[0].getWidth(), imgData[0].getHeight(), 2, width - imgData[0].getWidth() - 6, srartY + 2, paint);
            // Image 1 sits flush against the right edge at the top.
            g1.drawBitmap(imgData[1], width - imgData[1].getWidth() - 4, srartY, paint);
            // Only type_EndShow (0) adds the bottom corner pair; any other value, such as
            // type_EndNoShow, leaves the bottom bare.
            if (type == type_EndShow) {
                g1.drawBitmap(imgData[2], width - imgData[2].getWidth() - 4, height - imgData[2].getHeight() - 4, paint);
                Tool.getInstance().drawRegion(g1, imgData[2], 0, 0, imgData[2].getWidth(), imgData[2].getHeight(), 2, srartX + 1, height - imgData[2].getHeight() - 4, paint);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Returns the same bitmap object every time, even when a step above threw.
        return tempBack;
    }

    public void drawDBack(android.graphics.Canvas g, Paint paint) {
        paint.setColor(Color.argb(100, 0, 0, 0));
        // Covers the whole view with black at alpha 100, then restores full alpha on the caller's
        // paint; the paint's color stays black.
        Tool.getInstance().fillRect(g, paint, 0, 0, Data.VIEW_WIDTH, Data.VIEW_HEIGHT);
        paint.setAlpha(255);
    }

    public void onRelease() {
        try {
            if (imgData != null) {
                for (int i = 0; i < 3; i++) {
                    imgData[i] = null;
                }
                imgData = null;
            }
            // Clearing the static reference makes getInstance rebuild the object and reload its
            // images next time.
            if (instance != null) {
                instance = null;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
