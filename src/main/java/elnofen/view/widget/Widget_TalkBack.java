/*
 * Draws a two-sided dialogue layout: an NPC panel near the upper left and a player panel mirrored
 * toward the lower right, each with a head picture, a name plate and the character's name.
 * setTalkData stores the two characters and loads their head pictures. onDraw paints each side
 * that has a named character, and isShow reports whether both sides are ready. The constructor of
 * the lazily created singleton loads the panel images once, and onRelease drops them together with
 * the instance.
 */
package elnofen.view.widget;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;

import elnofen.data.Data;
import elnofen.data.role.CharacterBase;
import elnofen.tool.Tool;

public class Widget_TalkBack
{
    static Widget_TalkBack instance        = null;

    /**
     * Index 0 is the panel background, whose size gives showWidth and showHeight; index 1 is the
     * name plate.
     */
    Bitmap[]               bitmap          = null;

    int                    imgCount        = 2;

    public int             npc_startX      = 0;

    public int             npc_startY      = 0;

    public int             user_startX     = 0;

    public int             user_startY     = 0;

    public int             showWidth;

    public int             showHeight;

    CharacterBase          ch_NPC          = null;

    CharacterBase          ch_User         = null;

    int                    npcX            = 0;

    int                    userX           = 0;

    int                    npcY            = 0;

    int                    userY           = 0;

    Bitmap                 imgNpc          = null;

    Bitmap                 imgUser         = null;

    public Widget_TalkBack()
    {
        try
        {
            if (bitmap != null)
            {
                for (int i = 0; i < imgCount; i++)
                {
                    if (bitmap[i] != null)
                    {
                        bitmap[i] = null;
                    }
                }
                bitmap = null;
            }
            bitmap = new Bitmap[imgCount];
            for (int i = 0; i < imgCount; i++)
            {
                bitmap[i] = Tool.getInstance().loadBitmap("talk/" + i + ".png");
            }
            showWidth = bitmap[0].getWidth();
            showHeight = bitmap[0].getHeight();
            // The player panel uses the NPC margins from the opposite corner: with an 800 by 480
            // view and a 300 by 150 panel it sits at (450, 270).
            npc_startX = 50;
            npc_startY = 60;
            user_startX = Data.VIEW_WIDTH - npc_startX - showWidth;
            user_startY = Data.VIEW_HEIGHT - npc_startY - showHeight;

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Built lazily; after onRelease clears it, the next call reloads the panel images.
     */
    public static Widget_TalkBack getInstance()
    {
        if (instance == null)
        {
            instance = new Widget_TalkBack();
        }
        return instance;
    }

    public void ActionEvent(MotionEvent event)
    {

    }

    public boolean isShow()
    {
        // Both characters need a name, and the NPC origin must still be the constructor's 50, 60;
        // because these fields are public, moving the panel makes this return false.
        if (ch_NPC == null || ch_NPC.roleName == null || ch_User == null
                || ch_User.roleName == null || npc_startX != 50 || npc_startY != 60)
        {
            return false;
        }
        return true;
    }

    public void onDraw(Canvas canvas, Paint paint)
    {
        try
        {
            onDrawNPC(canvas, paint);
            onDrawUser(canvas, paint);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public void onDrawNPC(Canvas canvas, Paint paint)
    {
        try
        {
            if (ch_NPC != null && ch_NPC.roleName != null)
            {
                // Later images overlap earlier ones, in the order panel, head, name plate, then
                // name.
                canvas.drawBitmap(bitmap[0], npc_startX, npc_startY, paint);
                // Skipped when no head picture was loaded or the bitmap has been recycled.
                if (imgNpc != null && !imgNpc.isRecycled())
                {
                    canvas.drawBitmap(imgNpc, npc_startX - 15, npc_startY - 51,
                            paint);
                }
                canvas.drawBitmap(bitmap[1], npc_startX + 25, npc_startY
                        + showHeight - 55, paint);
                // The text size and colour stay set on the shared Paint after drawing.
                paint.setTextSize(17f);
                paint.setColor(Color.WHITE);
                // Places the name so its centre is at npc_startX + 71; a 60-pixel name starts at
                // npc_startX + 41, since 117 - (60 + 92) / 2 = 41.
                float nameX = paint.measureText(ch_NPC.roleName);
                canvas.drawText(ch_NPC.roleName, npc_startX + 117 - (nameX + 92)
                        / 2, npc_startY + showHeight - 33, paint);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

    }

    public void onDrawUser(Canvas canvas, Paint paint)
    {
        try
        {
            if (ch_User != null && ch_User.roleName != null)
            {
                canvas.drawBitmap(bitmap[0], user_startX, user_startY, paint);
                // The name plate's right edge sits 25 pixels inside the panel's right edge, so its
                // x depends on the plate width.
                int tempX = user_startX
                        + showWidth
                        - bitmap[1].getWidth()
                        - 25;
                if (imgUser != null && !imgUser.isRecycled())
                {
                    // The player's head is drawn 25 pixels left of the name plate and 51 pixels
                    // above the panel top.
                    canvas.drawBitmap(imgUser, tempX - 25, user_startY - 51,
                            paint);
                }
                canvas
                        .drawBitmap(bitmap[1], tempX, user_startY + showHeight
                                - 55, paint);
                paint.setTextSize(17f);
                paint.setColor(Color.WHITE);
                float nameX = paint.measureText(ch_User.roleName);
                // Same centring rule as the NPC side, relative to the plate: a 60-pixel name
                // starts at tempX + 16.
                canvas.drawText(ch_User.roleName, tempX + 92 - (nameX + 92)
                        / 2, user_startY + showHeight - 33, paint);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

    }

    public void onInit()
    {
    }

    public void onLogic()
    {
    }

    /**
     * The stored characters are kept; only the images and the singleton are dropped.
     */
    public void onRelease()
    {
        try
        {
            if (bitmap != null)
            {
                for (int i = 0; i < imgCount; i++)
                {
                    bitmap[i] = null;
                }
                bitmap = null;
            }
            imgNpc = null;
            imgUser = null;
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

    public void setTalkData(CharacterBase ch_NPC, CharacterBase ch_User)
    {
        try
        {
            // A null argument keeps the previous character and head picture, so one side can be
            // updated on its own.
            if (ch_NPC != null)
            {
                this.ch_NPC = null;
                this.ch_NPC = ch_NPC;
                // A head picture is loaded only when the name contains "T_"; otherwise imgNpc
                // keeps whatever was loaded before.
                if (this.ch_NPC.headBitmapName != null
                        && this.ch_NPC.headBitmapName.indexOf("T_") != -1)
                {
                    if (imgNpc != null)
                    {
                        imgNpc = null;
                    }
                    imgNpc = Tool.getInstance().loadBitmap(
                            "talkhead/" + this.ch_NPC.headBitmapName + ".png");
                }
            }
            if (ch_User != null)
            {
                this.ch_User = null;
                this.ch_User = ch_User;
                // The player head file is named after the job number; -1 loads nothing and leaves
                // the previous picture in place.
                if (this.ch_User.roleJob != -1)
                {
                    if (imgUser != null)
                    {
                        imgUser = null;
                    }
                    imgUser = Tool.getInstance().loadBitmap(
                            "talkhead/" + this.ch_User.roleJob + ".png");
                }
            }

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

}
