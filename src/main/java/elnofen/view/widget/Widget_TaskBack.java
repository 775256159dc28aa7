/*
 * Shows a framed task panel with one centred button below it. setShowData must run first, because
 * it creates the Widget_AlertBack frame and copies its origin, and both onDraw and touchEvent
 * depend on that frame. onDraw paints the button in its pressed or normal image and refreshes the
 * hit rectangle that touchEvent then tests. touchEvent turns each touch sequence into a byte code
 * for the caller.
 */
package elnofen.view.widget;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;

import elnofen.data.Data;
import elnofen.tool.Tool;

public class Widget_TaskBack
{
    static Widget_TaskBack instance      = null;

    /**
     * alert/6.png is the normal button image and alert/7.png the pressed one.
     */
    Bitmap[]               bitAlert;

    final int              bitCount      = 2;

    Rect                   rectButton    = null;

    int                    startX        = 0;

    int                    startY        = 0;

    public int             showWidth     = 0;

    public int             showHeight    = 0;

    /**
     * -1 when idle, 0 while a press that began on the button is held.
     */
    int                    buttonIndex   = -1;

    Widget_AlertBack       alertBack     = null;

    public Widget_TaskBack()
    {
        try
        {
            if (bitAlert != null)
            {
                for (int i = 0; i < bitCount; i++)
                {
                    if (bitAlert[i] != null)
                    {
                        bitAlert[i] = null;
                    }
                }
                bitAlert = null;
            }
            bitAlert = new Bitmap[bitCount];
            for (int i = 0; i < bitCount; i++)
            {
                bitAlert[i] = Tool.getInstance().loadBitmap(
                        "alert/" + (i + 6) + ".png");
            }
            if (rectButton == null)
            {
                rectButton = new Rect();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public static Widget_TaskBack getInstance()
    {
        if (instance == null)
        {
            instance = new Widget_TaskBack();
        }
        return instance;
    }

    /**
     * Lets other code replace or clear the shared instance.
     */
    public static void setInstance(Widget_TaskBack instance)
    {
        Widget_TaskBack.instance = instance;
    }

    public void onDraw(Canvas canvas, Paint paint)
    {
        try
        {
            alertBack.onDraw(canvas, paint);
            // Centres the button using the pressed image's width; with a view height of 480 and
            // startY 60, its top tempY is 480 - 60 - 50 = 370.
            int tempX = (Data.VIEW_WIDTH - bitAlert[1].getWidth()) / 2;
            int tempY = Data.VIEW_HEIGHT - startY - 50;
            if (buttonIndex != -1)
            {
                canvas.drawBitmap(bitAlert[1], tempX, tempY, paint);
            }
            else
            {
                canvas.drawBitmap(bitAlert[0], tempX, tempY, paint);
            }
            // The hit area is a fixed 110 by 60 button padded by 10 on each side, so tempX 345 and
            // tempY 370 give (335, 360, 465, 440); it is set only here, so presses before the
            // first draw miss.
            rectButton
                    .set(tempX - 10, tempY - 10, tempX + 110 + 10, tempY + 60 + 10);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

    }

    public void onRelease()
    {
        try
        {
            if (bitAlert != null)
            {
                for (int i = 0; i < bitCount; i++)
                {
                    bitAlert[i] = null;
                }
                bitAlert = null;
            }
            if (rectButton != null)
            {
                rectButton = null;
            }
            if (alertBack != null)
            {
                alertBack.onRelase();
                alertBack = null;
            }
            if (instance != null)
            {
                instance = null;
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Can be called again with new sizes; the existing frame is reused and laid out afresh.
     */
    public void setShowData(int width, int height)
    {
        showWidth = width;
        showHeight = height;
        if (alertBack == null)
        {
            alertBack = new Widget_AlertBack();
        }
        alertBack.setData(showWidth, showHeight, true);
        startX = alertBack.startX;
        startY = alertBack.startY;
    }

    public byte touchEvent(MotionEvent event)
    {
        int x = -1;
        int y = -1;
        try
        {
            // Returns 0 when the frame consumes a release, 1 when a press that began on the button
            // is released at any position, and -1 otherwise, including DOWN and MOVE events and
            // any caught exception.
            switch (event.getAction())
            {
            case MotionEvent.ACTION_DOWN:
                x = (int) event.getX();
                y = (int) event.getY();
                if (rectButton.contains(x, y))
                {
                    buttonIndex = 0;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                break;
            case MotionEvent.ACTION_UP:
                x = (int) event.getX();
                y = (int) event.getY();
                // The frame is asked first, so a release it handles returns 0 before the button
                // state is checked.
                if (alertBack.onTouchEvent(event))
                {
                    return 0;
                }
                if (buttonIndex != -1)
                {
                    buttonIndex = -1;
                    return 1;
                }
                break;
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return -1;
    }
}
