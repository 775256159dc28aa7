/*
 * Shows a world-map dialog inside a Widget_AlertBack frame and lets a touch on the map's one entry
 * area open the scene map. The constructor sizes the frame to the view, copies its bounds and
 * loads the map, selection and start-point images. onInit creates the hit rectangles and raises
 * the static isShowWidget flag. onDraw and onTouchEvent both do nothing while that flag is down,
 * and onRelease drops the images and the singleton.
 */
package elnofen.view.widget;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;

import elnofen.data.Data;
import elnofen.tool.Tool;

public class Widget_WorldMap {

    static Widget_WorldMap instance = null;

    Widget_AlertBack alertBack = null;

    public static Widget_WorldMap getInstance() {
        if (instance == null) {
            instance = new Widget_WorldMap();
        }
        return instance;
    }

    int startX = 0;
    int startY = 0;
    int showWidth = 0;
    int showHeight = 0;
    /**
     * Static, so it outlives onRelease and is shared by every instance.
     */
    public static boolean isShowWidget = false;
    final String strTitle = "世界地图"; // 界面标题
    Bitmap imgMap = null;
    Bitmap imgSelect = null;
    Rect[] rectEnter = null;
    /**
     * Forced to 1 by onInit; the touch loop also hard-codes a single entry.
     */
    int enterCount = 1;
    int enterIndex = -1;
    Bitmap imgPoint = null;
    public Widget_WorldMap() {
        try {
            alertBack = null;
            alertBack = new Widget_AlertBack();
            // The frame's computed bounds are copied so that the title and map line up with it.
            alertBack.setData(Data.VIEW_WIDTH, Data.VIEW_HEIGHT, true);
            startX = alertBack.startX;
            startY = alertBack.startY;
            showWidth = alertBack.showWidth;
            showHeight = alertBack.showHeight;
            imgMap = null;
            imgMap = Tool.getInstance().loadBitmap("worldmap/" + "3.jpg");
            imgSelect = null;
            imgSelect = Tool.getInstance().loadBitmap(
                    "worldmap/" + "2.png");
            imgPoint = null;
            imgPoint = Tool.getInstance().loadBitmap(
                    "worldmap/" + "0.png");//起始点
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onDraw(Canvas canvas, Paint paint) {
        try {
            if (!isShowWidget) {
                return;
            }
            if (alertBack != null) {
                alertBack.onDraw(canvas, paint);
            }
            paint.setTextSize(25f); // 字体大小
            Tool.getInstance().drawText(
                    strTitle,
                    canvas,
                    paint,
                    (int) ((Data.VIEW_WIDTH - paint
                            .measureText(strTitle)) / 2),
                            (startY + 30), Color.WHITE, Color.BLACK); // 绘制标题
            if (imgMap != null) {
                canvas.drawBitmap(imgMap,
                        (Data.VIEW_WIDTH - imgMap.getWidth()) / 2,
                        (startY + 44), paint);
            }
            // 绘制起始点标记（上下浮动）
            int drawY = Data.VIEW_HEIGHT / 2 - 40;
            // Post-increment makes the offset cycle 1,2,3,4,5,0 with one step per frame, so the
            // bob speed follows the frame rate.
            if(moveY++ > 4){
                moveY = 0;    
            }
            canvas.drawBitmap(imgPoint, 130, drawY - 36 + moveY, paint);
            for (int i = 0; i < enterCount; i++) {
                if (enterIndex == i) { // 绘制选择标记
                    if (imgSelect != null) {
                        canvas.drawBitmap(imgSelect, 90, drawY + 30, paint);
                    }
                }
                // onInit must have created rectEnter first; the hit area is refreshed each frame
                // to a fixed box around the start point, so a touch before the first draw hits an
                // empty rectangle.
                if (rectEnter[i] != null) {
                    rectEnter[i].set(20, drawY - 60, 320, drawY + 300);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onInit() {
        try {
            enterCount = 1;
            if (enterCount > 0) {
                rectEnter = null;
                rectEnter = new Rect[enterCount];
                for (int i = 0; i < enterCount; i++) {
                    rectEnter[i] = new Rect();
                }
            }
            isShowWidget = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onRelease() {
        try {
            if (alertBack != null) {
                alertBack.onRelase();
                alertBack = null;
            }
            imgSelect = null;
            imgMap = null;
            imgPoint = null;
            if (instance != null) {
                instance = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onTouchEvent(MotionEvent event) {
        try {
            if (!isShowWidget) {
                return;
            }
            // A true result from the frame's touch handler closes the dialog and skips map
            // handling.
            if (alertBack != null && alertBack.onTouchEvent(event)) {
                isShowWidget = false;
                return;
            }
            switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                int touchX = (int) event.getX();
                int touchY = (int) event.getY();
                for (int i = 0; i < 1; i++) {
                    if (rectEnter[i].contains(touchX, touchY)) {
                        enterIndex = i; // 选择地图
                    }
                }
                break;
            case MotionEvent.ACTION_UP: 
                // Only an up that follows a down inside the entry area opens the scene map;
                // enterIndex is reset so the next tap has to select again.
                if (enterIndex != -1) { // 进入地图
                    isShowWidget = false;
                    Widget_SceneMap.getInstance().onInit();
                    enterIndex = -1;
                }
                break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    int moveY = 0;
}
