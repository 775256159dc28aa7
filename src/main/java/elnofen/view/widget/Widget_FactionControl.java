/*
 * Draws and drives a panel that lists players who have applied to join the faction, in four
 * columns (name, level, class, application time), with a drag scroll bar and a pop-up action menu.
 * A caller sets the panel frame with onInit, loads rows with setData from FactionModel's applicant
 * array, then calls onDraw each frame and passes touches to onCallEvent. Hit rectangles for the
 * rows, the scroll head and the menu items are recomputed while drawing, so touches are tested
 * against where things were last drawn. Menu actions send view, approve, reject or chat requests
 * for the selected applicant's role ID through the model singletons.
 */
package elnofen.view.widget;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Region;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import cn.ralnevan.g13000203.NetGameActivity;
import cn.ralnevan.g13000203.R;

import elnofen.data.Data;
import elnofen.model.FactionModel;
import elnofen.model.IMModel;
import elnofen.model.RoleModel;
import elnofen.tool.Tool;

public class Widget_FactionControl
{
    /**
     * Shared instance; onRelease clears it, so the next getInstance call builds a fresh widget
     * with its images reloaded.
     */
    static Widget_FactionControl instance = null;

    public static Widget_FactionControl getInstance()
    {
        if (Widget_FactionControl.instance == null)
            Widget_FactionControl.instance = new Widget_FactionControl();
        return Widget_FactionControl.instance;
    }

    int               startX      = 0;

    int               startY      = 0;

    int               width       = 0;

    int               height      = 0;

    int               offsetW     = 100;

    /**
     * Row pitch: each row rect is 36 pixels tall inside a 40-pixel step, and eight steps (320
     * pixels) make the visible band.
     */
    int               HOffset     = 40;                            // 纵向偏移

    int               setX        = 0;

    int               setY        = 0;

    /**
     * Selected row in FactionModel's applicant array, or -1 for none; getRoleID returns -1 while
     * it is negative.
     */
    int               listIndex   = 0;

    int               titleCount  = 0;

    final String[]    strTitle    = { "名称", "等级", "职业", "申请时间" };

    /**
     * One hit rectangle per applicant row, allocated by setData and repositioned by onDrawList
     * each frame, so its entries are empty until the first draw.
     */
    Rect[]            rectList    = null;

    /**
     * Row count taken from FactionModel in setData; 0 shows the empty-list notice, and onRelease
     * sets it to -1.
     */
    int               listSize    = 0;

    /**
     * Offset of the scroll head below the track top, kept between 0 and 240 by the drag code.
     */
    int               barY        = 0;

    /**
     * Pixels the head moves per drag step, 240 / offCount by integer division; 0 when the list has
     * eight or fewer rows.
     */
    int               moveY       = 0;

    /**
     * True from a touch-down on the scroll head until touch-up, which routes moves to the drag
     * branch of onCallEvent.
     */
    boolean           isDownBar   = false;

    // 滚动条的点击区域
    Rect              rectBar     = null;

    int               oldX        = 0;

    /**
     * Last pointer Y seen while dragging; comparing the new Y with it picks the scroll direction.
     */
    int               oldY        = 0;

    /**
     * Number of rows beyond the eight visible ones, which is also the highest value curIndex may
     * take.
     */
    int               offCount    = 0;

    /**
     * Index of the first visible row; onDrawList shifts all rows up by curIndex * 40 pixels.
     */
    int               curIndex    = 0;

    int               count       = 0;

    final String[]    strTopMenu  = { "查看信息", "批准进帮", "拒绝进帮", "发送消息", "关闭菜单" };

    /**
     * While true, onCallEvent hands every touch to onMenuEvent and onDraw paints the menu over the
     * list.
     */
    boolean           isShowMenu  = false;

    int               menuSize    = 0;

    /**
     * Hit rectangles for the menu items, allocated in setShowMenu and positioned in onDrawMenu.
     */
    Rect[]            rectTopMenu = null;

    /**
     * Menu item under the last touch-down, or -1 for none; touch-up acts on it.
     */
    int               topMenuIndex = -1;

    Bitmap            bitSelect   = null;

    // 0.滚动条 1.滚动条上下底边图 2. 滚动条滚子底图 3. 滚子头图 4.按钮底图 5.按钮焦点图
    Bitmap[]          bitmap      = null;
    
