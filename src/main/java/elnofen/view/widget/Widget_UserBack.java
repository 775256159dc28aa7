/*
 * Paints full-screen menu backgrounds: a black fill and a centred background image, then either a
 * lone back button (type -1) or a framed, titled panel (types 0–4). Init loads the bitmaps for the
 * type and works out the panel bounds, and onDraw reads that state on every frame. setBackIndex
 * toggles isChoice, which picks between the normal and chosen back-button images. Release drops
 * the bitmaps and clears the singleton, so the next getInstance builds a fresh object.
 */
package elnofen.view.widget;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import elnofen.data.Data;
import elnofen.tool.Tool;

public class Widget_UserBack {
    /**
     * Shared instance, cleared by Release so that getInstance creates a new one.
     */
    static Widget_UserBack instance = null;
    Bitmap[] imgBack = null;
    byte showType = -1; // -1: back button only; 0: login; 1: register; 2: server list;
    // 3: create role; 4: choose role
    int drawWidth = -1;
    int drawHeight = -1;
    public int drawX = -1;
    public int drawY = -1;
    boolean isChoice = false;
    final String[] strTitle = { "用户登录", "用户注册", "选择服务器列表", "创建角色", "选择角色" };

    public static Widget_UserBack getInstance() {
        if (instance == null) {
            instance = new Widget_UserBack();
        }
        return instance;
    }

    public static void setInstance(Widget_UserBack instance) {
        Widget_UserBack.instance = instance;
    }

