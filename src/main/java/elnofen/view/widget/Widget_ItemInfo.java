/*
 * Shows one shared popup panel describing a single item. Init takes an ItemData, loads its icons,
 * works out the panel bounds and how the description wraps, and asks for an equipment score.
 * onDraw then draws either the scrollable equipment layout or a short layout for other items.
 * onTouchEvent closes the panel through its exit button and drags tall equipment panels. The
 * drawing helpers share the fields x, y, name, value and the colors, and each helper moves y down,
 * so their call order in onDrawEquip sets the vertical layout. Release drops the instance, so Init
 * must run again on the new one before drawing.
 */
package elnofen.view.widget;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Region;
import android.view.MotionEvent;

import elnofen.data.Data;
import elnofen.model.ItemModel;
import elnofen.network.command.response.body.ItemData;
import elnofen.tool.Tool;

public class Widget_ItemInfo {

    /**
     * Created on the first getInstance call and set back to null by Release, so the next
     * getInstance builds a fresh object with every field empty.
     */
    private static Widget_ItemInfo instance = null;

    public static Widget_ItemInfo getInstance() {
        if (instance == null) {
            instance = new Widget_ItemInfo();
        }
        return instance;
    }
    private ItemData item = null;
    private Bitmap itemIcon = null;
    private Bitmap inlayBack = null;
    private Bitmap[] inlayIcon = null;
    private Bitmap[] starIcon = null;
    private String[] infoUp = null;
    private String[] infoDown = null;
    private String[] titleString = null;
    private String preString = null;
    /**
     * Score from the reply to the request sent in Init; isScroe is reset on every Init so an
     * earlier item's score is not drawn.
     */
    private int equipScroe;
    private boolean isScroe;
    private String equipScroeTitle = null;
    /**
     * Static flag read by onDraw and onTouchEvent; while false, both return at once.
     */
    public static boolean isShow = false;
    private int left, right;
    private int top, bottom;
    /**
     * uiTop is the scroll offset added to every equipment row and stays between uiHDis and 0;
     * uiHDis is negative only when the content is taller than the screen; downY is the last touch
     * y seen while dragging.
     */
    private int uiTop, uiHDis, downY;
    public boolean isRoll;
    /**
     * fontNum is how many characters fit on one description row; hangNum is how many rows the
     * description needs.
     */
    private int fontNum, hangNum;

