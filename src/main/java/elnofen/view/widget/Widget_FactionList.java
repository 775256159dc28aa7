/*
 * Draws a faction member panel and handles its touches: a title row, a scrolling member list read
 * from FactionModel, a scroll bar, a row of action buttons that depends on the viewer's rank, a
 * pop-up member menu and a yes/no confirm box. onInit sets the panel geometry. setData reads the
 * member count and the viewer's rank and sizes the hit rectangles. onDraw paints the panel and
 * refreshes those rectangles on every frame, so touches are tested against where things were last
 * drawn. onCallEvent sends a touch to the confirm box first, then the menu, then a scroll-bar
 * drag, then the panel itself. Confirmed actions end as send calls on FactionModel, RoleModel or
 * IMModel, with all state kept in one shared instance.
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
import elnofen.data.map.control.GameInfo;
import elnofen.model.FactionModel;
import elnofen.model.IMModel;
import elnofen.model.RoleModel;
import elnofen.tool.Tool;

public class Widget_FactionList
{
    /**
     * Shared panel, created by getInstance on first use. onRelease sets it back to null, so the
     * next getInstance builds a new object and loads the bitmaps again.
     */
    static Widget_FactionList instance = null;
    // 按钮大小
    int buttonSize = 0;
    /**
     * Panel origin and size, given by onInit. Every drawn position and hit rectangle is offset
     * from these four values.
     */
    int startX = 0;
    int startY = 0;
    int width = 0;
    int height = 0;
    int count = 0;
    // title位的偏移
    int offsetW = 0;
    int offsetH = 0;
    /**
     * Extra x shift for the first action button in onDrawButton. setData sets it to 0, so the
     * button row starts at startX plus 10.
     */
    int offsetB = 0;
    /**
     * Height of one member row in pixels. Scrolling moves by whole rows: with curIndex 3 the list
     * is drawn 3 × 41 = 123 px higher. The 287 px list window holds exactly 7 rows.
     */
    final int HOffset = 41;
    /**
     * Width of each action button slot: the view width less 10, split among the buttons. setData
     * recomputes it from buttonSize. For example, a width of 796 with 6 buttons gives 131 px per
     * slot.
     */
    int WOffset = (Data.VIEW_WIDTH - 10) / 5;
    /**
     * Running x and y draw cursors, reused by onDrawButton and onDrawList as they step across
     * buttons and down rows.
     */
    int setX = 0;
    int setY = 0;
    /**
     * Selected row, used as an index into both rectList and FactionModel's membersBody. setData
     * resets it to 0, so the first member starts selected and every member action targets this
     * row.
     */
    int listIndex = 0;
    /**
     * Action button pressed on ACTION_DOWN and acted on at the next ACTION_UP, which sets it back
     * to -1. Its value also chooses the pressed image in onDrawButton.
     */
    int buttonIndex = -1;
    /**
     * Number of columns. onInit sets it from strTitle's length and uses it to split the width into
     * offsetW.
     */
    int titleCount = 0;
    // 标题
    final String[] strTitle = new String[]
    {
            "名称", "等级", "职业", "职务", "贡献", "在线"
    };
    // 背景图片个数
    int imgCount = 0;
    // 背景图片
    Bitmap[] bitmap = null;
    // 在线区域
    Rect rectEnter = null;
    // 是否在线
    boolean isOnline = false;
    // 玩家列表区域
    Rect[] rectList = null;
    // 按扭区域
    Rect[] rectButton = null;
    /**
     * Number of rows drawn and hit-tested. setData sets it to memberNum. The online toggle sets it
     * to 0 and onRelease to -1, and both make the row loops run zero times until setData runs
     * again.
     */
    int listSize = 0;
    // 用户类型
    byte userType = -1;
    // 按钮
    final String[] strOButton = new String[]
    {
            "移交帮主", "请出帮派", "职务任免", "解散帮派", "发放公告", "升级帮派"
    };
    /**
     * Labels for the vice leader's buttons. This array, the leader's and the member's below are
     * read by position, so each order must match the case numbers in onCallEvent's ACTION_UP
     * switch and the counts setData gives buttonSize.
     */
    final String[] strButton = new String[]
    {
            "请出帮派", "发放公告", "退出帮派", "升级帮派"
    };
    final String[] strUButton = new String[]{
        "退出帮派"
    };
    // 角色职业
    final String[] strRoleType = new String[]
    {
            "剑豪", "谋士", "猛将", "舞姬"
    };
    /**
     * Scroll thumb offset from the top of the track, kept within 0 to 210. moveY is the pixel step
     * for one row of scrolling.
     */
    int barY = 0;
    int moveY = 0;
    /**
     * True from a touch-down on the thumb until the next ACTION_UP. While it is set, every move
     * scrolls the list instead of being hit-tested.
     */
    boolean isDownBar = false;
    /**
     * Hit box of the scroll thumb, placed again by onDrawRollBar on every frame.
     */
    Rect rectBar = null;
    /**
     * Last touch position during a thumb drag. Only oldY is read, to tell whether the finger moved
     * up or down.
     */
    int oldX = 0;
    int oldY = 0;
    // 偏移度
    int offCount = 0;
    // 当前索引
    int curIndex = 0;
    // 是否修改副帮主,要不就显示其它菜单
    boolean isWorkset = false;
    // 菜单按钮
    final String[] strTopMenu = new String[]
    {
            "资料查看", "加为好友", "玩家私聊", "关闭菜单"
    };
    /**
     * Labels for the appoint/remove menu shown when isWorkset is set. Entries 0 and 1 lead to
     * confirm actions 2 and 3 in onMenuEvent. The last entry has no case and just closes the menu.
     */
    final String[] strOwer = new String[]
    {
            "任用副帮主", "免除副帮主", "关闭菜单"
    };
    // 是否显示按钮菜单
    boolean isShowMenu = false;
    // 顶部菜单大小
    int menuSize = -1;
    // 顶部菜单
    Rect[] rectTopMenu = null;
    // 顶部菜单索引
    int topMenuIndex = -1;
    // 是否显示确认信息框
    boolean isShowEnter = false;
    // 确认信息框按扭
    Rect[] rectSEnter = null;
    /**
     * Confirm box button chosen on touch-down: 0 confirms, 1 cancels, -1 means neither. ACTION_UP
     * reads it to decide whether to act and whether to close the box, while cEnterIndex only
     * drives the pressed image.
     */
    byte sEnterIndex = -1;
    // 信息确认按扭
    byte cEnterIndex = -1;
    // 信息确认框信息
    final String[] strEnterMsg = new String[]
    {
            "是否移交帮主？", "是否请出帮派？", "是否任命副帮主？", "是否免除副帮主？", "是否解散帮派？", "是否退出帮派？"
    };
    // 0为转让帮主,1为请出帮派,2为任命副帮主,3为免除副帮主,4为解散帮派,5为退出帮派
    byte enterIndex = 0;
    // 是否公会还是私聊窗内
    boolean isPvpTalk = false;
    // 公告
    LayoutInflater factory = null;

    /**
     * Returns the shared panel, building it when none exists yet or after onRelease cleared it.
     */
    public static Widget_FactionList getInstance()
    {
        if (instance == null)
        {
            instance = new Widget_FactionList();
        }
        return instance;
    }

    public Widget_FactionList()
    {
        // Loads the images the draw methods index by slot: 0 and 1 are the online check box and
        // tick, 2 and 3 the online and offline icons, 4 and 5 the normal and pressed button, 6 the
        // row highlight, 7 and 8 the scroll track segment and cap, 10 the thumb. If a load throws,
        // the later slots stay null and the trace is printed.
        try
        {
            imgCount = 11;
            bitmap = new Bitmap[imgCount];
            bitmap[0] = Tool.getInstance().loadBitmap("sociality/kuang.png");
            bitmap[1] = Tool.getInstance().loadBitmap("sociality/gou.png");
            bitmap[2] = Tool.getInstance().loadBitmap("sociality/role0.png");
            bitmap[3] = Tool.getInstance().loadBitmap("sociality/role1.png");
            bitmap[4] = Tool.getInstance().loadBitmap("alert/6.png");
            bitmap[5] = Tool.getInstance().loadBitmap("alert/7.png");
            bitmap[6] = Tool.getInstance().loadBitmap("alert/18.png");
            bitmap[7] = Tool.getInstance().loadBitmap("alert/11.png");
            bitmap[8] = Tool.getInstance().loadBitmap("alert/12.png");
            bitmap[9] = Tool.getInstance().loadBitmap("alert/13.png");
            bitmap[10] = Tool.getInstance().loadBitmap("alert/14.png");
            rectEnter = null;
            rectEnter = new Rect();
            rectBar = null;
            rectBar = new Rect();
            rectSEnter = null;
            rectSEnter = new Rect[2];
            for (int i = 0; i < 2; i++)
            {
                rectSEnter[i] = new Rect();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Finds the viewer's rank by scanning the first memberNum entries of membersBody for a roleId
     * whose string form matches the current character's roleID. A title of 帮主 gives 0, 副帮主 gives 1
     * and any other title gives 2. It returns -1 when the viewer is not in the list, and onDraw
     * then skips the button row.
     */
    public byte getUserType()
    {
        byte type = -1;
        for (int i = 0; i < FactionModel.getInstance().memberNum; i++)
        {
            if (GameInfo.getInstance().currentCharacter.roleID.equalsIgnoreCase(String
                    .valueOf(FactionModel.getInstance().membersBody[i].roleId)))
            {
                if (FactionModel.getInstance().membersBody[i].currTitle.equalsIgnoreCase("帮主"))
                {
                    type = 0;// 为帮主
                }
                else if (FactionModel.getInstance().membersBody[i].currTitle.equalsIgnoreCase("副帮主"))
                {
                    type = 1;// 为副帮主
                }
                else
                {
                    type = 2;// 普通盟众
                }
                break;
            }
        }
        return type;
    }

    /**
     * 逻辑事件
     */
    public void onCallEvent(MotionEvent event)
    {
        int action = event.getAction();
        try
        {
            // The order sets modal priority: while the confirm box is open, every touch goes to
            // it. Otherwise an open menu takes the touch, then an active thumb drag, and only then
            // is the panel hit-tested.
            if (isShowEnter)
            {
                onEnterEvent(event);
            }
            else if (isShowMenu)
            {
                onMenuEvent(event);
            }
            else if (isDownBar)
            {
                // During a drag, each DOWN or MOVE event steps the thumb by moveY and the list by
                // one row, however far the finger travelled. Direction comes from comparing the
                // new y with oldY.
                switch (action)
                {
                case MotionEvent.ACTION_UP:
                {
                    isDownBar = false;
                    break;
                }
                case MotionEvent.ACTION_DOWN:
                case MotionEvent.ACTION_MOVE:
                {
                    int newX = (int) event.getX();
                    int newY = (int) event.getY();
                    // A finger moving up (newY below oldY) raises the thumb and scrolls toward the
                    // first row. curIndex changes only when barY was not clamped, which keeps the
                    // thumb and the row offset in step.
                    if (oldY - newY >= 0)
                    {
                        barY -= moveY;
                        // 向上移
                        if (barY < 0)
                        {
                            barY = 0;
                        }
                        else
                        {
                            curIndex -= 1;
                            if (curIndex < 0)
                            {
                                curIndex = 0;
                            }
                        }
                    }
                    if (oldY - newY <= 0)
                    {
                        // 210 is the same track length setData divides by offCount. For example,
                        // 10 members give offCount 3 and moveY 70, so three steps down take barY
                        // from 0 to exactly 210 and curIndex from 0 to 3.
                        int maxY = 210;
                        barY += moveY;
                        if (barY > maxY)
                        {
                            barY = maxY;
                        }
                        else
                        {
                            curIndex += 1;
                            if (curIndex > offCount)
                            {
                                curIndex = offCount;
                            }
                        }
                    }
                    oldX = newX;
                    oldY = newY;
                    break;
                }
                }
            }
            else
            {
                switch (action)
                {
                // A touch-down is tested in this order: online check box, action buttons, member
                // rows, scroll thumb. A button hit breaks out early, so a touch there never also
                // selects a row or starts a drag.
                case MotionEvent.ACTION_DOWN:
                {
                    int x = (int) event.getX();
                    int y = (int) event.getY();
                    // Flipping the online filter empties the visible list by setting listSize to
                    // 0. It then asks FactionModel again with query type 2, passing "1" when the
                    // box becomes ticked and "0" when it is cleared. Rows reappear only after
                    // setData reads memberNum again.
                    if ((rectEnter != null) && rectEnter.contains(x, y))
                    {
                        if (isOnline)
                        {
                            isOnline = false;
                            listSize = 0;
                            FactionModel.getInstance().SendFactionQuery((byte) 2, String.valueOf(0), "");
                        }
                        else
                        {
                            isOnline = true;
                            listSize = 0;
                            FactionModel.getInstance().SendFactionQuery((byte) 2, String.valueOf(1), "");
                        }
                    }
                    if ((rectButton != null) && (buttonSize > 0))
                    {
                        boolean isNot = false;
                        for (int i = 0; i < buttonSize; i++)
                        {
                            if (rectButton[i].contains(x, y))
                            {
                                buttonIndex = i;
                                isNot = true;
                                break;
                            }
                        }
                        if (isNot)
                        {
                            break;
                        }
                    }
                    // 玩家列表区域
                    if ((y >= startY + 15) && (y < (startY + 15 + 287)))
                    {
                        if ((rectList != null) && (listSize > 0))
                        {
                            for (int i = 0; i < listSize; i++)
                            {
                                if (rectList[i].contains(x, y))
                                {
                                    // Any row can be selected, including the viewer's own. A query
                                    // of type 1 with "0" is sent only when the tapped member's
                                    // roleId differs from the current character's.
                                    listIndex = i;
                                    // 如果点中的不是自已就找后台
                                    if (FactionModel.getInstance().membersBody[listIndex].roleId != (Integer
                                            .parseInt(GameInfo.getInstance().currentCharacter.roleID)))
                                    {
                                        FactionModel.getInstance().SendFactionQuery((byte) 1, String.valueOf(0), "");
                                    }
                                }
                            }
                        }
                    }
                    if ((rectBar != null) && rectBar.contains(x, y))
                    {
                        isDownBar = true;
                    }
                    break;
                }
                /**
                 * 帮主 0 副帮主 1 盟众 2
                 */
                case MotionEvent.ACTION_UP:
                {
                    // On ACTION_UP the button recorded at touch-down is acted on according to the
                    // viewer's rank. After that, buttonIndex goes back to -1 so a later lift with
                    // no button press does nothing. The case then falls into default, which only
                    // breaks.
                    if ((userType == 0))
                    {
                        switch (buttonIndex)
                        {
                        case 0:// 移交帮主
                        {
                            // Transfer and kick do not send anything here. They open the confirm
                            // box, and enterIndex picks both the question shown and the request
                            // onEnterEvent sends when the user confirms.
                            if (listIndex >= 0)
                            {
                                isShowEnter = true;
                                enterIndex = 0;
                                isShowMenu = false;
                            }
                            else
                            {
                                Widget_Alert.getInstance().addInfo((byte) 0, "提示", "请选择要移交的玩家!");
                            }
                            break;
                        }
                        case 1:// 请出帮派
                        {
                            if (listIndex >= 0)
                            {
                                isShowEnter = true;
                                enterIndex = 1;
                                isShowMenu = false;
                            }
                            else
                            {
                                Widget_Alert.getInstance().addInfo((byte) 0, "警告", "请选择请出的玩家!");
                            }
                            break;
                        }
                        case 2:// 职务任免
                        {
                            // Setting isWorkset before setShowMenu makes the menu use the three
                            // appoint/remove labels instead of the four member actions.
                            if (listIndex >= 0)
                            {
                                isWorkset = true;
                                setShowMenu();
                            }
                            else
                            {
                                Widget_Alert.getInstance().addInfo((byte) 0, "警告", "必须选一个玩家");
                            }
                            break;
                        }
                        case 3:// 解散帮派
                        {
                            // Dismissal needs no selected row. It opens the confirm box with
                            // action 4, and the request is sent only on confirm.
                            isShowEnter = true;
                            enterIndex = 4;
                            isShowMenu = false;
                            // 这里要放到到点击确认信息框时
                            break;
                        }
                        case 4:// 发放公告
                        {
                            // isPvpTalk is false on this path, so the text typed into the dialog
                            // is posted as the faction notice.
                            showDialog();
                            isShowMenu = false;
                            break;
                        }
                        case 5:// 升级帮派
                        {
                            // The upgrade request is sent at once, without a confirm box.
                            FactionModel.getInstance().SendFactionPromoteLevel();
                            break;
                        }
                        }
                    }
                    else if (userType == 1)
                    {
                        switch (buttonIndex)
                        {
                        case 0:// 请出帮派
                        {
                            if (listIndex >= 0)
                            {
                                isShowEnter = true;
                                enterIndex = 1;
                                isShowMenu = false;
                            }
                            else
                            {
                                Widget_Alert.getInstance().addInfo((byte) 0, "警告", "请选择请出的玩家!");
                            }
                            break;
                        }
                        case 1:// 发放公告
                        {
                            showDialog();
                            break;
                        }
                        case 2:// 退出帮派
                        {
                            // Leaving the faction uses confirm action 5, the same as an ordinary
                            // member's only button.
                            isShowEnter = true;
                            enterIndex = 5;
                            break;
                        }
                        case 3:// 升级帮派
                        {
                            FactionModel.getInstance().SendFactionPromoteLevel();
                            break;
                        }
                        }
                    }
                    else if (userType == 2)
                    {
                        switch (buttonIndex)
                        {
                        case 0:// 退出帮派
                        {
                            isShowEnter = true;
                            enterIndex = 5;
                            break;
                        }
                        }
                    }
                    if (buttonIndex >= 0)
                    {
                        buttonIndex = -1;
                    }
                }
                default:
                {
                    break;
                }
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * 绘画
     */
    public void onDraw(Canvas canvas, Paint paint)
    {
        // Paints in layers: dim background, column titles, online check box, divider line, clipped
        // member list, scroll bar, border, action buttons, then the menu and confirm box last so
        // they cover the rest.
        try
        {
            // The local copy shadows the field with the same value. Text and row positions use it,
            // while the background and border calls name this.startY directly.
            int startY = this.startY;
            paint.setAlpha(100);
            paint.setColor(Color.argb(80, 0, 0, 0));
            Tool.getInstance().fillRect(canvas, paint, startX - 5, this.startY - 25, width - 10, Data.VIEW_HEIGHT - this.startY - 25);
            paint.setAlpha(255);
            paint.setTextSize(20);
            for (int i = 0; i < titleCount; i++)
            {
                int titleX = startX + (offsetW * i);
                Tool.getInstance().drawText(strTitle[i], canvas, paint, titleX, startY, Color.WHITE, Color.BLACK);
            }
            // x of the online check box and the scroll track, measured in from the right edge of
            // the view by startX, the box width and 10 px.
            int rollX = Data.VIEW_WIDTH - startX - bitmap[0].getWidth() - 10;
            int enterY = startY - 16;
            canvas.drawBitmap(bitmap[0], rollX - 10, enterY, paint);
            if (isOnline)
            {
                canvas.drawBitmap(bitmap[1], rollX - 10, enterY, paint);
            }
            // The check box hit area reaches 15 px beyond the image on every side, so a slightly
            // missed tap still counts. It is set again each frame.
            rectEnter.set(rollX - 15, enterY - 15, rollX + bitmap[0].getWidth() + 15, enterY + bitmap[0].getHeight() + 15);
            // 画交线
            int lineY = startY + 10;
            paint.setColor(Color.rgb(194, 146, 46));
            canvas.drawLine(startX, lineY, startX + width - 20, lineY, paint);
            onDrawList(canvas, paint, startX, lineY + 5);
            onDrawRollBar(canvas, paint, rollX, lineY + 14);
            paint.setColor(Color.rgb(154, 77, 26));
            Tool.getInstance().drawRect(canvas, paint, startX - 5, this.startY - 25, width - 10, Data.VIEW_HEIGHT - this.startY - 25);
            // The button row is drawn only once getUserType has found the viewer among the
            // members.
            if (userType != -1)
            {
                onDrawButton(canvas, paint, startX + 10, Data.VIEW_HEIGHT - this.startY + 58);
            }
            onDrawMenu(canvas, paint);
            onDrawEnter(canvas, paint);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * 显示按扭菜单
     */
    public void onDrawButton(Canvas canvas, Paint paint, int x, int y)
    {
        try
        {
            // Buttons sit WOffset apart from x + offsetB. Each one's hit rectangle is rewritten as
            // it is drawn, so onCallEvent tests against the last painted layout.
            setX = x + offsetB;
            for (int i = 0; i < buttonSize; i++)
            {
                if ((rectButton != null) && (rectButton[i] != null))
                {
                    rectButton[i].set(setX, y, setX + WOffset, bitmap[5].getHeight() + y);
                }
                if (buttonIndex == i)
                {
                    canvas.drawBitmap(bitmap[5], setX, y, paint);
                }
                else
                {
                    canvas.drawBitmap(bitmap[4], setX, y, paint);
                }
                paint.setTextSize(20);
                paint.setColor(Color.WHITE);
                if (userType == 0)
                {
                    // setX + 111 − (111 + w) / 2 equals setX + (111 − w) / 2, which centres the
                    // label in a 111 px wide area. For example, an 80 px wide label starts 15.5 px
                    // in. The label array is chosen by userType, whose count setData also used for
                    // buttonSize.
                    canvas.drawText(strOButton[i], setX + (111 - ((111 + paint.measureText(strOButton[i])) / 2)), y + paint.getTextSize()
                            + 7, paint);
                }
                else if (userType == 1)
                {
                    canvas.drawText(strButton[i], setX + (111 - ((111 + paint.measureText(strButton[i])) / 2)), y + paint.getTextSize()
                            + 7, paint);
                }
                else if (userType == 2)
                {
                    canvas.drawText(strUButton[i], setX + (111 - ((111 + paint.measureText(strUButton[i])) / 2)), y + paint.getTextSize()
                            + 7, paint);
                }
                setX = setX + WOffset;
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * 显示信息框
     */
    public void onDrawEnter(Canvas canvas, Paint paint)
    {
        if (isShowEnter)
        {
            // The box is 260 × 148, centred across the view, with its top derived from the panel
            // height. Nothing is drawn while isShowEnter is false.
            int dialogW = 260;
            int dialogH = 148;
            int dialogX = (Data.VIEW_WIDTH - dialogW) / 2;
            int dialogY = (this.height - 200) / 2 + 20;
            paint.setColor(Color.BLACK);
            Tool.getInstance().drawRoundRect(canvas, paint, dialogX, dialogY, dialogW, dialogH, 6, 6);
            paint.setColor(Color.argb(201, 24, 29, 32));
            Tool.getInstance().fillRect(canvas, paint, dialogX + 1, dialogY, dialogW - 3, dialogH - 2);
            paint.setAlpha(255);// 还原性
            paint.setTextSize(20);
            paint.setColor(Color.WHITE);
            int msgY = dialogY + 35;
            if (strEnterMsg != null)
            {
                if (strEnterMsg[enterIndex] != null)
                {
                    // enterIndex picks the question from strEnterMsg. onEnterEvent sets it to -1
                    // only at the same moment it clears isShowEnter, so this never runs with -1.
                    canvas.drawText(strEnterMsg[enterIndex], (Data.VIEW_WIDTH - paint.measureText(strEnterMsg[enterIndex])) / 2, msgY + 15,
                            paint);
                }
            }
            msgY = msgY + 60;
            paint.setTextSize(20);
            int buttonX = dialogX + 10;
            for (int i = 0; i < 2; i++)
            {
                // The confirm and cancel images sit 125 px apart. Each hit rectangle is 120 × 60
                // and starts 10 px above its image. rectSEnter is refreshed only while the box is
                // shown, and onEnterEvent reads it then.
                int x = buttonX + (i * 125);
                if (cEnterIndex == i)
                {
                    canvas.drawBitmap(bitmap[5], x, msgY, paint);
                }
                else
                {
                    canvas.drawBitmap(bitmap[4], x, msgY, paint);
                }
                paint.setColor(Color.WHITE);
                if (i == 0)
                {
                    canvas.drawText("确定", x + (111 - ((111 + paint.measureText("确定")) / 2)), msgY + 28, paint);
                }
                else
                {
                    canvas.drawText("取消", x + (111 - ((111 + paint.measureText("确定")) / 2)), msgY + 28, paint);
                }
                if (rectSEnter != null)
                {
                    rectSEnter[i].set(x, msgY - 10, x + 120, msgY + 50);
                }
            }
        }
    }

    /**
     * 绘画列表区域
     */
    public void onDrawList(Canvas canvas, Paint paint, int x, int y)
    {
        try
        {
            // Rows are clipped to a window 287 px tall and width − 50 wide starting at y. The clip
            // is replaced back to the full view after the loop, so later drawing is not cut off.
            canvas.clipRect(startX, y, startX + width - 50, y + 287, Region.Op.REPLACE);
            // The first row starts curIndex rows above the window. For example, curIndex 2 puts
            // row 0 at y − 82, so rows 0 and 1 fall outside the clip and row 2 appears at the top.
            setY = y - (curIndex * HOffset);
            for (int i = 0; i < listSize; i++)
            {
                if (rectList[i] != null)
                {
                    // Each row's hit rectangle runs from 5 px above the row's draw y to 1 px
                    // before the next row, over the clipped width.
                    rectList[i].set(x, setY - 5, x + width - 50, setY + HOffset - 1);
                }
                if (listIndex == i)
                {
                    canvas.drawBitmap(bitmap[6], x, setY, paint);
                }
                paint.setColor(Color.WHITE);
                paint.setTextSize(18);
                canvas.drawText(FactionModel.getInstance().membersBody[i].roleName, x + 2, setY + 22, paint);
                canvas.drawText(String.valueOf(FactionModel.getInstance().membersBody[i].roleLevel), x + 5 + offsetW, setY + 24, paint);
                // roleType is a digit string used as a position in the four class names. If the
                // value is not a number in that range, the exception stops the loop and the
                // remaining rows are not drawn.
                canvas.drawText(strRoleType[Integer.parseInt(FactionModel.getInstance().membersBody[i].roleType)], x + 2 + (offsetW * 2),
                        setY + 22, paint);
                canvas.drawText(String.valueOf(FactionModel.getInstance().membersBody[i].currTitle), x + (offsetW * 3), setY + 22, paint);
                canvas.drawText(String.valueOf(FactionModel.getInstance().membersBody[i].camp), x + 2 + (offsetW * 4), setY + 22, paint);
                // The online flag is a string. Only "是" selects the online icon, and any other
                // value shows the offline icon.
                if (FactionModel.getInstance().membersBody[i].isOnline.equalsIgnoreCase("是"))
                {
                    canvas.drawBitmap(bitmap[2], x + 2 + (offsetW * 5), setY, paint);
                }
                else
                {
                    canvas.drawBitmap(bitmap[3], x + 2 + (offsetW * 5), setY, paint);
                }
                setY = setY + HOffset;
            }
            canvas.clipRect(0.0F, 0.0F, Data.VIEW_WIDTH, Data.VIEW_HEIGHT, Region.Op.REPLACE);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * 显示上拉菜单
     */
    public void onDrawMenu(Canvas canvas, Paint paint)
    {
        try
        {
            if (isShowMenu)
            {
                // The menu box is 114 px wide and 45 px per entry, placed from startX and the
                // panel width. Entries are 44 px apart, and their hit rectangles are rewritten on
                // each frame for onMenuEvent to test.
                int x = startX + 65;
                int y = startY - 70;
                paint.setColor(Color.argb(201, 24, 29, 32));
                Tool.getInstance().fillRoundRect(canvas, paint, x + (width / 2) - 11 + 50, y + 130, 114, 45 * menuSize, 4, 4);
                paint.setAlpha(255);// 还原性
                paint.setColor(Color.WHITE);
                Tool.getInstance().drawRoundRect(canvas, paint, x + (width / 2) - 11 + 50, y + 130, 114, 45 * menuSize, 4, 4);
                for (int i = 0; i < menuSize; i++)
                {
                    int buttonY = y + 160;
                    rectTopMenu[i].set(x + (width / 2) - 11 + 51, buttonY - 27 + (i * 44), x + (width / 2) - 11 + 161, buttonY + 15
                            + (i * 44));
                    canvas.drawBitmap(bitmap[4], x + (width / 2) - 11 + 51, buttonY - 27 + (i * 44), paint);
                    if (topMenuIndex == i)
                    {
                        canvas.drawBitmap(bitmap[5], x + (width / 2) - 11 + 51, buttonY - 27 + (i * 44), paint);
                    }
                    paint.setColor(Color.WHITE);
                    // isWorkset chooses between the appoint/remove labels and the member action
                    // labels. setShowMenu sized menuSize from the same choice, so the index stays
                    // within the array it picked.
                    if (isWorkset)
                    {
                        canvas.drawText(strOwer[i], x + 94 + ((width - paint.measureText(strOwer[i])) / 2), buttonY + (i * 44), paint);
                    }
                    else
                    {
                        canvas.drawText(strTopMenu[i], x + 94 + ((width - paint.measureText(strTopMenu[i])) / 2), buttonY + (i * 44), paint);
                    }
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * 绘画滚动条
     */
    public void onDrawRollBar(Canvas canvas, Paint paint, int x, int y)
    {
        try
        {
            // Draws the track from a 25 × 24 cap region, eight 30 px segments and a bottom cap,
            // then the thumb at barY below the top cap. barY stays within 0 to 210 of the 240 px
            // run of segments.
            Tool.getInstance().drawRegion(canvas, bitmap[8], 0, 0, 25, 24, 3, x - 4, y, paint);
            int tempY = 0;
            for (int i = 0; i < 8; i++)
            {
                tempY = y + 24 + (i * 30);
                canvas.drawBitmap(bitmap[7], x, tempY, paint);
            }
            canvas.drawBitmap(bitmap[8], x - 4, tempY + 30, paint);
            x = x - 2;
            y = y + 24 + barY;
            canvas.drawBitmap(bitmap[10], x, y, paint);
            // The thumb hit box is 50 × 60, starting 10 px up and to the left of the thumb image,
            // so a drag can begin near it.
            rectBar.set(x - 10, y - 10, x + 40, y + 50);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * 确认信息框
     *
     */

    public void onEnterEvent(MotionEvent event)
    {
        // Touch-down marks which button is under the finger, both for the pressed image and as the
        // choice. Touch-up drops the pressed image, runs the chosen action if it was confirm, and
        // closes the box if either button was chosen. A lift after touching neither leaves the box
        // open.
        try
        {
            switch (event.getAction())
            {

                case MotionEvent.ACTION_DOWN:
                {
                    int x = (int) event.getX();
                    int y = (int) event.getY();
                    for (int i = 0; i < 2; i++)
                    {
                        if (rectSEnter[i].contains(x, y))
                        {
                            cEnterIndex = (byte) i;
                            sEnterIndex = (byte) i;
                        }
                    }
                    break;
                }
                case MotionEvent.ACTION_UP:
                {
                    if (cEnterIndex != -1)
                    {
                        cEnterIndex = -1;
                    }
                    if (sEnterIndex == 0)// 确定
                    {
                        switch (enterIndex)
                        {
                        // Actions 0 to 3 act on the member at listIndex, then send query type 2
                        // with "0" to fetch the list again. Transfer passes bytes 0 and -1 to
                        // SendFactionModifyMbLevel, appoint passes 0 and -2, and remove passes 1
                        // and -2.
                        case 0:// 0为转让帮主
                        {
                            FactionModel.getInstance().SendFactionModifyMbLevel((byte) 0, (byte) -1,
                                    FactionModel.getInstance().membersBody[listIndex].roleId);// 转让等级
                                                                                              // 等级为-1
                            FactionModel.getInstance().SendFactionQuery((byte) 2, String.valueOf("0"), "");
                            break;
                        }
                        case 1:// 1为请出帮派
                        {
                            FactionModel.getInstance().SendFactionKickPlayer(FactionModel.getInstance().membersBody[listIndex].roleId);
                            FactionModel.getInstance().SendFactionQuery((byte) 2, String.valueOf("0"), "");
                            break;
                        }
                        case 2:// 2为任命副帮主
                        {
                            FactionModel.getInstance().SendFactionModifyMbLevel((byte) 0, (byte) -2,
                                    FactionModel.getInstance().membersBody[listIndex].roleId);
                            FactionModel.getInstance().SendFactionQuery((byte) 2, String.valueOf("0"), "");
                            break;
                        }
                        case 3:// 3为免除副帮主
                        {
                            FactionModel.getInstance().SendFactionModifyMbLevel((byte) 1, (byte) -2,
                                    FactionModel.getInstance().membersBody[listIndex].roleId);
                            FactionModel.getInstance().SendFactionQuery((byte) 2, String.valueOf("0"), "");
                            break;
                        }
                        case 4:// 4为解散帮派
                        {
                            // Dismissing and leaving both clear the static
                            // Widget_FactionMain.isShowWidget flag before sending, which closes
                            // the faction window.
                            Widget_FactionMain.isShowWidget = false;
                            FactionModel.getInstance().SendFactionOwnerDismiss();
                            break;
                        }
                        case 5:// 退出帮派
                        {
                            Widget_FactionMain.isShowWidget = false;
                            FactionModel.getInstance().SendFactionMemberLeave();
                            break;
                        }
                        }
                    }
                    // Runs after either choice, confirm or cancel, so the box closes and
                    // enterIndex and sEnterIndex return to -1 for the next time it opens.
                    if (sEnterIndex >= 0)
                    {
                        enterIndex = -1;
                        sEnterIndex = -1;
                        isShowEnter = false;
                    }
                    break;
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * 初始化数据
     */
    public void onInit(int startX, int startY, int width, int height)
    {
        try
        {
            // Stores the panel geometry and splits the width less 30 evenly among the six title
            // columns. For example, a width of 630 gives offsetW 100. The button rectangles are
            // dropped here, so setData must run before any button can be hit.
            this.count = 0;
            this.offsetH = 0;
            this.startX = startX;
            this.startY = startY;
            this.width = width;
            this.height = height;
            this.titleCount = 0;
            if (strTitle != null)
            {
                titleCount = strTitle.length;
            }
            this.offsetW = (this.width - 30) / titleCount;
            if (rectButton != null)
            {
                int size = rectButton.length;
                for (int i = 0; i < size; i++)
                {
                    rectButton[i] = null;
                }
                rectButton = null;
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * 菜单事件
     */
    public void onMenuEvent(MotionEvent event)
    {
        try
        {
            // Touch-down picks the entry under the finger. Touch-up acts on it, then any chosen
            // entry, including the close entry, hides the menu.
            switch (event.getAction())
            {
            case MotionEvent.ACTION_DOWN:
            {
                int x = (int) event.getX();
                int y = (int) event.getY();
                for (int i = 0; i < menuSize; i++)
                {
                    if (rectTopMenu[i].contains(x, y))
                    {
                        topMenuIndex = i;
                    }
                }
                break;
            }
            case MotionEvent.ACTION_UP:
            {
                if (isWorkset)
                {
                    // In appoint/remove mode, entries 0 and 1 hand over to the confirm box with
                    // actions 2 and 3. Picking any entry also clears isWorkset, so the next menu
                    // opened without setting it shows the member actions.
                    switch (topMenuIndex)
                    {
                    case 0:// 任用副帮主
                    {
                        if (listIndex >= 0)
                        {
                            isShowEnter = true;
                            enterIndex = 2;
                        }
                        break;
                    }
                    case 1:// 免除副帮主
                    {
                        if (listIndex >= 0)
                        {
                            isShowEnter = true;
                            enterIndex = 3;
                        }
                        break;
                    }
                    }
                    if (topMenuIndex >= 0)
                    {
                        topMenuIndex = -1;
                        isWorkset = false;
                        isShowMenu = false;
                    }
                }
                else
                {
                    switch (topMenuIndex)
                    {
                    // View info and add friend send their requests at once, using the roleId and
                    // name of the member at listIndex.
                    case 0:// 资料查看
                    {
                        RoleModel.getInstance().SendRoleLookRoleInfo(FactionModel.getInstance().membersBody[listIndex].roleId);
                        break;
                    }
                    case 1:// 加为好友
                    {
                        IMModel.getInstance().SendRelationOperationAction((byte) 0, (byte) 0,
                                FactionModel.getInstance().membersBody[listIndex].roleName,
                                FactionModel.getInstance().membersBody[listIndex].roleId);
                        break;
                    }
                    case 2:// 玩家私聊
                    {
                        // isPvpTalk makes the dialog's confirm send a private message to the
                        // selected member instead of posting a notice.
                        isPvpTalk = true;
                        showDialog();
                        break;
                    }
                    }
                }
                if (topMenuIndex != -1)
                {
                    topMenuIndex = -1;
                    isShowMenu = false;
                }
            }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * 释放内存
     */
    public void onRelease()
    {
        // Resets the selection and menu state, drops the bitmaps and rectangles, and clears the
        // shared instance. The next getInstance then builds a new panel with fresh images.
        try
        {
            listIndex = 0;
            listSize = -1;
            menuSize = -1;
            topMenuIndex = -1;
            for (int i = 0; i < imgCount; i++)
            {
                bitmap[i] = null;
            }
            bitmap = null;
            if (rectEnter != null)
            {
                rectEnter = null;
            }
            if (rectBar != null)
            {
                rectBar = null;
            }
            if (rectList != null)
            {
                int size = rectList.length;
                for (int i = 0; i < size; i++)
                {
                    rectList[i] = null;
                }
                rectList = null;
            }
            isShowMenu = false;
            isShowEnter = false;
            isWorkset = false;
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
     * 设置数据
     */
    public void setData()
    {
        try
        {
            // Call after FactionModel's member list changes. It closes the menu, selects the first
            // row, scrolls to the top, then rebuilds the row and button rectangles from memberNum
            // and the viewer's rank.
            isShowMenu = false;
            setX = 0;
            offsetB = 0;
            listSize = 0;
            listIndex = 0;
            offsetH = 0;
            setRollBar();
            listSize = FactionModel.getInstance().memberNum;
            if (listSize > 0)
            {
                if (rectList != null)
                {
                    int size = rectList.length;
                    for (int i = 0; i < size; i++)
                    {
                        rectList[i] = null;
                    }
                    rectList = null;
                }
                if (listSize > 0)
                {
                    rectList = new Rect[listSize];
                    for (int i = 0; i < listSize; i++)
                    {
                        rectList[i] = new Rect();
                    }
                    // More than 7 members makes the list taller than its 287 px window. offCount
                    // is how many rows it can scroll, and the 210 px track is split into that many
                    // steps. With 7 or fewer, setRollBar left offCount and moveY at 0, so dragging
                    // leaves the list in place.
                    if (listSize > 7)
                    {
                        offCount = listSize - 7;
                        moveY = 210 / offCount;
                    }
                }
                // The rank sets how many buttons appear: 6, 4 and 1 match the lengths of the
                // leader, vice leader and member label arrays that onDrawButton reads.
                userType = getUserType();
                // 如果为帮主
                if (userType == 0)
                {
                    this.buttonSize = 6;
                }
                else if (userType == 1)// 如果为副帮主
                {
                    this.buttonSize = 4;
                }
                else if (userType == 2)// 如果为普通盟众
                {
                    this.buttonSize = 1;
                }
                if (rectButton != null)
                {
                    int size = rectButton.length;
                    for (int i = 0; i < size; i++)
                    {
                        rectButton[i] = null;
                    }
                    rectButton = null;
                }
                // The button slot width is recomputed for the new count. For example, a width of
                // 810 with 4 buttons gives 200 px per slot.
                this.WOffset = (Data.VIEW_WIDTH - 10) / this.buttonSize;
                rectButton = new Rect[buttonSize];
                if (buttonSize > 0)
                {
                    for (int i = 0; i < buttonSize; i++)
                    {
                        rectButton[i] = new Rect();
                    }
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public void setRollBar()
    {
        // Sets the scroll to the top with no scroll range. setData runs this before it knows the
        // member count.
        offCount = 0;
        moveY = 0;
        curIndex = 0;
        barY = 0;
    }

    /**
     * 打开队员操作菜单
     */
    public void setShowMenu()
    {
        try
        {
            // The menu rectangles are rebuilt to match the label array isWorkset picks: three for
            // appoint/remove, four for the member actions. isWorkset must therefore be set before
            // this call.
            topMenuIndex = -1;
            if (rectTopMenu != null)
            {
                int size = rectTopMenu.length;
                for (int i = 0; i < size; i++)
                {
                    rectTopMenu[i] = null;
                }
                rectTopMenu = null;
            }
            if (isWorkset)
            {
                this.menuSize = strOwer.length;
            }
            else
            {
                this.menuSize = strTopMenu.length;
            }
            rectTopMenu = new Rect[menuSize];
            for (int i = 0; i < menuSize; i++)
            {
                rectTopMenu[i] = new Rect();
            }
            isShowMenu = true;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * 玩家私聊和公会公告
     */

    public void showDialog()
    {
        // factory also serves as an open-dialog flag. It is non-null while a dialog is up, so
        // further calls do nothing, and both buttons set it back to null. Because the dialog is
        // not cancelable, it can only close through those buttons, so the flag is always cleared.
        if (factory == null)
        {
            factory = LayoutInflater.from(NetGameActivity.instance);
            final View view = factory.inflate(R.layout.input, null);
            final EditText editChart = (EditText) view.findViewById(R.id.text);
            AlertDialog.Builder dialog = new AlertDialog.Builder(NetGameActivity.instance);
            dialog.setTitle("输入信息");
            dialog.setView(view);
            dialog.setPositiveButton("确定", new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialogInterface, int i)
                {
                    try
                    {
                        // Only the positive button reaches this listener, so the switch just
                        // confirms that before reading the text.
                        switch (i)
                        {
                        case DialogInterface.BUTTON_POSITIVE:
                        {
                            String msg = editChart.getText().toString();
                            // isPvpTalk decides whether the text goes to the selected member as a
                            // private message or becomes the faction notice. It is cleared on
                            // confirm and on cancel, so a later dialog opened from the notice
                            // button posts the notice.
                            if (isPvpTalk)
                            {
                                isPvpTalk = false;
                                // The private message goes to the member at listIndex when confirm
                                // is pressed, which is the row selected when the menu was used.
                                IMModel.getInstance().SendRoleChart((byte) 0, FactionModel.getInstance().membersBody[listIndex].roleId,
                                        msg);
                            }
                            else
                            {
                                FactionModel.getInstance().SendFactionModifyInfo((byte) 0, msg);
                            }
                            factory = null;
                            break;
                        }
                        }
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
            });

            dialog.setNegativeButton("取消", new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialogInterface, int i)
                {
                    // Cancel sends nothing. It only clears the open-dialog flag and the
                    // private-message mode.
                    switch (i)
                    {
                    case DialogInterface.BUTTON_NEGATIVE:
                    {
                        try
                        {
                            factory = null;
                            isPvpTalk = false;
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                    }
                    }
                }
            });
            dialog.setCancelable(false);
            dialog.show();
        }
    }
}
