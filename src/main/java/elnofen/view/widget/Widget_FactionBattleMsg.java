/*
 * Displays faction battle notices from FactionModel in an alert panel: a centered title, the
 * notice texts stacked as wrapped TextView rows and, when the model allows it, a sign-up button.
 * onInit copies the model content into imData and turns on the static isShowWidget flag. onDraw
 * paints only while that flag is set. onTouchEvent clears the flag when the panel reports a touch
 * or after it sends the sign-up request. The button hit box is computed during drawing, and
 * onRelease drops the lazily created shared instance.
 */
package elnofen.view.widget;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Region;
import android.view.MotionEvent;

import elnofen.data.Data;
import elnofen.data.im.IMData;
import elnofen.model.FactionModel;
import elnofen.tool.Tool;
import elnofen.view.widget.text.TextView;

public class Widget_FactionBattleMsg {

    static Widget_FactionBattleMsg instance = null;
    Bitmap[] imgBut = null;
    Rect rectBut = null;
    int butIndex = -1;
    Widget_AlertBack alertBack = null;
    int startX = 0;
    int startY = 0;
    int showWidth = 0;
    int showHeight = 0;
    boolean isShowButton = false;
    IMData imData = null;
    String strTitle = null;
    /**
     * This flag is static, so it outlives onRelease and is shared by every instance; it gates all
     * drawing.
     */
    public static boolean isShowWidget = false;

    public static Widget_FactionBattleMsg getInstance() {
        if (instance == null) {
            instance = new Widget_FactionBattleMsg();
        }
        return instance;
    }

    public Widget_FactionBattleMsg() {
        try {
            imgBut = null;
            imgBut = new Bitmap[2];
            for (int i = 0; i < 2; i++) {
                imgBut[i] = Tool.getInstance().loadBitmap("alert/" + (6 + i) + ".png");
            }
            alertBack = new Widget_AlertBack();
            // The panel is half the view width plus 100 wide and 10 pixels short of the view
            // height. The origin and size read back below come from this call.
            alertBack.setData(Data.VIEW_WIDTH / 2 + 100, Data.VIEW_HEIGHT - 10, true);

            startX = alertBack.startX;
            startY = alertBack.startY;
            showWidth = alertBack.showWidth;
            showHeight = alertBack.showHeight;
            rectBut = null;
            rectBut = new Rect();
            imData = null;
            imData = new IMData(30);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void onDraw(Canvas g, Paint paint) {
        try {
            if (isShowWidget) {
                if (alertBack != null) {
                    alertBack.onDraw(g, paint);
                }
                paint.setTextSize(25.0f);
                if (strTitle != null) {
                    float titlelen = paint.measureText(strTitle);
                    // Centers the title by its measured width at text size 25, with the baseline
                    // 33 pixels below the panel top.
                    Tool.getInstance().drawText(strTitle, g, paint, (int) ((Data.VIEW_WIDTH - titlelen) / 2.0f), (int) (startY + 33), Color.WHITE, Color.BLACK);
                }
                int startx=startX + 4;
                int starty = startY + 44;                            
                // Restricts drawing to the content area, so rows that run past it are cut off;
                // REPLACE discards any clip the caller had set.
                g.clipRect(startx, starty, showWidth+startx, showHeight + starty-60, Region.Op.REPLACE);
                paint.setColor(Color.argb(150, 0, 0, 0));
                // The dark translucent box ends 94 pixels above the panel bottom, which leaves
                // room for the button.
                Tool.getInstance().fillRoundRect(g,paint,startx, starty, showWidth - 8, showHeight - 60-34, 8, 8);
                paint.setAlpha(255);
                paint.setTextSize(17);
                int moveY=20;
                // The row pitch is the text size plus one, which is 18 at size 17.
                int height = (int) (paint.getTextSize() + 1.0f);
                if (imData != null) {
                    int len = imData.size();
                    int rowCount = 0;
                    for (int i = 0; i < len; i++) {
                        TextView textView = imData.search(i);
                        rowCount = textView.rowCount;
                        textView.onDraw(g, paint, startx + 5, starty+ moveY, 255);
                        // Each message moves down by its wrapped row count times the pitch, plus a
                        // 5-pixel gap: two rows move 2 × 18 + 5 = 41.
                        moveY += height * rowCount + 5;
                    }
                }
                // Resets the clip to the full view so the button, which lies below the text area,
                // is not cut off.
                g.clipRect(0, 0, Data.VIEW_WIDTH, Data.VIEW_HEIGHT, Region.Op.REPLACE);
                if (isShowButton) {
                    // The button is treated as 111 pixels wide and centered horizontally.
                    int butX = (Data.VIEW_WIDTH - 111) / 2;
                    int butY = startY + showHeight-50+4;
                    // butIndex is set only while a press that began on the button is held, and
                    // that switches the button to the pressed image.
                    if (butIndex != -1) {
                        g.drawBitmap(imgBut[1], butX, butY, paint);
                    } else {
                        g.drawBitmap(imgBut[0], butX, butY, paint);
                    }
                    paint.setTextSize(20);
                    // butX + 111 - (111 + w) / 2 equals butX + (111 - w) / 2, which centers the
                    // label within the button. A label 80 wide starts at butX + 15.5, which
                    // truncates to butX + 15.
                    Tool.getInstance().drawText("帮战报名", g, paint, (int) (butX + 111 - (111 + paint.measureText("帮战报名")) / 2.0f), butY + 26, Color.WHITE, Color.BLACK);
                    if (rectBut != null) {
                        rectBut.set(butX - 10, butY - 10, butX + 121, butY + 60);
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void onInit() {
        try{
        // contentNum is a byte, so a count of zero or below leaves the widget hidden and its state
        // unchanged.
        byte num=FactionModel.getInstance().contentNum;
        if(num>0){
        if(imData!=null){
        imData.setMaxSize(num);
        }
        for (int i = 0; i <num; i++) {
            TextView textView = new TextView();
            // Wraps each content body to the panel width minus 4, so rowCount matches the lines
            // onDraw will stack.
            textView.DealTextTag(0, false, FactionModel.getInstance().contentBody[i].strContent, showWidth-4, showHeight);
            if (imData != null) {
                imData.push(textView);
            }
        }
        strTitle=FactionModel.getInstance().strfTitle;
        // The button appears only when showApp is 0.
        isShowButton=FactionModel.getInstance().showApp==(byte)0;
        isShowWidget = true;
          }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    public void onRelease() {
        try {           
            if (alertBack != null) {
                alertBack.onRelase();
                alertBack = null;
            }
            if (imData != null) {
                // Empties the rows, but leaves the static isShowWidget flag as it is.
                imData.removeAll();
                imData = null;
            }
            if (instance != null) {
                instance = null;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void onTouchEvent(MotionEvent event) {
        try {
            int action = event.getAction();
            if (alertBack != null) {
                if (alertBack.onTouchEvent(event)) {
                    // Even when the panel consumes the touch and hides the widget, the event still
                    // passes through the button handling below.
                    isShowWidget = false;
                }
            }

            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    int x = (int) event.getX();
                    int y = (int) event.getY();
                    if (rectBut != null) {
                        if (rectBut.contains(x, y)) {
                            // Only records the press here; the sign-up is sent on the following
                            // release.
                            butIndex = 0;
                        }
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    if (butIndex != -1) {
                       // Sends the application, hides the widget and clears the press, so a second
                       // release does nothing.
                       FactionModel.getInstance().SendFactionBattleApp();
                       isShowWidget=false;
                       butIndex=-1;
                    }
                    break;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