    public void Init(ItemData item) {
        try {
            if (item == null) {
                return;
            }
            this.item = item;
            preString = "（完美上限）";
            // The prefix is written into the passed ItemData, so the length used for hangNum below
            // includes it.
            this.item.itemDesc = "描述：" + this.item.itemDesc;
            itemIcon = Tool.getInstance().loadBitmap("item/" + this.item.imageId + "_1.png");
            equipScroeTitle = "装备评定：";
            if (infoUp == null) {
                infoUp = new String[]{"类型：", "品质：", "绑定："};
            }
            if (infoDown == null) {
                infoDown = new String[]{"职业：", "需求等级："};
            }
            if (titleString == null) {
                titleString = new String[]{"基础属性", "附加属性值", "附加属性上限", "镶嵌属性"};
            }
            if (starIcon == null) {
                starIcon = new Bitmap[2];
                for (int i = 0; i < starIcon.length; i++) {
                    starIcon[i] = Tool.getInstance().loadBitmap("item/star" + i + ".png");
                }
            }
            // One gem icon per inlay entry, in the same order as inlayInfoBody; onDrawEquipInlay
            // uses the empty socket bitmap for holes past the end of this array.
            if (this.item.inlayInfoBody != null) {
                inlayIcon = new Bitmap[this.item.inlayInfoBody.length];
                for (int i = 0; i < inlayIcon.length; i++) {
                    inlayIcon[i] = Tool.getInstance().loadBitmap("item/" + this.item.inlayInfoBody[i].imageID + "_3.png");
                }
            }
            if (inlayBack == null) {
                inlayBack = Tool.getInstance().loadBitmap("item/tileInlayB.png");
            }
            // The panel is 380 px wide and centered: with VIEW_WIDTH 800, left is 210 and right is
            // 590.
            left = (Data.VIEW_WIDTH - 380) / 2;
            right = Data.VIEW_WIDTH - left;

            // Rows are 40 px narrower than the panel and each 16 px character is counted as 16 px:
            // (590 - 210 - 40) / 16 = 21 characters. A 45 character description then gives 45 / 21
            // + 1 = 3 rows.
            fontNum = (right - left - 40) / 16;
            hangNum = this.item.itemDesc.length() / fontNum + 1;

            int hight = 0;
            // The height counts 20 px rows: five label rows, each attribute section adds its lines
            // plus a heading, strengthening adds 3, then the description rows. For propNum 3,
            // holeCount 2, no extra attributes, no strengthening and hangNum 2: 5 + 4 + 3 + 2 = 14
            // rows, so 60 + 280 + 20 = 360 px.
            if (isEquip(this.item)) {
                hight = (infoUp.length + infoDown.length);
                hight += (this.item.propNum > 0 ? this.item.propNum + 1 : 0);
                hight += (this.item.propEquipNum > 0 ? this.item.propEquipNum + 1 : 0);
                hight += (this.item.holeCount > 0 ? this.item.holeCount + 1 : 0);
                hight += (this.item.strongLevel > 0 ? 3 : 0);
                hight += hangNum;
                hight = 60 + (20 * hight) + 20;
                
                // Computed from the height before it is capped: with VIEW_HEIGHT 480 and a 500 px
                // height, uiHDis is -60, so the content can scroll up by 60 px. The panel height
                // itself is then capped at 470.
                uiHDis = Data.VIEW_HEIGHT- 10 - hight-30;
                hight=hight>Data.VIEW_HEIGHT-10?Data.VIEW_HEIGHT-10:hight;
            } else {
                // Other items need only the icon, the level line and the wrapped description.
                hight = itemIcon.getHeight() + 40 + 20 + hangNum * 20;
            }
            hight = hight < 0 ? 0 : hight;
            // Centers the panel vertically; the shift halves the free space, e.g. (480 - 360) >> 1
            // = 60.
            top = (Data.VIEW_HEIGHT - hight) >> 1;
            bottom = Data.VIEW_HEIGHT - top;
            uiTop = 0;
            isScroe = false;
            isRoll = false;
            isShow = true;
            // The score comes back later through initEquipScroe; other items never request one.
            if (isEquip(this.item)) {
                ItemModel.getInstance().SendItemEquipScore((byte) 1, this.item.itemCode);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void Release() {
        item = null;
        equipScroeTitle = null;
        itemIcon = null;
        inlayBack = null;
        inlayIcon = null;
        infoUp = null;
        infoDown = null;
        instance = null;
    }

    /**
     * Items whose respType is 0 or 3 use the equipment layout and the score request.
     */
    public boolean isEquip(ItemData item) {
        return (item.respType == 0 || item.respType == 3);
    }

    /**
     * Keeps only the first reply of type 1 whose itemCode matches the shown item, ignoring case;
     * any later reply is ignored until the next Init.
     */
    public void initEquipScroe(byte type, String itemCode, int scroe) {
        if (!isScroe) {
            if (type == 1 && item.itemCode.equalsIgnoreCase(itemCode)) {
                this.equipScroe = scroe;
                isScroe = true;
            }
        }
    }

    public void onDraw(Canvas canvas, Paint paint) {
         if(!isShow){
            return;
         }
        try {
            Widget_Common.getInstance().drawFrame(canvas, paint, left, top, right, bottom);
            // The exit bitmap sits in the top right corner; onTouchEvent tests the same corner to
            // close.
            canvas.drawBitmap(Widget_Common.getInstance().exit, right - Widget_Common.getInstance().exit.getWidth() - 4, top + 8, paint);

            paint.setStyle(Paint.Style.FILL);
            paint.setTextSize(18);
            // The name box leaves 64 px on the right so the title does not run under the exit
            // button.
            Tool.getInstance().drawRectString(item.itemName, left + 20, top, right - left - 64, 40, canvas, paint, Tool.getInstance().getItemColor(item.itemQuality), Color.BLACK, 0);
            if (isEquip(item)) {
                onDrawEquip(canvas, paint);
            } else {
                onDrawOther(canvas, paint);
            }
        } catch (Exception e) {
            // After the panel is closed, errors from a frame that was already drawing are not
            // printed.
            if (isShow) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Shared drawing cursor; each equipment helper starts from where the previous one left y.
     */
    int x = 0, y = 0;

    public void onDrawEquip(Canvas canvas, Paint paint) {
        paint.setTextSize(16);
        x = left + 20;
        // Adding uiTop shifts every equipment row together when the panel is dragged.
        y = top + 50+uiTop;
        // Clips to the area below the title bar so scrolled rows do not cover the name or the exit
        // button.
        canvas.clipRect(left, top + 30, right, bottom - 6, Region.Op.REPLACE);
        canvas.drawBitmap(itemIcon, right - 100, top + 40+uiTop, paint);
        onDrawEquipBaseInfo(canvas, paint);
        y += 4;
        onDrawEquipStarInfo(canvas, paint);
        canvas.clipRect(left, top + 30, right, bottom - 6, Region.Op.REPLACE);
        onDrawEquipBaseAttribute(canvas, paint);
        onDrawEquipAddAttribute(canvas, paint);
        onDrawEquipInlay(canvas, paint);
        onDrawEquipDesc(canvas, paint);
        // Restores the full-screen clip so whatever draws after this panel is not cut off.
        canvas.clipRect(0, 0, Data.VIEW_WIDTH, Data.VIEW_HEIGHT, Region.Op.REPLACE);
    }

    public void onDrawOther(Canvas canvas, Paint paint) {
        //图标
        canvas.drawBitmap(itemIcon, right - 100, top + 40, paint);
        //等级
        paint.setTextSize(16);
        paint.setColor(Color.WHITE);
        canvas.drawText("物品等级：" + item.level, left + 20, top + 60, paint);
        paint.setColor(Color.rgb(13, 244, 230));
        // start and end are shared with onDrawEquipDesc. The description is cut into
        // fontNum-character pieces: 45 characters with fontNum 21 give [0,21), [21,42) and
        // [42,45).
        start = 0;
        end = Math.min(start + fontNum, item.itemDesc.length());
        for (int i = 0; i < hangNum; i++) {
            canvas.drawText(item.itemDesc.substring(start, end), left + 20, top + 60 + itemIcon.getHeight() + i * 20, paint);
            start = end;
            end = Math.min(start + fontNum, item.itemDesc.length());
        }
    }
    public void onTouchEvent(MotionEvent event) {
        if (!Widget_ItemInfo.isShow) {
            return;
        }
        try {
            if (Widget_ItemInfo.isShow) {
                int x = (int) event.getX();
                int y = (int) event.getY();
                int actionCode = event.getAction();
                //关闭
                if (actionCode == MotionEvent.ACTION_UP&& x > right - Widget_Common.getInstance().exit.getWidth() - 10 && x < right && y > top && y < top + Widget_Common.getInstance().exit.getHeight() + 10) {
                    Widget_ItemInfo.isShow = false;
                    Release();
                }
                // Dragging is active only when the equipment content is taller than the screen.
                if(uiHDis<0){
                    switch (actionCode) {
                    case MotionEvent.ACTION_MOVE:
                            if (isRoll) {
                                // Adds the drag distance and clamps the offset to the range uiHDis
                                // to 0: with uiHDis at -60, dragging up by 100 px stops at -60.
                                uiTop += (y - downY);
                                uiTop=uiTop>0?0:uiTop;
                                uiTop=uiTop<uiHDis?uiHDis:uiTop;
                                downY = y;
                            }
                    break;
                        
                    case MotionEvent.ACTION_DOWN:
                                // A drag begins only when the finger goes down inside the panel.
                                if (x > left && x < right && y > top && y < bottom) {
                                    downY = y;
                                    isRoll = true;
                                } else {
                                    isRoll = false;
                                }
                    break;
                        
                    case MotionEvent.ACTION_UP:
                                isRoll=false;
                    break;
                }
            }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onDrawEquipBaseInfo(Canvas canvas, Paint paint) {
        //第一行
        for (int i = 0; i < infoUp.length; i++) {
            name = "";
            value = "";
            paint.setColor(Color.WHITE);
            switch (i) {
                case 0:
                    // Type is drawn on the starting row; quality and binding each move y down
                    // first, so the three labels take three rows.
                    colorName = Color.WHITE;
                    colorValue = Color.WHITE;
                    name = infoUp[i];
                    // A negative partIndex falls back to the first type text.
                    value = Data.equipTypeText[item.partIndex >= 0 ? item.partIndex : 0];
                    break;
                case 1:
                    colorName = Color.WHITE;
                    colorValue = Tool.getInstance().getItemColor(item.itemQuality);
                    name = infoUp[i];
                    value = Data.quality[item.itemQuality];
                    //换一行
                    y += 20;

                    break;
                // Case 2 sets no colors, so the binding value keeps the quality color set in case
                // 1.
                case 2:
                    name = infoUp[i];
                    // Only bindStatus 2 shows as bound; every other value shows as unbound.
                    if (item.bindStatus == 2) {
                        value = "已绑定";
                    } else {
                        value = "未绑定";
                    }
                    //换一行
                    y += 20;
                    break;
            }
            paint.setColor(colorName);
            canvas.drawText(name, x, y, paint);
            paint.setColor(colorValue);
            canvas.drawText(value, x + paint.measureText(name), y, paint);
        }
        //第二行
        for (int i = 0; i < infoDown.length; i++) {
            y += 20;
            switch (i) {
                case 0:
                    colorName = Color.WHITE;
                    colorValue = Color.WHITE;
                    name = infoDown[i];
                    value = "";
                    // career holds one flag per entry of Data.jobText; each flag set to 1 adds
                    // that job's name to the line.
                    for (int p = 0; p < item.career.length; p++) {
                        if (item.career[p] == 1) {
                            value += Data.jobText[p] + " ";
                        }
                    }
                    break;
                case 1:
                    colorName = Color.WHITE;
                    colorValue =Color.WHITE;
                    name = infoDown[i];
                    value = String.valueOf(item.byLevel);
                    break;
            }
            paint.setColor(colorName);
            canvas.drawText(name, x, y, paint);
            paint.setColor(colorValue);
            canvas.drawText(value, x + paint.measureText(name), y, paint);
        }

        // The score row appears only after initEquipScroe has accepted a reply.
        if (isScroe) {
            y += 20;
            paint.setColor(Color.WHITE);
            canvas.drawText(equipScroeTitle, x, y, paint);
            paint.setColor(Tool.getInstance().getItemColor(item.itemQuality));
            canvas.drawText(String.valueOf(equipScroe), x + paint.measureText(equipScroeTitle), y, paint);
        }

    }

    private void onDrawEquipStarInfo(Canvas canvas, Paint paint) {
        Widget_Common.getInstance().drawLineW(canvas, paint, left + 4, y, right - 4);
        //星级
        if (item.strongLevel > 0) {
            if (starIcon == null) {
                return;
            }
            y += 20;
            paint.setColor(Tool.getInstance().getItemColor(item.itemQuality));
            canvas.drawText("强化等级：" + item.strongLevel, x - 10, y, paint);
            y += 6;
            // Always draws 15 star slots: with strongLevel 4, the first four use star0 and the
            // other eleven use star1.
            for (int i = 0; i < 15; i++) {
                canvas.drawBitmap(starIcon[item.strongLevel > i ? 0 : 1], x + i * 20, y, paint);
            }
            y += 20;
        }
    }
    /**
     * Scratch values shared by all drawing helpers; each helper sets them before drawing a row.
     */
    String name = "", value = "", value1 = "";
    int colorName = 0, colorValue = 0, colorValue1 = 0;

    //=============================装备基础属性===================================
    private void onDrawEquipBaseAttribute(Canvas canvas, Paint paint) {
        if (item.propNum > 0) {
            y += 22;
            paint.setColor(Color.WHITE);
            canvas.drawText(titleString[0], x - 10, y, paint);
            for (int i = 0; i < item.resPropBody.length; i++) {
                y += 20;
                colorName =Color.WHITE;
                // The color comes from the base value compared with its limit, while the text
                // shows the base value plus its upgrade.
                colorValue = Tool.getInstance().getItemColor(0, item.resPropBody[i].propValue, item.resPropBody[i].propValueUpPre);
                name = Data.roleBaseAttribute[item.resPropBody[i].propType] + "：";
                value = "+" + Data.getAttributValue(item.resPropBody[i].propType, item.resPropBody[i].propValue + item.resPropBody[i].propValueUp);
                paint.setColor(colorName);
                canvas.drawText(name, x, y, paint);
                paint.setColor(colorValue);
                canvas.drawText(value, x + paint.measureText(name), y, paint);
            }

        }

    }

    //=============================装备附加属性===================================
    private int start = 0, end = 0;

    private void onDrawEquipAddAttribute(Canvas canvas, Paint paint) {
        if (item.propEquipNum > 0) {
            y += 6;
            y += 20;
            paint.setColor(Color.WHITE);
            canvas.drawText(titleString[1], x - 10, y, paint);
            // The limit column starts half the panel width plus 20 px to the right of x: with a
            // 380 px panel, x + 210.
            canvas.drawText(titleString[2], x + ((right - left + 40) / 2), y, paint);
            for (int i = 0; i < item.resPropEquipBody.length; i++) {
                y += 20;
                colorName = Color.WHITE;
                colorValue = Tool.getInstance().getItemColor(1, item.resPropEquipBody[i].propValue, item.resPropEquipBody[i].propValueUp);
                colorValue1 = Tool.getInstance().getItemColor(1, item.resPropEquipBody[i].propValueUp, item.resPropEquipBody[i].propValueUpPre);
                name = Data.roleBaseAttribute[item.resPropEquipBody[i].propType] + "：";
                // The perfect-limit note is added when the current value already equals its limit.
                value = "+" + Data.getAttributValue(item.resPropEquipBody[i].propType,
                        item.resPropEquipBody[i].propValue)
                        + (item.resPropEquipBody[i].propValue == item.resPropEquipBody[i].propValueUp?this.preString:"");
                // The limit column gets the same note when the limit equals its own upper bound.
                value1 = Data.getAttributValue(item.resPropEquipBody[i].propType,
                        item.resPropEquipBody[i].propValueUp)
                        + (item.resPropEquipBody[i].propValueUp == item.resPropEquipBody[i].propValueUpPre?this.preString:"");
                paint.setColor(colorName);
                canvas.drawText(name, x, y, paint);

                paint.setColor(colorValue);
                canvas.drawText(value, x + paint.measureText(name), y, paint);

                paint.setColor(colorValue1);
                canvas.drawText(value1, x + ((right - left + 40) / 2), y, paint);
            }
        }
    }

    //=============================装备描述===================================
    private void onDrawEquipDesc(Canvas canvas, Paint paint) {
        paint.setColor(Color.rgb(13, 244, 230));
        start = 0;
        end = Math.min(start + fontNum, item.itemDesc.length());
        for (int i = 0; i < hangNum; i++) {
            y += 20;
            // Only the first row moves 10 px left, lining up with the section headings drawn at x
            // - 10.
            canvas.drawText(item.itemDesc.substring(start, end), x + (i == 0 ? -10 : 0), y, paint);
            start = end;
            end = Math.min(start + fontNum, item.itemDesc.length());
        }
    }

    private void onDrawEquipInlay(Canvas canvas, Paint paint) {
        if (item.holeCount > 0) {
            y += 20;
            paint.setColor(Color.WHITE);
            canvas.drawText(titleString[3], x - 10, y, paint);
            // Loops over holeCount rather than the inlay list, so each hole without a gem shows
            // the empty socket and the no-gem label.
            for (int i = 0; i < item.holeCount; i++) {
                y += 20;
                if (inlayIcon != null && i < inlayIcon.length) {
                    canvas.drawBitmap(inlayIcon[i], x, (y - 10), paint);
                    colorName = Color.WHITE;
                    colorValue = Color.GREEN;
                    name = item.inlayInfoBody[i].name + "  ";
                    value = Data.roleBaseAttribute[item.inlayInfoBody[i].key] + " +" + Data.getAttributValue(item.inlayInfoBody[i].key, item.inlayInfoBody[i].value);
                    
                } else {
                    canvas.drawBitmap(inlayBack, x, (y - 10), paint);
                    // colorValue is not set here, but the value text is empty, so nothing shows in
                    // that color.
                    colorName =  Color.rgb(172,171,171);
                    name = "无宝石";
                    value = "";
                }

                paint.setColor(colorName);
                canvas.drawText(name, x+19, y, paint);

                paint.setColor(colorValue);
                canvas.drawText(value, x + 19 + paint.measureText(name), y, paint);
            }
        }
    }
}