    /**
     * In both layouts, 20.png and 21.png serve as the normal and chosen back-button images, but at
     * indices 2/3 for type -1 and 3/4 for panel types, where index 2 holds 19.png as a corner
     * decoration.
     */
    public void Init(byte type) {
        try {
            showType = type;
            if (showType < 0) {
                imgBack = new Bitmap[4];

                imgBack[0] = Tool.getInstance().loadBitmap(
                        "menu/" + "17.jpg");
                imgBack[1] = Tool.getInstance().loadBitmap(
                        "menu/" + "18.png");
                imgBack[2] = Tool.getInstance().loadBitmap(
                        "menu/" + "20.png");
                imgBack[3] = Tool.getInstance().loadBitmap(
                        "menu/" + "21.png");
            } else {
                imgBack = new Bitmap[5];
                for (int i = 0; i < imgBack.length; i++) {
                    if (i == 0) {
                        imgBack[i] = Tool.getInstance().loadBitmap(
                                "menu/" + "17.jpg");
                    } else {
                        // i = 1..4 loads 18.png..21.png.
                        imgBack[i] = Tool.getInstance().loadBitmap(
                                "menu/" + (17 + i) + ".png");
                    }

                }
                // The panel is inset 40 px at the sides and 20 px at the top and bottom; with an
                // 800×480 view this gives 720×440 at (40, 20).
                drawWidth = Data.VIEW_WIDTH - 80;
                drawHeight = Data.VIEW_HEIGHT - 40;
                drawX = (Data.VIEW_WIDTH - drawWidth) / 2;
                drawY = (Data.VIEW_HEIGHT - drawHeight) / 2;
            }
            isShow = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only the static reference is cleared; a caller still holding the old object keeps its
     * fields.
     */
    public void Release() {
        try {
            isShow = false;
            if (imgBack != null) {
                for (int i = imgBack.length - 1; i >= 0; i--) {
                    imgBack[i] = null;
                }
            }
            if (instance != null) {
                instance = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stays empty until onDraw runs in type -1, so choiceBack returns false before that and in
     * every panel type.
     */
    Rect rectReturn = new Rect();
    boolean isShow = true;

    public boolean choiceBack(int x, int y) {
        return rectReturn.contains(x, y); // 选择返回
    }

    /**
     * Needs Init first because it reads imgBack[1]; it uses the same x formula as the back button
     * in onDraw.
     */
    public int getX() {
        return Data.VIEW_WIDTH - drawX - imgBack[1].getWidth();
    }

    public void onDraw(Canvas canvas, Paint paint) {
        if (imgBack == null) {
            return;
        }
        paint.setColor(Color.BLACK);
        Tool.getInstance().fillRect(canvas, paint, 0, 0, Data.VIEW_WIDTH,
                Data.VIEW_HEIGHT);
        if (imgBack != null && imgBack[0] != null) {
            canvas.drawBitmap(imgBack[0],
                    (Data.VIEW_WIDTH - imgBack[0].getWidth()) / 2,
                    (Data.VIEW_HEIGHT - imgBack[0].getHeight()) / 2, paint);
        }
        if (showType == -1) {
            if (imgBack[1] == null) {
                return;
            }
            // The button is anchored at the bottom-right, inset by drawX/drawY; the bitmap width
            // is subtracted on both axes.
            int getX = Data.VIEW_WIDTH - drawX - imgBack[1].getWidth();
            int getY = Data.VIEW_HEIGHT - drawY - imgBack[1].getWidth();
            canvas.drawBitmap(imgBack[1], getX, getY, paint); // 绘制返回按键

            if (isChoice) {
                canvas.drawBitmap(imgBack[3], getX, getY, paint);
            } else {
                canvas.drawBitmap(imgBack[2], getX, getY, paint);
            }

            // The hit area is a fixed 100 px square grown by 20 px on each side, whatever the
            // bitmap size; getX = 500, getY = 300 gives (480, 280, 620, 420).
            rectReturn.set(getX - 20, getY - 20, getX + 100 + 20, getY + 100
                    + 20);
        }
        // The panel below is drawn only for types 0–4.
        if (showType < 0) {
            return;
        }
        paint.setStyle(Paint.Style.FILL);
        // A translucent fill reaching 4 px beyond the panel sits behind the outlines.
        paint.setColor(Color.argb(150, 102, 113, 109));
        canvas.drawRect(drawX - 4, drawY - 4, drawX + drawWidth + 8, drawY
                + drawHeight + 8, paint);

        paint.setAlpha(255);
        paint.setStyle(Paint.Style.STROKE);
        // Stroked outlines at 1, 2 and 3 px outside the panel give a white inner edge with black
        // around it.
        paint.setColor(Color.WHITE);
        canvas.drawRect(drawX - 1, drawY - 1, drawX + drawWidth + 2, drawY
                + drawHeight + 2, paint);
        paint.setColor(Color.BLACK);
        canvas.drawRect(drawX - 2, drawY - 2, drawX + drawWidth + 4, drawY
                + drawHeight + 4, paint);
        canvas.drawRect(drawX - 3, drawY - 3, drawX + drawWidth + 6, drawY
                + drawHeight + 6, paint);

        paint.setColor(Color.rgb(156, 168, 164));
        // A title bar 45 px high, inset 10 px from the panel edges.
        Tool.getInstance().fillRect(canvas, paint, drawX + 10, drawY + 10,
                drawWidth - 20, 45);
        paint.setTextSize(30f);
        paint.setStyle(Paint.Style.FILL);
        // showType indexes strTitle, so it must be 0–4; the title is centred on the whole view
        // width, not on the panel.
        Tool.getInstance().drawText(strTitle[showType], canvas, paint,
                (int) (Data.VIEW_WIDTH - paint.measureText(strTitle[showType])) / 2,
                drawY + 30 + 15, Color.WHITE, Color.rgb(46, 81, 61));
        paint.setColor(Color.rgb(30, 109, 139));
        canvas.drawLine(drawX + 10, drawY + 56, drawX + drawWidth - 20, drawY
                + 56, paint);
        paint.setColor(Color.rgb(61, 110, 114));
        canvas.drawLine(drawX + 11, drawY + 57, drawX + drawWidth - 18, drawY
                + 57, paint);

        if (imgBack == null || imgBack[2] == null) {
            return;
        }

        // The same corner image is drawn at the top-left through Tool.drawRegion with transform 2,
        // and unchanged at the top-right.
        Tool.getInstance().drawRegion(canvas, imgBack[2], 0, 0,
                imgBack[2].getWidth(), imgBack[2].getHeight(), 2,
                drawX + 10, drawY + 10, paint);
        canvas.drawBitmap(imgBack[2], Data.VIEW_WIDTH - drawX - 10
                - imgBack[2].getWidth(), (drawY + 10), paint);

        // The back button uses the same bottom-right position as in type -1.
        if (imgBack[1] != null) {
            if (isChoice) {
                if (imgBack[4] != null && imgBack[1] != null) {
                    canvas.drawBitmap(imgBack[4], Data.VIEW_WIDTH - drawX
                            - imgBack[1].getWidth(), Data.VIEW_HEIGHT - drawY
                            - imgBack[1].getWidth(), paint);
                }
            } else {
                if (imgBack[3] != null && imgBack[1] != null) {
                    canvas.drawBitmap(imgBack[3], Data.VIEW_WIDTH - drawX
                            - imgBack[1].getWidth(), Data.VIEW_HEIGHT - drawY
                            - imgBack[1].getWidth(), paint);
                }
            }
        }

    }

    public void setBackIndex(boolean choice) {
        isChoice = choice;
    }
}