    /**
     * Non-null while the chat dialog is open, so showDialog builds at most one dialog until OK or
     * Cancel clears it.
     */
    LayoutInflater      factory = null;

    /**
     * Loads the row highlight and the six scroll bar and button images; a load failure is printed
     * and leaves the later images unset, and rectBar may then stay null.
     */
    public Widget_FactionControl()
    {
        try
        {
            if (bitSelect != null)
                bitSelect = null;
            bitSelect = Tool.getInstance().loadBitmap("alert/18.png");
            
            bitmap = null;
            bitmap = new Bitmap[6];

            bitmap[0] = Tool.getInstance().loadBitmap("alert/11.png");
            bitmap[1] = Tool.getInstance().loadBitmap("alert/12.png");
            bitmap[2] = Tool.getInstance().loadBitmap("alert/13.png");
            bitmap[3] = Tool.getInstance().loadBitmap("alert/14.png");
            bitmap[4] = Tool.getInstance().loadBitmap("alert/6.png");
            bitmap[5] = Tool.getInstance().loadBitmap("alert/7.png");
            rectBar = null;
            rectBar = new Rect();
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * 获得在list上选中的RoleID
     */
    public int getRoleID()
    {
        // The index points into appMemberBody, so it must be below the row count loaded by
        // setData.
        return listIndex < 0 ? -1
                : FactionModel.getInstance().appMemberBody[listIndex].roleID;
    }

    public void onCallEvent(MotionEvent event)
    {
        try
        {
            int action = event.getAction();
            // An open menu takes every touch first, then an active scroll drag, and only otherwise
            // are taps tested against the scroll head and the rows.
            if (isShowMenu)
            {
                onMenuEvent(event);
            } else if (isDownBar)
            {
                switch (action)
                {
                    case MotionEvent.ACTION_MOVE:
                    case MotionEvent.ACTION_DOWN:
                        int x = (int) event.getX();
                        int y = (int) event.getY();
                        // A finger moving up scrolls one step toward the top: the head rises by
                        // moveY and the first visible row moves back by one, both held at zero.
                        if (oldY - y >= 0)
                        {
                            barY -= moveY;
                            if (barY < 0)
                                barY = 0;
                            else
                            {
                                curIndex--;
                                if (curIndex < 0)
                                    curIndex = 0;
                            }
                        }
                        // A finger moving down does the reverse, capping barY at 240 and curIndex
                        // at offCount; with moveY 0 (eight or fewer rows) barY stays 0 and
                        // curIndex is held at 0.
                        if (oldY - y <= 0)
                        {
                            barY += moveY;
                            if (barY > 240)
                                barY = 240;
                            else
                            {
                                curIndex++;
                                if (curIndex > offCount)
                                    curIndex = offCount;
                            }
                        }
                        oldX = x;
                        oldY = y;
                        break;
                    // Lifting the finger ends the drag, so the next touch is tested against the
                    // head and rows again.
                    case MotionEvent.ACTION_UP:
                        isDownBar = false;
                        break;
                } // end switch
            } else
            {
                switch (action)
                {
                    case MotionEvent.ACTION_DOWN:
                        int x = (int) event.getX();
                        int y = (int) event.getY();
                        // rectBar holds the head position from the last onDrawRollBar call,
                        // enlarged by 10 pixels above and to the left.
                        if (rectBar != null && rectBar.contains(x, y))
                        {
                            isDownBar = true;
                            break;
                        }
                        // Taps count only inside the clipped list band, from startY + 15 to
                        // startY + 15 + 8 rows of 40 pixels.
                        if (y < startY + 15 || y >= startY + 15 + HOffset * 8)
                            return;
                        if (rectList == null || listSize <= 0)
                            return;
                        // Row rects are in screen coordinates after scrolling, so rows scrolled
                        // out of view were already excluded by the band check above.
                        for (int i = 0; i < listSize; i++)
                        {
                            if (rectList[i].contains(x, y))
                            {
                                // The tap only records the selection and sends the query; the menu
                                // itself opens through setShowMenu.
                                listIndex = i;
                                // 查看菜单信息
                                FactionModel.getInstance().SendFactionQuery(
                                        (byte) 1, String.valueOf(0), "");
                                break;
                            }
                        } // end for()
                        break;
                } // end switch
            }
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public void onDraw(Canvas canvas, Paint paint)
    {
        try
        {
            int x = startX;
            int y = startY;

            // 底图
            paint.setColor(Color.argb(80, 0, 0, 0));
            // The translucent backdrop starts 25 pixels above startY so it encloses the title
            // text, whose baseline is at startY.
            Tool.getInstance().fillRoundRect(canvas, paint, x - 5, y - 25,
                    width - 10, Data.VIEW_HEIGHT - startY + 21, 6,
                    6);
            paint.setAlpha(255);

            // title
            paint.setTextSize(20.0F);
            // Titles step by offsetW from startX, the same steps onDrawList uses, so each value
            // lines up under its heading.
            for (int i = 0; i < titleCount; i++)
            {
                x = startX + offsetW * i;
                Tool.getInstance().drawText(strTitle[i], canvas, paint, x, y,
                        Color.WHITE, Color.BLACK);
            }

            // The list starts 15 pixels below startY (10 to the divider, then 5 more), the same
            // offset onCallEvent uses for its tap band.
            y += 10;

            // 分割线
            paint.setColor(Color.rgb(194, 146, 46));
            canvas.drawLine(startX, y, startX + width - 20, y, paint);

            y += 5;

            onDrawList(canvas, paint, startX, y); // 具体内容
            // The scroll bar sits 45 pixels in from the right edge, just past the list clip, which
            // ends 50 pixels in.
            onDrawRollBar(canvas, paint, startX + width - 45, y + 3); // 滚动条

            // The menu is drawn last so it covers the list and the scroll bar.
            if (isShowMenu)
                onDrawMenu(canvas, paint);
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public void onDrawList(Canvas canvas, Paint paint, int x, int y)
    {
        try
        {
            // 可见区域的顶边，不随滚动偏移
            int clipTop = y;
            // Scrolling moves the start up by whole rows; for example, curIndex 2 starts drawing
            // 80 pixels above the band, so rows 2 through 9 are the visible ones.
            y -= curIndex * HOffset;
            if (listSize > 0)
            {
                // Clipping to eight rows hides rows scrolled above or below the band; REPLACE
                // discards any earlier clip.
                canvas.clipRect(startX, clipTop, startX + width - 50, clipTop + HOffset * 8,
                        Region.Op.REPLACE);
                for (int i = 0; i < listSize; i++)
                {
                    // Every row's rect is updated even when it is clipped, so hit tests follow the
                    // scroll position.
                    if (rectList[i] != null)
                        rectList[i].set(x, y, x + width - 50, y + 36);
                    // draw select
                    if (listIndex == i)
                        canvas.drawBitmap(bitSelect, startX + 4, y, paint);
                    paint.setColor(Color.WHITE);
                    // 名称
                    canvas.drawText(
                            FactionModel.getInstance().appMemberBody[i].roleName,
                            x + 2, y + 22, paint);
                    // 等级
                    canvas.drawText(String
                            .valueOf(FactionModel.getInstance().appMemberBody[i].roleLevel),
                            x + 2 + offsetW, y + 22, paint);
                    // 职业
                    canvas.drawText(
                            FactionModel.getInstance().appMemberBody[i].roleTypeName,
                            x + 2 + offsetW * 2, y + 22, paint);
                    // 申请时间
                    canvas.drawText(
                            FactionModel.getInstance().appMemberBody[i].appDay,
                            x + 2 + offsetW * 3, y + 22, paint);
                    y += HOffset;
                }
                // 重设clip区间
                canvas.clipRect(0, 0, Data.VIEW_WIDTH, Data.VIEW_HEIGHT,
                        Region.Op.REPLACE);
            } // end if()
            else
            {
                paint.setColor(Color.WHITE);
                // With no applicants, a notice is drawn inside the band instead of rows.
                canvas.drawText("暂时无人申请加入帮派", x + 2, y + 144, paint);
            }
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public void onDrawMenu(Canvas canvas, Paint paint)
    {
        try
        {
            if (isShowMenu)
            {
                // The menu is anchored to startX and startY, not to the tapped row; its panel
                // begins at startX + 104 + width / 2 and startY + 60 and is 45 pixels tall per
                // item.
                int x = startX + 65;
                int y = startY - 70;

                // draw bg
                paint.setColor(Color.argb(201, 24, 29, 32));
                Tool.getInstance()
                        .fillRoundRect(canvas, paint, x + width / 2 + 39,
                                 y + 130, 114, menuSize * 45, 4, 4);

                paint.setAlpha(255);
                paint.setColor(Color.WHITE);
                Tool.getInstance()
                        .drawRoundRect(canvas, paint, x + width / 2 + 39,
                              y + 130, 114, menuSize * 45, 4, 4);

                for (int i = 0; i < menuSize; i++)
                {
                    // Items step 44 pixels from startY + 90; each hit box spans from 27 above to
                    // 15 below the text baseline and is 110 pixels wide, and it is reset each
                    // frame before onMenuEvent uses it.
                    int itemY = y + 160 + i * 44;

                    // 按钮响应区域
                    rectTopMenu[i].set(x + width / 2 + 40, itemY - 27, x + width / 2
                            + 150, itemY + 15);
                    canvas.drawBitmap(bitmap[4], x + width / 2 + 40, itemY - 27,
                            paint);
                    // The focus image is layered over the base button for the item under the
                    // finger.
                    if (topMenuIndex == i)
                        canvas.drawBitmap(bitmap[5], x + width / 2 + 40, itemY - 27,
                                paint);
                    paint.setColor(Color.WHITE);
                    canvas.drawText(strTopMenu[i], x + 94
                            + (width - paint.measureText(strTopMenu[i])) / 2, itemY,
                            paint);

                }
            }
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public void onDrawRollBar(Canvas canvas, Paint paint, int x, int y)
    {
        try
        {
            // draw top
            Tool.getInstance().drawRegion(canvas, bitmap[1], 0, 0, 25, 24, 3,
                    x - 4, y, paint);
            // The track below the 24-pixel top cap is nine 30-pixel tiles, so drawY ends at barTop
            // + 240 and the bottom cap lands at barTop + 270.
            int barTop = y + 24;
            int drawY = 0;
            // draw middle
            for (int i = 0; i < 9; i++)
            {
                drawY = barTop + i * 30;
                canvas.drawBitmap(bitmap[0], x, drawY, paint);
            }
            // bottom
            drawY += 30;
            canvas.drawBitmap(bitmap[1], x - 4, drawY, paint);
            x -= 2;
            // The head is drawn 2 pixels left of the track at barTop + barY, and this position
            // also sets the touch area in rectBar.
            y = barTop + barY;
            // head
            canvas.drawBitmap(bitmap[3], x, y, paint);
            // 滚动条点击区域
            rectBar.set(x - 10, y - 10, x + 40, y + 50);
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public void onInit(int startX, int startY, int parentW, int parentH)
    {
        try
        {
            count = 0;
            this.startX = startX;
            this.startY = startY;
            width = parentW;
            height = parentH;
            titleCount = strTitle.length;
            // Width minus 30 is split evenly among the four headings; for example, a width of 830
            // gives 200 pixels per column.
            offsetW = (width - 30) / titleCount;
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    // 右击菜单的响应事件
    public void onMenuEvent(MotionEvent event)
    {
        try
        {
            switch (event.getAction())
            {
                // 在区域内按下
                case MotionEvent.ACTION_DOWN:
                    int x = (int) event.getX();
                    int y = (int) event.getY();

                    // A touch-down outside every item leaves topMenuIndex at -1, so the following
                    // touch-up neither acts nor closes the menu.
                    for (int i = 0; i < menuSize; i++)
                    {
                        if (rectTopMenu[i].contains(x, y))
                        {
                            topMenuIndex = i;
                            break;
                        }
                    }
                    break;
                // 按键抬起
                case MotionEvent.ACTION_UP:
                    // Items 0 to 3 act on the role from getRoleID, so a request carries -1 if no
                    // row is selected; item 4 only closes the menu.
                    switch (topMenuIndex)
                    {
                        case 0:
                            // 查看信息
                            RoleModel.getInstance().SendRoleLookRoleInfo(
                                    getRoleID());
                            break;
                        case 1:
                            // 审核通过加入帮派
                            FactionModel.getInstance().SendFactionControl(
                                    (byte) 0, (byte) 0, getRoleID());
                            break;
                        case 2:
                            // 拒绝加入帮派
                            FactionModel.getInstance().SendFactionControl(
                                    (byte) 0, (byte) 1, getRoleID());
                            break;

                        case 3:
                            // 发送消息
                            showDialog();
                            break;
                    }

                    // 关闭菜单
                    if (topMenuIndex >= 0)
                    {
                        topMenuIndex = -1;
                        isShowMenu = false;
                    }
            } // end switch
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public void onRelease()
    {
        try
        {
            // Sizes become -1, so loops over rows and menu items run zero times until setData and
            // setShowMenu are called again.
            listIndex = -1;
            listSize = -1;
            menuSize = -1;
            setX = 0; // 目标位置
            setY = 0; // 目标位置
            int length = bitmap.length;
            for (int i = 0; i < length; i++)
                bitmap[i] = null;
            bitmap = null;
            if (rectList != null)
            {
                length = rectList.length;
                for (int i = 0; i < length; i++)
                    rectList[i] = null;
                rectList = null;
            }
            if (rectTopMenu != null)
            {
                length = rectTopMenu.length;
                for (int i = 0; i < length; i++)
                    rectTopMenu[i] = null;
                rectTopMenu = null;
            }
            // Clearing the singleton makes getInstance create a new widget, which reloads the
            // images dropped here.
            if (instance != null)
                instance = null;
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    /**
     * 外部赋值
     */
    public void setData()
    {
        // Scroll state is reset first; setData sets offCount and moveY only when the new list
        // needs scrolling.
        setRollBar();
        
        setX = 0;
        listIndex = -1;
        listSize = 0;
        // The model's applicant count is taken and then zeroed, so each batch of rows is consumed
        // by one setData call, while appMemberBody is still read by index afterwards.
        listSize = FactionModel.getInstance().appMemberNum;
        FactionModel.getInstance().appMemberNum=0;
        if (rectList != null)
        {
            int length = rectList.length;
            for (int i = 0; i < length; i++)
                rectList[i] = null;
            rectList = null;
        }
        if (listSize > 0)
        {
            rectList = new Rect[listSize];
            for (int i = 0; i < listSize; i++)
                rectList[i] = new Rect();
            // Only lists longer than eight rows scroll; for example, 12 rows give offCount 4 and
            // moveY 60, so four drag steps move the head from 0 to 240.
            if (listSize > 8)
            {
                offCount = listSize - 8;
                moveY = 240 / offCount;
            }
        }
    }

    // 重设滚动条位置
    public void setRollBar()
    {
        // Puts the head at the top and shows the first row; offCount and moveY stay 0 until
        // setData finds more than eight rows.
        offCount = 0;
        moveY = 0;
        curIndex = 0;
        barY = 0;
    }

    // 弹出右击菜单
    public void setShowMenu()
    {
        try
        {
            // Rebuilds one hit rect for each of the five menu strings and clears any earlier
            // choice, so the first touch-down decides the item.
            topMenuIndex = -1;
            if (rectTopMenu != null)
            {
                int length = rectTopMenu.length;
                for (int i = 0; i < length; i++)
                    rectTopMenu[i] = null;
                rectTopMenu = null;
            }
            menuSize = strTopMenu.length;
            rectTopMenu = new Rect[menuSize];
            for (int i = 0; i < menuSize; i++)
                rectTopMenu[i] = new Rect();
            this.isShowMenu = true;
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    
    public void showDialog()
    {
        if(factory == null)
        {
            factory = LayoutInflater.from(NetGameActivity.instance);
            final View view = factory.inflate(R.layout.input, null);
            final EditText editChart = (EditText) view.findViewById(R.id.text);
            AlertDialog.Builder b = new AlertDialog.Builder(NetGameActivity.instance);
            b.setTitle("输入信息");
            b.setView(view);
            b.setPositiveButton("确定",new DialogInterface.OnClickListener(){
                public void onClick(DialogInterface di, int which)
                {
                    // BUTTON1 has the same value as DialogInterface.BUTTON_POSITIVE.
                    if (which == DialogInterface.BUTTON1) //BUTTON1为第一个按钮，一般是ok
                    {   
                        try
                        {
                            String text = editChart.getText().toString();
                            // The message goes to the role selected when OK is pressed, not the
                            // one selected when the dialog opened.
                            IMModel.getInstance().SendRoleChart((byte)0, getRoleID(), (text));
                            // Clearing factory lets the next showDialog call build a new dialog.
                            factory = null;
                        } catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                    } 
                }
            });
            
            b.setNegativeButton("取消", new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    if (which == DialogInterface.BUTTON2)//BUTTON2为第二个按钮，一般是cancel
                    {
                        try
                        {
                            factory = null;
                        } catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                    } 
                }    
            });

            // Back presses and outside taps cannot dismiss the dialog, so it closes through OK or
            // Cancel, which are the handlers that reset factory.
            b.setCancelable(false);
            b.show();
        }
    }
}
