/*
 * Runs a full-screen item workshop with six tabs selected by partType: enhance, refine, inlay,
 * punch, remove gems and fuse gems. Init loads the art and text tables and sets up the shared
 * Widget_BagInfo panel on the right half; addItem or addItemHeCheng moves a bag entry into one of
 * four slots, recording its bag index and the count taken. Touch handlers mark a button as pressed
 * on down or move and act on release, sending requests through ItemModel and raising isLoading.
 * Replies come back through InitData, setItemEquipAttribute and resetList, which either consume
 * materials at once or start a progress bar that onDraw advances until isLoadFinish consumes them.
 * Release drops every resource and the singleton itself, so the next getInstance returns a fresh
 * object that needs Init again.
 */
package elnofen.view.widget;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;

import elnofen.data.Data;
import elnofen.data.map.control.GameInfo;
import elnofen.data.role.XmlSpriteEvent;
import elnofen.data.role.XmlSpriteInfo;
import elnofen.model.ItemModel;
import elnofen.network.command.response.body.ItemBagListBody;
import elnofen.network.command.response.body.ItemInlayBody;
import elnofen.network.command.response.body.SynAttriButeBody;
import elnofen.tool.RectTextInfo;
import elnofen.tool.Tool;

/**
 * Implements XmlSpriteEvent so the two finish animations, which are built with this panel as their
 * listener, can report completion through notifyActionFinish.
 */
public class Widget_ItemStrong  implements XmlSpriteEvent {

    /**
     * 是否显示
     */
    public static boolean isShow = false;
    /**
     * Single shared panel, created lazily by getInstance and set back to null by Release.
     */
    private static Widget_ItemStrong instance = null;
    /**
     * 打孔
     */
    public static final byte TYPE_DAKONG = 3;

    /**
     * 镶嵌
     */
    public static final byte TYPE_XIANGQIAN = 2;

    /**
     * 拆卸
     */
    public static final byte TYPE_CHAIXIE = 4;

    /**
     * 强化
     */
    public static final byte TYPE_STRONG = 0;

    /**
     * 洗练
     */
    public static final byte TYPE_XILIAN = 1;

    /**
     * 合成
     */
    public static final byte TYPE_HECHENG = 5;


    /**
     * Labels for the bag panel's item option buttons; Init hands the array to Widget_BagInfo
     * together with type_option.
     */
    private final String[] bottonString = {"添加", "移除", "查看"};
    /**
     * 物品列表操作项
     */
    private final byte[][][] type_option = {{{0, 2}},
        {},
        {{1, 2}}};
    /**
     * 添加类型
     */
    public byte addType;
    /**
     * 商城按钮是否按下
     */
    public boolean isShop;
    /**
     * 左右分界位置
     */
    public int frameCenter;
    /**
     * 顶部距离
     */
    public int centerTop;
    /**
     * 底部距离
     */
    public int centerBottom;
    /**
     * 当前物品集合
     */
    public ItemBagListBody[] itemList = null;
    /**
     * Current enhancement level taken from the enhance InitData reply and drawn after
     * equipTypeText on the enhance tab.
     */
    public byte itemStrongLevel;
    /**
     * Gems currently set in the chosen equipment, in hole order; entry i matches inlayBitmap[i]
     * and the hole drawn at position i.
     */
    private ItemInlayBody[] itemInlayBodys = null;
    /**
     * Attributes before refining, shown in the left column; when a refine is sent, the previous
     * new set becomes this baseline.
     */
    private SynAttriButeBody[] attributeBodyOld = null;
    /**
     * Attributes after refining, drawn beside the old set and coloured by comparison with it.
     */
    private SynAttriButeBody[] attributeBodyNew = null;
    /**
     * Two finish animations, indexed by finishType, so only TYPE_STRONG (0) and TYPE_XILIAN (1)
     * can be played.
     */
    private XmlSpriteInfo[] finishAction = null;
    /**
     * Spinner drawn in the middle of the screen while isLoading is set; it has no listener and
     * loops until the flag is cleared.
     */
    private XmlSpriteInfo loading = null;
    /**
     * 强化格子位置
     */
    private Rect[] strongTileRect = null;
    /**
     * 洗练格子位置
     */
    private Rect[] xilianTileRect = null;
    /**
     * Normal and pressed art for the action buttons, indexed 0 or 1 by a pressed flag such as
     * isStrong, isShop or isXiLian.
     */
    private Bitmap[] botton = null;
    /**
     * Unselected and selected tab art; its first bitmap's size sets partW and partH, which drive
     * the tab layout and hit tests.
     */
    private Bitmap[] pageBotton = null;
    /**
     * Icon per slot, copied from the bag's image list when an item is added; index matches
     * itemList.
     */
    private Bitmap[] itemBitmap = null;
    private Bitmap[] inlayBitmap = null;
    /**
     * Index 0 is the empty hole art, whose width becomes inlaySize; index 1 is the frame drawn
     * over the selected gem.
     */
    private Bitmap[] tileInlay = null;
    /**
     * Small button art behind the four refine sub-tab labels.
     */
    private Bitmap bottonLittle = null;
    private Bitmap lineW = null;
    /**
     * Arrow drawn between the two refine slots.
     */
    private Bitmap downl = null;
    /**
     * Ornament drawn twice, once as is and once mirrored, to frame the slot area.
     */
    private Bitmap yuan = null;
    private Bitmap tile = null;
    /**
     * Progress bar frame; its size is stored once in loadW and loadH for centring the bar.
     */
    private Bitmap lineBitmap = null;
    private String equipTypeText = null;
    /**
     * Help text lines per tab, indexed by partType and shown when no server data is loaded, or for
     * punch and removal under the hole strip.
     */
    private String[][] strongIntroduce = null;
    /**
     * Slot captions per tab, parallel to leftTile so that caption i belongs to slot
     * leftTile[partType][i].
     */
    private String[][] itemTypeText = null;
    private String[] strongBotton = null;
    /**
     * Attribute lines built from the last InitData reply, drawn by drawAttribute.
     */
    private String[] attribute = null;
    private String[] partText = null;
    private String[] xilianTitle = null;
    private String[] xilianDescTitle = null;
    private String[] xilianDesc = null;
    private String[] xilianName = null;
    private String[] inlayText = null;
    private String xilianMoney = null;
    private String[] hecheng = null;
    /**
     * For each tab, the slot numbers in use: enhance uses 0, 1 and 3; inlay, punch and removal use
     * 0 and 2; fusion uses 1 and 3; refine has none because it lays out its own two slots.
     */
    private byte[][] leftTile = null;

    /**
     * 当前物品
     */
    public byte itemIndex;
    /**
     * Bag index each slot came from, used to fetch the slot's icon from Widget_BagInfo.
     */
    public byte[] itemIndexList = null;
    /**
     * Count held in each slot; removeItem adds it back to the bag entry and strongFinish
     * decrements it as materials are used.
     */
    private byte[] itemNumList = null;

    /**
     * Progress in percent; drawItemAddRect adds 10 each frame while the bar shows, so it reaches
     * 100 after ten frames and isLoadFinish then completes the operation.
     */
    private int control = 0;

    /**
     * frameT and frameL anchor the bag's item option popup beside the tapped slot; they are set
     * when a slot tap is released.
     */
    public int frameT;
    public int frameL;

    /**
     * 操作按钮是否按下
     */
    public boolean isStrong;
    /**
     * 合成类型
     */
    private byte hechengType;
    /**
     * 合成次数
     */
    private byte hechengNum;
    /**
     * 是否加载中
     */
    private boolean isLoading = false;
    /**
     * 是否显示进度条
     */
    private boolean isLoadLine = false;
    /**
     * 宽度
     */
    private int loadW;
    /**
     * 高度
     */
    private int loadH;
    /**
     * 强化标题
     */
    private String rightTitle = null;
    /**
     * 成功率
     */
    public String successRate = null;
    /**
     * 所需金钱
     */
    public String money = null;
    /**
     * 当前分页
     */
    private byte partType;
    /**
     * Which finish animation plays, TYPE_STRONG or TYPE_XILIAN, as set by setFinishAction.
     */
    private byte finishType;
    /**
     * Count of animation completions since setFinishAction reset it to 0.
     */
    private byte finishNum;
    /**
     * Number of holes to draw for the current equipment, taken from InitData.
     */
    private byte holeCount;
    /**
     * Selected refine sub-tab 0 to 3; it picks the accepted material respType (14 plus this
     * value), the material caption xilianName[xilianType + 1] and the request type.
     */
    private byte xilianType;
    /**
     * Gem chosen for removal, or -1 when none; used both to frame the gem and to pick its genId
     * when sending.
     */
    private byte inlayIndex;
    /**
     * 孔大小
     */
    private int inlaySize;
    /**
     * 部位宽度
     */
    public int partW;
    /**
     * 部位高度
     */
    public int partH;
    /**
     * 是否显示强化成功页面
     */
    private boolean isFinishAction = false;
    /**
     * True once server details for the current slots have arrived; drawLeft then shows money,
     * holes and attributes instead of the help text.
     */
    public boolean isUpdata;
    /**
     * 是否在洗练
     */
    public boolean isXiLian;
    /**
     * 物品操作
     */
    public boolean isItemOption;

    // 获取实例
    public static Widget_ItemStrong getInstance() {
        // Builds the panel on first use; after Release clears instance, the next call gives a new
        // object whose fields start empty, so Init must run before drawing.
        if (instance == null) {
            instance = new Widget_ItemStrong();
        }
        return instance;
    }

    /**
     * 初始化
     */
    public void Init() {
        // Each resource is loaded only while its field is null, so calling Init again on the same
        // instance reuses what is already loaded.
        try {
            if (botton == null) {
                botton = new Bitmap[2];
                botton[0] = Tool.getInstance().loadBitmap("alert/6.png");
                botton[1] = Tool.getInstance().loadBitmap("alert/7.png");
            }
            if (bottonLittle == null) {
                bottonLittle = Tool.getInstance().loadBitmap("alert/buttonl.png");
            }

            if (pageBotton == null) {
                pageBotton = new Bitmap[2];
                pageBotton[0] = Tool.getInstance().loadBitmap("alert/8.png");
                pageBotton[1] = Tool.getInstance().loadBitmap("alert/9.png");
            }
            if (lineW == null) {
                lineW = Tool.getInstance().loadBitmap("alert/2.png");
            }
            if (downl == null) {
                downl = Tool.getInstance().loadBitmap("alert/downl.png");
            }
            if (yuan == null) {
                yuan = Tool.getInstance().loadBitmap("bag/3.png");
            }
            if (lineBitmap == null) {
                lineBitmap = Tool.getInstance().loadBitmap("alert/line.png");
                // Measured once, when the bar bitmap is first loaded, and used to centre the
                // progress bar in drawItemAddRect.
                loadW = lineBitmap.getWidth();
                loadH = lineBitmap.getHeight();
            }
            if (tile == null) {
                tile = Tool.getInstance().loadBitmap("bag/6.png");
            }
            if (tileInlay == null) {
                tileInlay = new Bitmap[2];
                tileInlay[0] = Tool.getInstance().loadBitmap("item/" + "tileInlayBlack.png");
                tileInlay[1] = Tool.getInstance().loadBitmap("item/" + "tileInlayFrame.png");
            }
            if (partText == null) {
                partText = new String[]{"强化", "洗练", "镶嵌", "打孔", "拆卸", "合成"};
            }
            if (xilianTitle == null) {
                xilianTitle = new String[]{"基础属性", "附加属性", "附加上限", "附加类型"};
            }
            if (xilianName == null) {
                xilianName = new String[]{"放入装备", "洗练仙石", "洗练灵石", "洗练宝石", "重铸灵石"};
            }
            if (hecheng == null) {
                hecheng = new String[]{"合成十次", "全部合成"};
            }
            if (leftTile == null) {
                // Rows follow the TYPE_ constants: row 0 enhance, row 1 refine (empty), rows 2 to
                // 4 inlay, punch and removal, row 5 fusion.
                leftTile = new byte[][]{{0, 1, 3}, {}, {0, 2}, {0, 2}, {0, 2}, {1, 3}};
            }
            if (xilianDescTitle == null) {
                xilianDescTitle =
                        new String[]{"洗练装备基础属性值", "洗练装备附加属性值", "洗练装备附加属性上限值", "洗练装备附加属性类型"
                        };
            }
            if (xilianDesc == null) {
                xilianDesc = new String[]{
                        "步骤说明：", "1：请在左侧装备栏放入要操作的装备", "2：装备好", "3：点击“洗练”按钮即可开始洗练操作", "注意：",
                        "洗练系统会随机生成装备基础属性数值、附加属性数值、上限和属性类型。洗练基础数值后，不影响装备强化等级。",
                };
            }
            if (strongIntroduce == null) {
                strongIntroduce = new String[][]{
                        {"1、强化成功后，装备基础属性将大幅提升", "2、幸运符增加成功率，不同品质的装备需用对应品质的强化符",
                                "3、强5失败归1,强10失败归5,强11-15失败归10"},
                        {},
                        {"1、可以为装备赋予宝石本身所具有的属性", "2、您只能按孔洞顺序从左到右进行镶嵌"},
                        {"1、可以为装备打孔用来镶嵌所需要的宝石", "2、请在打孔工具格内放入打孔符"},
                        {"1、有选择性的拆卸掉装备上已镶嵌的宝石", "2、拆卸掉的宝石放回背包。"},
                        {"1、同等级的宝石可以合成更高一级的宝石，不同等级的宝石不能合成",
                                "2、相同属性的宝石进行合成，合成后的宝石属性不变，宝石等级＋1"},
                        {}
                };
            }
            if (itemTypeText == null) {
                itemTypeText = new String[][]{{"装备", "强化符", "幸运符"},
                        {},
                        {"装备", "宝石"},
                        {"装备", "打孔工具"},
                        {"装备", "卸星符"},
                        {"宝石1", "宝石2"}
                };
            }
            if (strongBotton == null) {
                strongBotton = new String[]{"", "商城"};
            }
            if (equipTypeText == null) {
                equipTypeText = new String("物品强化等级：");
            }
            if (inlayText == null) {
                inlayText = new String[]{"当前镶嵌宝石数量", "当前无镶嵌宝石"};
            }
            if (rightTitle == null) {
                rightTitle = new String("请点选物品");
            }
            if (xilianMoney == null) {
                xilianMoney = new String("本次洗练消耗银币：");
            }
            if (itemBitmap == null) {
                // The four slot arrays share indexes 0 to 3 with each other and with
                // strongTileRect, so they must stay the same length.
                itemBitmap = new Bitmap[4];
            }
            if (itemList == null) {
                itemList = new ItemBagListBody[4];
            }
            if (itemIndexList == null) {
                itemIndexList = new byte[4];
            }
            if (itemNumList == null) {
                itemNumList = new byte[4];
            }
            // Hole width used both for drawing holes and for converting a touch x into a gem index
            // in onTouchGenIndex.
            inlaySize = tileInlay[0].getWidth();

            // Each Init opens the enhance tab with no gem chosen, but leaves slot contents
            // untouched.
            this.partType = 0;
            this.inlayIndex = -1;
            partW = pageBotton[0].getWidth();
            partH = pageBotton[0].getHeight();
            // Vertical divider at half the screen width: the workshop is drawn left of it and the
            // bag panel right of it.
            frameCenter = Data.VIEW_WIDTH >> 1;
            this.isUpdata = false;
            isShow = true;
            // The shared bag widget is re-initialised in mode 3 and then given this panel's button
            // labels, option table and art, and opened on bag page 0.
            Widget_BagInfo.getInstance().Init((byte) 3);
            Widget_BagInfo.getInstance().setBottonString(bottonString);
            Widget_BagInfo.getInstance().setType_option(type_option);
            Widget_BagInfo.getInstance().setBotton(botton);
            Widget_BagInfo.getInstance().setLineW(lineW);
            Widget_BagInfo.getInstance().setPageBotton(pageBotton);
            Widget_BagInfo.getInstance().setTile(tile);
            Widget_BagInfo.getInstance().setBagIndex((byte) 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private XmlSpriteInfo[] getFinishAction() {
        // Built on first use with this panel as listener, so each animation's end reaches
        // notifyActionFinish.
        if (finishAction == null) {
            finishAction = new XmlSpriteInfo[2];
            for (int i = 0; i < finishAction.length; i++) {
                finishAction[0] = new XmlSpriteInfo(this, "strong", "strong0.dat");
                finishAction[1] = new XmlSpriteInfo(this, "strong", "strong1.dat");
            }
        }
        return finishAction;
    }

    /**
     * 重设
     */
    public void clear() {
        // Clears the tapped slot (-1 means none) and closes the item option state.
        this.itemIndex = -1;
        this.isItemOption = false;
    }

    private XmlSpriteInfo getLoading() {
        // Built on first use and released by Release.
        if (loading == null) {
            loading = new XmlSpriteInfo("load", "loading.dat");
        }
        return loading;
    }

    private void isLoadFinish() {
        // Runs at the start of every onDraw; once the progress bar started by resetList reaches
        // 100, it consumes materials through strongFinish and then applies the reply's results to
        // the character.
        if (isLoadLine) {
            if (control >= 100) {
                strongFinish();

                switch (partType) {
                    // Fusion refreshes the bag list unless ItemModel.type is 2, then feeds each
                    // entry of itemPropInfo to the current character's dealAttribute.
                    case TYPE_HECHENG: // 合成
                        if (ItemModel.getInstance().type != 2) {
                            Widget_BagInfo.getInstance().resetItemBagList();
                        }
                        if (ItemModel.getInstance().itemPropInfo != null) {
                            for (int i = 0; i < ItemModel.getInstance().itemPropInfo.length; i++) {
                                GameInfo.getInstance().currentCharacter.dealAttribute(ItemModel.getInstance().itemPropInfo[i]);
                            }
                        }
                        break;

                    default:
                        // Every other tab writes ItemModel.CoinNum into property 24 of the current
                        // character.
                        GameInfo.getInstance().currentCharacter.setPropData(24, ItemModel.getInstance().CoinNum);
                        break;
                }

                // Cleared last so the bar disappears and touch input, which onTouchEvent ignores
                // while the bar runs, is accepted again.
                this.isLoadLine = false;
            }
        }
    }

    /**
     * 物品强化配置属性
     */
    private void setAttributeOld(SynAttriButeBody[] attributeBodyOld) {
        this.attributeBodyOld = attributeBodyOld;
    }

    /**
     * 物品强化配置属性刷新
     */
    private void setAttributeNew(SynAttriButeBody[] attributeBodyNew) {
        this.attributeBodyNew = attributeBodyNew;
    }

    /**
     * 移除物品强化配置属性
     */
    private void removeAttributeOld() {
        this.attributeBodyOld = null;
    }

    /**
     * 移除物品强化配置属性刷新
     */
    private void removeAttributeNew() {
        this.attributeBodyNew = null;
    }

    private void setItemInlayBody(String strInlayBody) {
        // Both arrays are cleared first, so a null or empty list leaves no gems and drawInlay
        // shows the no-gems text.
        itemInlayBodys = null;
        inlayBitmap = null;
        if (strInlayBody != null && strInlayBody.length() > 0) {
            // The list holds gem image names separated by commas; for "a,b" two entries are made,
            // each with only genImage set, and bitmaps "item/a_2.png" and "item/b_2.png" are
            // loaded.
            String[] inlayString = strInlayBody.split(",");
            itemInlayBodys = new ItemInlayBody[inlayString.length];
            inlayBitmap = new Bitmap[inlayString.length];
            for (int i = 0; i < inlayString.length; i++) {
                itemInlayBodys[i] = new ItemInlayBody();
                itemInlayBodys[i].genImage = inlayString[i];
                try {
                    // A bitmap that fails to load is printed and left null in its place.
                    inlayBitmap[i] = Tool.getInstance().loadBitmap("item/" + inlayString[i] + "_2.png");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * 强化初始化
     */
    public void InitData(int successRate, int needMoney, byte curLevel, byte totalLevel, int failReturn,
            byte genCount, String strInlayBody, SynAttriButeBody[] equipAttr, SynAttriButeBody[] genAttr) {
        // Handles the enhance reply: stores level, hole count and gems, and builds one attribute
        // line per equipment attribute.
        this.itemStrongLevel = curLevel;
        // The rate arrives in hundredths of a percent and is divided as an integer, so 7550
        // becomes "75%".
        this.successRate = "成功率：" + successRate/100 + "%";
        this.money = "所用金钱：" + String.valueOf(needMoney);
        this.holeCount = genCount;
        setItemInlayBody(strInlayBody);
        attribute = null;
        if (equipAttr != null) {
            attribute = new String[equipAttr.length];
            for (int i = 0; i < equipAttr.length; i++) {
                // Each line reads attribute name from Data.roleBaseAttribute by attributeType,
                // then the current value.
                attribute[i] = Data.roleBaseAttribute[equipAttr[i].attributeType] + "："
                        + equipAttr[i].attributeValue;
            }

        }
        if (genAttr != null) {
            for (int i = 0; i < genAttr.length; i++) {
                // The gain array is matched to the base lines by position, and its value is
                // appended after an arrow as the value after enhancing.
                attribute[i] += "    →    " + genAttr[i].attributeValue;
            }
        }

        // Details are shown only when the reply carried equipment attributes.
        this.isUpdata = equipAttr != null ? true : false;
    }

    /**
     * 镶嵌初始化
     */
    public void InitData(int needMoney, byte totalLevel, int equip,
            byte genCount, ItemInlayBody[] upData, ItemInlayBody upDataInlay) {
        // Handles the inlay, punch and removal replies; the gem list is replaced only when upData
        // is present, with bitmaps loaded from each gem's genImage.
        this.money = "所用金钱：" + String.valueOf(needMoney);
        this.holeCount = genCount;
        this.itemInlayBodys = null;
        if (upData != null) {
            this.itemInlayBodys = upData;
            inlayBitmap = new Bitmap[upData.length];
            for (int i = 0; i < upData.length; i++) {
                try {
                    inlayBitmap[i] = Tool.getInstance().loadBitmap("item/" + upData[i].genImage + "_2.png");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        attribute = null;
        switch (partType) {
            case TYPE_XIANGQIAN: // 镶嵌
                // On the inlay tab a single preview line is built, and only when the reply names
                // an attribute (attributeType not -1): current value then the gain.
                if (upDataInlay != null && upDataInlay.attributeType != -1) {
                    attribute = new String[1];
                    attribute[0] = Data.roleBaseAttribute[upDataInlay.attributeType] + "：" + upDataInlay.equipAttrValue
                            + "    +" + upDataInlay.genAttrValue;
                }
                break;
            case TYPE_CHAIXIE : // 拆卸
                // On the removal tab one line per gem is built showing what would be lost, and the
                // first gem is chosen so drawAttribute has a valid index; with no gems the choice
                // stays -1.
                inlayIndex = -1;
                if (upData != null) {
                    attribute = new String[upData.length];
                    for (int i = 0; i < upData.length; i++) {
                        attribute[i] = Data.roleBaseAttribute[upData[i].attributeType] + "：" + upData[i].equipAttrValue
                                + "    -" + upData[i].genAttrValue;
                    }
                    inlayIndex = 0;
                }
                break;

            default:
                break;
        }
        // This is the reply to a request, so details are shown and the spinner stops.
        this.isUpdata = true;
        resetLoading();
    }

    /**
     * 设置完成动画
     */
    public void setFinishAction(byte type) {
        // Only enhance and refine have finish animations; other types are ignored.
        if (type == TYPE_STRONG || type == TYPE_XILIAN) {
            this.finishNum = 0;
            // Rewinds the chosen animation to its first frame before it is shown.
            getFinishAction()[type].setFrameCount(0);
            this.finishType = type;
            this.isFinishAction = true;
        }
    }

    @Override
    public void notifyActionFinish() {
        // finishNum starts at 0 after setFinishAction, so the first completion already hides the
        // animation.
        if (++finishNum > 0) {
            this.isFinishAction = false;
        }
    }

    /**
     * 释放
     */
    public void Release() {
        // Closes the number dialog if open, releases both sprite sets and drops every bitmap and
        // text reference.
        isShow = false;
        if (Widget_NumInfo.isShow) {
            Widget_NumInfo.getInstance().Release();
        }
        if (loading != null) {
            loading.Release(false);
            loading = null;
        }
        if (finishAction != null) {
            for (int i = 0; i < finishAction.length; i++) {
                if (finishAction[i] != null) {
                    finishAction[i].Release(false);
                    finishAction[i] = null;
                }
            }
            finishAction = null;
        }
        this.attributeBodyOld = null;
        this.attributeBodyNew = null;
        downl = null;
        itemBitmap = null;
        this.itemList = null;
        this.itemInlayBodys = null;
        this.xilianTileRect = null;
        this.strongTileRect = null;
        hecheng = null;
        this.botton = null;
        bottonLittle = null;
        this.pageBotton = null;
        this.inlayBitmap = null;
        this.tileInlay = null;
        this.lineW = null;
        this.yuan = null;
        this.tile = null;
        this.lineBitmap = null;
        this.equipTypeText = null;
        strongIntroduce = null;
        strongBotton = null;
        itemTypeText = null;
        this.attribute = null;
        partText = null;
        rightTitle = null;
        successRate = null;
        money = null;
        itemIndexList = null;
        this.inlayText = null;
        xilianTitle = null;
        xilianDescTitle = null;
        xilianDesc = null;
        xilianName = null;
        xilianMoney = null;
        // Dropping the singleton means any later getInstance call builds a new panel with empty
        // slots.
        instance = null;
    }

    /**
     * 添加物品
     */
    public boolean addItem(ItemBagListBody itemBagListBody, byte index) {
        // Bag entries with no count left are refused. Fusion is not routed here because it needs a
        // chosen amount and goes through addItemHeCheng.
        if (itemBagListBody.itempNum > 0) {
            switch (partType) {
                case TYPE_STRONG:
                    return addItemStrong(itemBagListBody, index);
                case TYPE_XILIAN:
                    return addItemXiLian(itemBagListBody, index);
                case TYPE_XIANGQIAN:
                    return addItemXiangQian(itemBagListBody, index);
                case TYPE_DAKONG:
                    return addItemDaKong(itemBagListBody, index);
                case TYPE_CHAIXIE:
                    return addItemChaiXie(itemBagListBody, index);

                default:
                    break;
            }
        }
        return false;
    }

    /**
     * 添加物品(拆卸)
     */
    private boolean addItemChaiXie(ItemBagListBody itemBagListBody, byte index) {
        // Removal accepts equipment (respType 0 or 3) into slot 0 and respType 10 into slot 2, the
        // tool slot captioned on this tab.
        byte type = -1;
        switch (itemBagListBody.respType) {
            case 0:
            case 3:
                type = 0;
                break;
            case 10:
                type = 2;
                break;
            default:
                Widget_Alert.getInstance().addInfo((byte) 0, "提示",
                        "物品类型错误，请重新选择");
                return false;
        }
        // Whatever already sits in the target slot is returned to its bag entry first, so adding
        // replaces the old item; this happens before the equipment check below.
        removeItem(type);
        switch (type) {
            case 0:
                addItemNum(type, itemBagListBody, index);
                break;
            case 2:
                if (itemList[0] != null) {
                    addItemNum(type, itemBagListBody, index);
                } else {
                    Widget_Alert.getInstance().addInfo((byte) 0, "提示",
                            "请先添加装备");
                    return false;
                }
                break;

            default:
                break;
        }
        return true;
    }

    /**
     * 添加物品(合成)
     */
    public boolean addItemHeCheng(ItemBagListBody itemBagListBody, byte index, byte num) {
        // Fusion takes only respType 11 and fills the first empty slot of leftTile[5], slot 1 then
        // slot 3; if slot 1 is full and slot 3 empty, the gem goes to slot 3.
        byte type = -1;
        switch (itemBagListBody.respType) {
            case 11:
                for (int i = 0; i < leftTile[partType].length; i++) {
                    if (itemList[leftTile[partType][i]] == null) {
                        type = leftTile[partType][i];
                        break;
                    }
                }
                break;
            default:
                Widget_Alert.getInstance().addInfo((byte) 0, "提示",
                        "物品类型错误，请重新选择");
                return false;

        }
        switch (type) {
            // Both fusion slots already hold a gem, so nothing is added.
            case -1:
                Widget_Alert.getInstance().addInfo((byte) 0, "提示",
                        "物品已添加");
                return false;

            default:
                // Stores the amount the player picked rather than the whole stack.
                addItemNum(type, itemBagListBody, index, num);
                return true;
        }
    }

    /**
     * 添加物品(打孔)
     */
    private boolean addItemDaKong(ItemBagListBody itemBagListBody, byte index) {
        // Punch accepts equipment into slot 0 and respType 8, the punching tool, into slot 2; the
        // tool needs equipment already in slot 0.
        byte type = -1;
        switch (itemBagListBody.respType) {
            case 0:
            case 3:
                type = 0;
                break;
            case 8:
                type = 2;
                break;
            default:
                Widget_Alert.getInstance().addInfo((byte) 0, "提示",
                        "物品类型错误，请重新选择");
                return false;
        }
        removeItem(type);
        switch (type) {
            case 0:
                addItemNum(type, itemBagListBody, index);
                break;
            case 2:
                if (itemList[0] != null) {
                    addItemNum(type, itemBagListBody, index);
                } else {
                    Widget_Alert.getInstance().addInfo((byte) 0, "提示",
                            "请先添加装备");
                    return false;
                }
                break;

            default:
                break;
        }
        return true;
    }

    /**
     * 添加物品数量
     */
    private void addItemNum(byte index, ItemBagListBody itemList, byte itemIndexList) {
        // Records the slot content with the bag entry's whole count; the parameter names hide the
        // fields, hence the this. prefixes. The icon comes from the bag's image list, so the bag
        // index must be valid there.
        this.addType = index;
        this.itemList[index] = itemList;
        this.itemIndexList[index] = itemIndexList;
        this.itemNumList[index] = itemList.itempNum;
        this.itemBitmap[index] = Widget_BagInfo.getInstance().imageBagListBody[this.itemIndexList[index]];
    }

    /**
     * 添加物品数量
     */
    private void addItemNum(byte index, ItemBagListBody itemList, byte itemIndexList, byte num) {
        // Same as the other form but stores the given count, used by fusion.
        this.addType = index;
        this.itemList[index] = itemList;
        this.itemIndexList[index] = itemIndexList;
        this.itemNumList[index] = num;
        this.itemBitmap[index] = Widget_BagInfo.getInstance().imageBagListBody[this.itemIndexList[index]];
    }

    /**
     * 添加物品(强化)
     */
    private boolean addItemStrong(ItemBagListBody itemBagListBody, byte index) {
        // Enhance accepts equipment into slot 0, respType 5 into slot 1 and respType 6 into slot
        // 3; slot 2 is not used on this tab.
        byte type = -1;
        switch (itemBagListBody.respType) {
            case 0:
            case 3:
                type = 0;
                if (itemList[0] != null) {
                    // Putting in new equipment returns every slot to the bag first and clears the
                    // shown details, so charms never stay with a different piece.
                    removeItemAll();
                }
                break;
            case 5:
                type = 1;
                break;
            case 6:
                type = 3;
                break;
            default:
                Widget_Alert.getInstance().addInfo((byte) 0, "提示",
                        "物品类型错误，请重新选择");
                return false;
        }
        removeItem(type);
        switch (type) {
            case 0:
                addItemNum(type, itemBagListBody, index);
                break;
            case 1:
                // Charms need equipment in slot 0; without it the player is told to add the
                // equipment first.
                if (itemList[0] != null) {
                    addItemNum(type, itemBagListBody, index);
                } else {
                    Widget_Alert.getInstance().addInfo((byte) 0, "提示",
                            "请先添加需强化装备");
                    return false;
                }
                break;

            case 3:
                if (itemList[0] != null) {
                    addItemNum(type, itemBagListBody, index);
                } else {
                    Widget_Alert.getInstance().addInfo((byte) 0, "提示",
                            "请先添加需强化装备");
                    return false;
                }
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * 添加物品(洗练)
     */
    private boolean addItemXiLian(ItemBagListBody itemBagListBody, byte index) {
        // Refine accepts equipment into slot 0 and one material kind into slot 1: the material
        // must have respType 14 plus xilianType, so sub-tab 2 accepts only 16.
        byte type = -1;
        switch (itemBagListBody.respType) {
            case 0:
            case 3:
                type = 0;
                break;
            case 14:
            case 15:
            case 16:
            case 17:
                if (this.xilianType == (itemBagListBody.respType - 14)) {
                    type = 1;
                } else {
                    type = -1;
                }
                break;
            default:
                Widget_Alert.getInstance().addInfo((byte) 0, "提示",
                        "物品类型错误，请重新选择");
                return false;
        }
        if (type == -1) {
            Widget_Alert.getInstance().addInfo((byte) 0, "提示",
                    "物品类型错误，请重新选择");
            return false;
        } else {
            removeItem(type);
            switch (type) {
                case 0:
                    addItemNum(type, itemBagListBody, index);
                    // New equipment triggers a request for its current attributes for the selected
                    // sub-tab.
                    sendOld();
                    break;
                case 1:
                    if (itemList[0] != null) {
                        addItemNum(type, itemBagListBody, index);
                    } else {
                        Widget_Alert.getInstance().addInfo((byte) 0, "提示",
                                "请先添加装备");
                        return false;
                    }
                    break;
                default:
                    break;
            }
            return true;
        }
    }

    /**
     * 添加物品(镶嵌)
     */
    private boolean addItemXiangQian(ItemBagListBody itemBagListBody, byte index) {
        // Inlay accepts equipment into slot 0 and respType 11 gems into slot 2.
        byte type = -1;
        switch (itemBagListBody.respType) {
            case 0:
            case 3:
                type = 0;
                break;

            case 11:
                type = 2;
                break;
            default:
                Widget_Alert.getInstance().addInfo((byte) 0, "提示",
                        "物品类型错误，请重新选择");
                return false;
        }
        removeItem(type);
        switch (type) {
            case 0:
                addItemNum(type, itemBagListBody, index);
                break;
            case 2:
                if (itemList[0] != null) {
                    addItemNum(type, itemBagListBody, index);
                } else {
                    Widget_Alert.getInstance().addInfo((byte) 0, "提示",
                            "请先添加装备");
                    return false;
                }
                break;

            default:
                break;
        }
        return true;
    }

    /**
     * 改变部位
     */
    public void changePartType(byte index) {
        // Changing tab returns all slots to the bag, hides details and clears the chosen gem;
        // choosing the current tab does nothing.
        if (partType != index) {
            removeItemAll();
            partType = index;
            inlayIndex = -1;
        }
    }

    /**
     * 检查物品背包信息
     */
    public byte checkBagItemType(ItemBagListBody itemBagListBody) {
        // Returns 0 when a bag entry can be used on the current tab and 1 when not. On the fusion
        // tab only respType 11 passes; on others equipment always passes.
        if (partType == TYPE_HECHENG) {
            if (itemBagListBody.respType == 11) {
                return 0;
            }
        } else {
            if (itemBagListBody.respType == 3
                    || itemBagListBody.respType == 0) {
                // 物品类型
                return 0;
            }
            switch (partType) {
                case TYPE_STRONG:
                    if (itemList[0] != null) {
                        switch (itemBagListBody.respType) {
                            case 5:
                                // A respType 5 charm passes only when its itemID equals the code
                                // listed in STRONG_LEVEL for the equipment's quality, so quality 2
                                // needs "400053"; the quality must be 0 to 4 to index the table.
                                if (Widget_ItemStrong.STRONG_LEVEL[itemList[0].itemQuality]
                                        .equalsIgnoreCase(itemBagListBody.itemID)) {
                                    return 0;
                                }
                                break;
                            case 6:
                                // 物品类型
                                return 0;
                        }
                    }
                    break;
                case TYPE_DAKONG:
                    if (itemBagListBody.respType == 8) {
                        // 物品类型
                        return 0;
                    }
                    break;
                case TYPE_XIANGQIAN:
                    if (itemBagListBody.respType == 11) {
                        // 物品类型
                        return 0;
                    }
                    break;
                case TYPE_CHAIXIE:
                    if (itemBagListBody.respType == 10) {
                        // 物品类型
                        return 0;
                    }
                    break;
                case TYPE_XILIAN:
                    // On refine, only the material kind of the selected sub-tab passes, respType
                    // 14 to 17 for sub-tabs 0 to 3.
                    switch (this.xilianType) {
                        case 0:
                            if (itemBagListBody.respType == 14) {
                                return 0;
                            }
                            break;
                        case 1:
                            if (itemBagListBody.respType == 15) {
                                return 0;
                            }
                            break;
                        case 2:
                            if (itemBagListBody.respType == 16) {
                                return 0;
                            }
                            break;

                        case 3:
                            if (itemBagListBody.respType == 17) {
                                return 0;
                            }
                            break;
                    }
                    break;
            }
        }
        return 1;
    }

    public void onDraw(Canvas g, Paint p) {
        try {
            // Runs first so a finished progress bar consumes materials before this frame is drawn.
            isLoadFinish();
            // Draw order is background with title, divider, tabs, left workshop, then shop button
            // and bag on the right; overlays come last so they cover everything.
            Widget_Common.getInstance().drawBlack(g, p, 0, 0, Data.VIEW_WIDTH, Data.VIEW_HEIGHT, true, partText[partType]);
            Widget_Common.getInstance().drawLineH(g, p, frameCenter, partH + 45, Data.VIEW_HEIGHT - 4);
            drawTop(g, p, 0, 45, Data.VIEW_WIDTH, partH + 45);
            drawPartType(g, p, 0, partH + 45, frameCenter, Data.VIEW_HEIGHT);
            drawRight(g, p, 0, partH + 45, Data.VIEW_WIDTH, Data.VIEW_HEIGHT);

            if (Widget_NumInfo.isShow) {
                Widget_NumInfo.getInstance().onDraw(g, p);
            }
            // The spinner has priority over the finish animation, and the finish animation waits
            // until the progress bar is gone.
            if (isLoading) {
                getLoading().playAnimation(g, p, Data.VIEW_WIDTH >> 1, Data.VIEW_HEIGHT >> 1, 0);
            } else if (isFinishAction) {
                if (!isLoadLine) {
                    getFinishAction()[finishType].playAnimation(g, p, Data.VIEW_WIDTH >> 1, Data.VIEW_HEIGHT >> 1, 0);
                }
            }
        } catch (Exception e) {
            // Errors are printed only while the panel is shown, so a frame that runs after Release
            // fails silently.
            if (Widget_ItemStrong.isShow) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 画属性
     */
    private void drawAttribute(Canvas g, Paint p, int l, int t, int r, int b) {
        if (attribute != null) {
            switch (partType) {
                case TYPE_STRONG:
                case TYPE_XIANGQIAN:
                    for (int i = 0; i < attribute.length; i++) {
                        g.drawText(attribute[i], l, t + i * 20, p);
                    }
                    break;

                case TYPE_CHAIXIE:
                    g.drawText(attribute[inlayIndex], l, t, p);
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * 画边界线
     */
    private void drawBlack(Canvas g, Paint p, int l, int t, int r, int b) {
        // 顶端
        centerTop = t + 223;
        // The action strip runs 223 px below the area top and is 49 px tall; these two fields are
        // also read by the touch handlers, so button hits match only after a frame has been drawn.
        centerBottom = centerTop + 49;
        p.setTextSize(18);
        p.setColor(0xffffffff);

        Widget_Common.getInstance().drawLineW(g, p, l + 4, centerBottom, frameCenter);
        drawBlackLeftUp(g, p, 0, t, frameCenter, centerTop);

        // The main action button is right-aligned 10 px from the divider, at the top of the action
        // strip.
        drawBotton(g, p, frameCenter - botton[0].getWidth() - 10, centerTop + 4);
    }

    /**
     * 画边框左上角
     */
    private void drawBlackLeftUp(Canvas g, Paint p, int l, int t, int r, int b) {
        // The ornament is centred vertically in the area, with its plain half ending at the
        // horizontal centre and the mirrored half starting there.
        int pt = t + (b - t - yuan.getHeight()) / 2;
        int pl = l + (r - l) / 2;
        g.drawBitmap(yuan, pl - yuan.getWidth(), pt, p);
        // 镜像绘制右半部分
        Tool.getInstance().drawRegion(g, yuan, 0, 0, yuan.getWidth(), yuan.getHeight(), 2, pl,
                pt, p);
    }

    private void drawBotton(Canvas g, Paint p, int l, int t) {
        // The main button is labelled with the current tab's name and shows pressed while isStrong
        // is set.
        g.drawBitmap(botton[isStrong ? 1 : 0], l, t, p);

        Tool.getInstance().drawRectString(partText[partType], l, t,
                botton[0].getWidth(), botton[0].getHeight(), g, p,
                0xffffffff, 0xff000000, 0);
        // On fusion two more buttons sit to the left, each one width plus 10 px further: i=0 is
        // "ten times", i=1 is "all", lit when hechengType equals i + 1, matching the columns read
        // in onTouchHeCheng.
        if (isHeCheng()) {
            for (int i = 0; i < hecheng.length; i++) {
                g.drawBitmap(botton[hechengType == (i + 1) ? 1 : 0], l - (i + 1) * (botton[0].getWidth() + 10), t, p);
                Tool.getInstance().drawRectString(hecheng[i], l - (i + 1) * (botton[0].getWidth() + 10), t,
                        botton[0].getWidth(), botton[0].getHeight(), g, p,
                        0xffffffff, 0xff000000, 0);
            }
        }
    }

    private void drawBottonShop(Canvas g, Paint p, int l, int t) {
        // Shop button, shown pressed while isShop is set.
        p.setTextSize(20f);
        g.drawBitmap(botton[isShop ? 1 : 0], l, t, p);

        Tool.getInstance().drawRectString(strongBotton[1], l, t,
                botton[0].getWidth(), botton[0].getHeight(), g, p,
                0xffffffff, 0xff000000, 0);
    }

    /**
     * 画镶嵌
     */
    private void drawInlay(Canvas g, Paint p, int l, int t, int r, int b) {
        // Holes start 20 px in from l and are spaced inlaySize + 35 apart, sitting 4 px above b;
        // onTouchGenIndex inverts the same spacing, so with inlaySize 40 a touch at x = 100 picks
        // gem 1.
        for (int i = 0; i < holeCount; i++) {
            g.drawBitmap(tileInlay[0], l + 20 + inlaySize * i + 35 * i, b - inlaySize - 4, p);
        }
        p.setTextSize(14);
        // Gems cover holes from the left in list order and the chosen one gets the frame; the
        // caption switches between the gem count text and the no-gems text.
        if (itemInlayBodys != null && itemInlayBodys.length > 0) {
            for (int i = 0; i < itemInlayBodys.length; i++) {
                g.drawBitmap(inlayBitmap[i], l + 20 + inlaySize * i + 35 * i, b - inlaySize - 4, p);
                if (inlayIndex == i) {
                    g.drawBitmap(tileInlay[1], l + 20 + inlaySize * i + 35 * i, b - inlaySize - 4, p);
                }
            }
            Tool.getInstance().drawText(inlayText[0], g, p, l + 20, t + 16, 0xffffffff, 0xff000000);
        } else {
            Tool.getInstance().drawText(inlayText[1], g, p, l + 20, t + 16, 0xffffffff, 0xff000000);
        }
    }

    /**
     * 画物品栏
     */
    private void drawItemAddRect(Canvas g, Paint p, int l, int t, int r, int b) {
        // The four slot rectangles are built once, on the first draw, and then reused by drawing
        // and by onTouchTile.
        if (strongTileRect == null) {
            final int cy = t + (b - t - yuan.getHeight()) / 2;
            int pl = Data.VIEW_WIDTH / 4;
            strongTileRect = new Rect[4];
            for (int i = 0; i < strongTileRect.length; i++) {
                if (strongTileRect[i] == null) {
                    strongTileRect[i] = new Rect();
                }
            }
            // Slot 0 is centred at a quarter of the screen width, 10 px below the ornament's top;
            // slot 1 sits 70 px left and 90 px lower, and slots 2 and 3 each 70 px right of the
            // one before, so with slot 0 at left L the lower row starts at L - 70, L and L + 70.
            strongTileRect[0].set(pl - tile.getWidth() / 2, cy + 10, pl
                    + tile.getWidth() / 2, 10 + cy + tile.getHeight());
            strongTileRect[1].set(strongTileRect[0].left - 70, 90 + strongTileRect[0].top,
                    strongTileRect[0].right - 70, 90 + strongTileRect[0].bottom);
            for (int i = 2; i < strongTileRect.length; i++) {
                strongTileRect[i].set(70 + strongTileRect[i - 1].left, strongTileRect[i - 1].top,
                        70 + strongTileRect[i - 1].right, strongTileRect[i - 1].bottom);
            }
        }

        // Only the slots this tab uses get a tile and a caption under it.
        for (int i = 0; i < leftTile[partType].length; i++) {
            g.drawBitmap(tile, strongTileRect[leftTile[partType][i]].left,
                    strongTileRect[leftTile[partType][i]].top, p);
            Tool.getInstance().drawRectString(itemTypeText[partType][i], strongTileRect[leftTile[partType][i]].left,
                    strongTileRect[leftTile[partType][i]].bottom, tile.getWidth(), tile.getHeight(), g, p,
                    0xffffffff, 0xff000000, 0);
        }
        // The bar is centred between l and r, 6 px above b; the fill is control * 2 px wide, so
        // 100 % fills 200 px, and each frame adds 10 %.
        if (isLoadLine) {
            final int pl = l + (r - l - loadW) / 2;
            final int pt = b - loadH - 6;
            g.drawBitmap(lineBitmap, pl, pt, p);
            p.setStyle(Paint.Style.FILL);
            p.setColor(Color.rgb(188, 184, 0));
            g.drawRect(pl + 3, pt + 3, pl + 3 + control * 2, pt - 3 + loadH, p);
            p.setTextSize(14);
            Tool.getInstance().drawRectString("完成度" + control + "%", pl, pt, loadW, loadH + 4,
                    g, p, 0xffffffff, 0xff000000, 0);
            control += 10;
        }
    }

    /**
     * 画物品属性页面
     */
    private void drawItemAttribute(Canvas g, Paint p, int l, int t, int r, int b) {
        // Shows the equipment icon, the enhancement level on the enhance tab, and then the
        // attribute lines.
        p.setColor(0xffffffff);
        p.setTextSize(18);
        if (itemList[0] != null) {
            g.drawBitmap(itemBitmap[0], l + 60, t + 20, p);
        }

        p.setColor(0xffffffff);
        p.setTextSize(16);
        switch (partType) {
            case TYPE_STRONG:
                g.drawText(equipTypeText + itemStrongLevel, l + 120, t + 20, p);
                break;

            default:
                break;
        }
        drawAttribute(g, p, l + 120, t + 40, r, b);
    }

    /**
     * 画左边
     */
    private void drawLeft(Canvas g, Paint p, int l, int t, int r, int b) {
        // The slot area is centred in a 375 px wide region left of the divider and ends at the
        // action strip.
        p.setColor(0xffffffff);
        p.setTextSize(18);
        drawItemAddRect(g, p, l + (frameCenter - l - 375) / 2, t, frameCenter,
                centerTop);
        // With server details, money (and the success rate on enhance) is shown, then the holes;
        // punch and removal add their help text below, other tabs show attributes.
        if (isUpdata) {
            p.setColor(0xffffffff);
            p.setTextSize(16);

            switch (partType) {
                case TYPE_STRONG:
                    g.drawText(successRate, l + 20, t + 22 + 20, p);
                    break;

                default:
                    break;
            }
            g.drawText(money, l + 20, t + 42 + 20, p);
            drawInlay(g, p, l, centerTop, r, centerBottom);
            if (partType == TYPE_DAKONG || partType == TYPE_CHAIXIE) {
                p.setTextSize(18);
                p.setColor(0xffffff00);
                for (int i = 0; i < strongIntroduce[partType].length; i++) {
                    g.drawText(strongIntroduce[partType][i], l + 25, centerBottom + 50 + i * 30, p);
                }
            } else {
                drawItemAttribute(g, p, l, centerBottom, frameCenter, b);
            }
        } else {
            p.setTextSize(18);
            p.setColor(0xffffff00);

            int t1 = centerBottom + 20;
            // Without details, each help paragraph is wrapped to the left half and placed under
            // the bottom of the one before it.
            for (int i = 0; i < strongIntroduce[partType].length; i++) {
                RectTextInfo.getInstance().onDraw(strongIntroduce[partType][i], g, p, l + 25, t1,
                        frameCenter - 20, Data.VIEW_HEIGHT - 4, 1,
                        1);
                t1 = RectTextInfo.getInstance().getRectBottom();
            }
        }
        p.setTextSize(14);
        p.setColor(0xffffff00);
        // Icons are drawn for every filled slot, with counts only for material slots 1 to 3.
        for (int i = 0; i < strongTileRect.length; i++) {
            if (itemList[i] != null) {
                g.drawBitmap(itemBitmap[i], strongTileRect[i].left, strongTileRect[i].top, p);
                if (i > 0) {
                    Tool.getInstance().drawText(String.valueOf(itemNumList[i]), g, p,
                            strongTileRect[i].left + 24, strongTileRect[i].bottom - 4, 0xffffff00,
                            0xff000000);
                }
            }
        }
    }

    /**
     * 画中部分类型
     */
    private void drawPartType(Canvas g, Paint p, int l, int t, int r, int b) {
        // Refine has its own fixed layout; every other tab shares the strip, slot area and left
        // panel.
        switch (partType) {
            case TYPE_STRONG:
            case TYPE_XIANGQIAN:
            case TYPE_DAKONG:
            case TYPE_CHAIXIE:
            case TYPE_HECHENG:
                drawBlack(g, p, 0, partH + 45, Data.VIEW_WIDTH, Data.VIEW_HEIGHT);
                drawLeft(g, p, l, t, r, b);
                break;

            case TYPE_XILIAN:
                drawXiLian(g, p, l, t, r, b);
                break;

            default:
                break;
        }
    }

    /**
     * 右边
     */
    private void drawRight(Canvas g, Paint p, int l, int t, int r, int b) {
        // The shop button sits at the right edge under the tabs; the bag fills the right half,
        // inset 4 px from the divider and edges.
        drawBottonShop(g, p, Data.VIEW_WIDTH - botton[0].getWidth() - 10, t + 6);
        if (Widget_BagInfo.isShow) {
            Widget_BagInfo.getInstance().onDraw(g, p, frameCenter + 4, t, r - 4, b - 4);
        }
    }

    /**
     * 顶端
     */
    private void drawTop(Canvas g, Paint p, int l, int t, int r, int b) {
        p.setTextSize(20f);
        Widget_Common.getInstance().drawLineW(g, p, 4, b, r - 4);
        for (int i = 0; i < partText.length; i++) {
            // Tabs start at x = 4 and step partW + 20 px, the same step onTouchPart uses to turn a
            // touch x into a tab.
            g.drawBitmap(pageBotton[partType == i ? 1 : 0], (partW + 20) * i + 4, b - partH, p);
            Tool.getInstance().drawRectString(partText[i], (partW + 20) * i + 4, b - partH + 4, partW, partH, g, p,
                    0xffffffff, 0xff000000, 0);
        }
    }

    private void drawXiLian(Canvas g, Paint p, int l, int t, int r, int b) {
        try {
            p.setTextSize(14f);
            for (int i = 0; i < xilianTitle.length; i++) {
                // Four sub-tab buttons 95 px apart from x = 10 at y = 90, the selected one in
                // yellow; onTouchXilianType maps touches back with (x - 10) / 95.
                Tool.getInstance().drawRectBitmapString(bottonLittle, xilianTitle[i], i * 95 + 10, 90, g, p,
                        (xilianType == i ? 0xffffff00 : 0xffffffff), 0xff000000, 0);
            }
            Widget_Common.getInstance().drawLineW(g, p, 4, 130, frameCenter);
            Widget_Common.getInstance().drawLineW(g, p, l + 4, centerBottom, frameCenter);
            // The two refine slots are fixed 47 px squares, the material slot 70 px below the
            // equipment slot; they are built once and reused for touches.
            if (xilianTileRect == null) {
                xilianTileRect = new Rect[2];
                xilianTileRect[0] = new Rect(42, 170, 89, 217);
                xilianTileRect[1] = new Rect(xilianTileRect[0].left, xilianTileRect[0].bottom + 70,
                        xilianTileRect[0].right, xilianTileRect[0].bottom + 70 + 47);
            }
            for (int i = 0; i < xilianTileRect.length; i++) {
                if (itemList[i] != null) {
                    g.drawBitmap(itemBitmap[i], xilianTileRect[i].left, xilianTileRect[i].top, p);
                    if (i > 0) {
                        Tool.getInstance().drawText(String.valueOf(itemNumList[i]), g, p,
                                xilianTileRect[i].left + 24, xilianTileRect[i].bottom - 4, 0xffffff00,
                                0xff000000);
                    }
                } else {
                    g.drawBitmap(tile, xilianTileRect[i].left, xilianTileRect[i].top, p);
                }
            }
            p.setTextSize(16);
            for (int i = 0; i < xilianTileRect.length; i++) {
                // The equipment slot always has its own caption; the material slot is captioned
                // with the current sub-tab's material name.
                Tool.getInstance().drawRectString(xilianName[i == 0 ? 0 : xilianType + 1],
                        xilianTileRect[i].left, xilianTileRect[i].top - 30, xilianTileRect[i].width(), 30, g, p,
                        0xffffffff, 0xff000000, 0);
            }
            g.drawBitmap(downl, xilianTileRect[0].left + 18, xilianTileRect[0].bottom + 6, p);

            Tool.getInstance().drawRectBitmapString(botton[isXiLian ? 1 : 0], partText[1], frameCenter - 130, Data.VIEW_HEIGHT - 60, g,
                    p,
                    0xffffffff, 0xff000000, 0);
            p.setColor(0xffffffff);
            for (int i = 0; i < xilianDesc.length; i++) {
                // Help lines are laid out 20 px apart beside the slots; the first is prefixed with
                // the sub-tab's title and the third ends with the needed material name.
                RectTextInfo.getInstance().onDraw((i == 0 ? xilianDescTitle[xilianType] : "") + xilianDesc[i] + (i == 2 ? xilianName[xilianType + 1] : ""), g, p,
                        xilianTileRect[0].right + 20, xilianTileRect[0].top - 20 + i * 20, frameCenter, centerBottom,
                        1, 2);
            }

            // Old values are listed at x = 20 and new ones beside them at x = 140, only when old
            // values exist.
            if (attributeBodyOld != null) {
                for (int i = 0; i < attributeBodyOld.length; i++) {
                    Tool.getInstance().drawText(
                            Data.roleBaseAttribute[attributeBodyOld[i].attributeType] + "："
                                    + Data.getAttributValue(attributeBodyOld[i].attributeType, attributeBodyOld[i].attributeValue),
                            g, p, 20,
                            centerBottom + 40 + i * 20, 0xffffffff, 0xff000000);
                }
                if (attributeBodyNew != null) {
                    for (int i = 0; i < attributeBodyNew.length; i++) {
                        Tool.getInstance().drawText(
                                Data.roleBaseAttribute[attributeBodyNew[i].attributeType] + "："
                                        + Data.getAttributValue(attributeBodyNew[i].attributeType, attributeBodyNew[i].attributeValue), g, p,
                                140,
                                centerBottom + 40 + i * 20, checkXilianColor(attributeBodyNew[i]), 0xff000000);
                    }
                }
            }
        } catch (Exception e) {
            if (Widget_ItemStrong.isShow) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 检查洗练颜色
     */
    private int checkXilianColor(SynAttriButeBody attriButeBody) {
        // Finds the old attribute of the same type: a higher new value gives red, an equal or
        // lower one blue, and white when the type is absent; old 50 and new 60 gives red.
        int pix = 0xffffffff;
        for (int i = 0; i < attributeBodyOld.length; i++) {
            if (attriButeBody.attributeType == attributeBodyOld[i].attributeType) {
                if (attriButeBody.attributeValue > attributeBodyOld[i].attributeValue) {
                    pix = 0xffff0000;
                } else {
                    pix = 0xff0000ff;
                }
                break;
            }
        }
        return pix;
    }

    /**
     * 释放物品
     */
    public void removeItem() {
        // Returns the tapped slot to the bag; itemIndex must be 0 to 3 here.
        removeItem(itemIndex);
        // Taking out the equipment also drops refine results and empties every slot; taking out a
        // material only asks the server for a fresh preview.
        if (itemIndex == 0) {
            removeAttributeOld();
            removeAttributeNew();
            removeItemAll();
        } else {
            sendUpdataItem();
        }
    }

    /**
     * 释放物品
     */
    private void removeItem(byte index) {
        if (itemList[index] != null) {
            // The slot's count goes back onto the bag entry it came from; itemNumList keeps its
            // old value until the next add overwrites it.
            this.itemList[index].itempNum += this.itemNumList[index];
            this.itemList[index] = null;
        }
    }

    /**
     * 释放全部物品
     */
    public void removeItemAll() {
        // Empties all four slots, hides server details and stops the spinner.
        for (byte i = 0; i < itemList.length; i++) {
            removeItem(i);
        }
        this.isUpdata = false;
        resetLoading();
    }

    /**
     * 触屏事件
     */
    public void onTouchEvent(MotionEvent event) {
        try {
            int eventX = (int) event.getX();
            int eventY = (int) event.getY();
            int keyAction = event.getAction();

            // All input is ignored while the progress bar runs.
            if (!isLoadLine) {
                // The exit button closes the panel; an open number dialog takes every event;
                // nothing else reacts while the spinner or finish animation shows.
                if (Widget_Common.getInstance().isExit(eventX, eventY, keyAction)) {
                    Release();
                } else if (Widget_NumInfo.isShow) {
                    Widget_NumInfo.getInstance().onTouchEvent(event);
                } else if (!isLoading && !isFinishAction) {
                    // The handlers run in this order and the first that returns true ends the
                    // chain: fusion buttons, action button, shop, refine, slot tiles (skipped on
                    // refine), gems, tabs. If none claims the event, or an item option is open,
                    // the bag gets it.
                    if (isItemOption || !onTouchHeCheng(eventX, eventY, keyAction)
                            && !onTouchStrong(eventX, eventY, keyAction)
                            && !onTouchShop(eventX, eventY, keyAction)
                            && !onTouchXilianType(eventX, eventY, keyAction)
                            && (partType == TYPE_XILIAN || !onTouchTile(eventX, eventY, keyAction))
                            && !onTouchGenIndex(eventX, eventY, keyAction)
                            && !onTouchPart(eventX, eventY, keyAction)) {
                        if (Widget_BagInfo.isShow) {
                            Widget_BagInfo.getInstance().onTouchEvent(event);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 触屏部位
     */
    private boolean onTouchPart(int eventX, int eventY, int keyAction) {
        switch (keyAction) {
            case MotionEvent.ACTION_UP:
                // A release in the tab row (y between 40 and partH + 45) picks column x / (partW +
                // 20); with partW 100, x = 250 gives tab 2.
                if (eventY < partH + 45 && eventY > 40 && eventX < partText.length * (partW + 20)) {
                    byte type = (byte) (eventX / (partW + 20));
                    if (type != partType && type < partText.length) {
                        changePartType(type);
                        return true;
                    }
                }
                break;
        }
        return false;
    }

    /**
     * 触屏上镶嵌
     */
    private boolean onTouchGenIndex(int eventX, int eventY, int keyAction) {
        // On the removal tab a press in the hole strip picks a gem by the same spacing drawInlay
        // uses, only within the gems present.
        if (partType == TYPE_CHAIXIE) {
            // 拆卸
            switch (keyAction) {
                case MotionEvent.ACTION_DOWN:
                    if (eventY > centerTop && eventY < centerBottom
                            && eventX > 20 && this.itemInlayBodys != null
                            && eventX < this.itemInlayBodys.length * (inlaySize + 35) + 20) {
                        this.inlayIndex = (byte) ((eventX - 20) / (inlaySize + 35));
                        return true;
                    }
                    break;
            }
        }
        return false;
    }

    /**
     * 触屏商城
     */
    private boolean onTouchShop(int eventX, int eventY, int keyAction) {
        switch (keyAction) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                // Press or move over the shop button, just below the tabs at the right edge, marks
                // it pressed.
                if (eventY < partH + 45 + 49 && eventY > partH + 45 && eventX > Data.VIEW_WIDTH - botton[0].getWidth() - 10) {
                    this.isShop = true;
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
                // Releasing while pressed closes this panel and opens the shop.
                if (this.isShop) {
                    Release();
                    Widget_ShopSuper.getInstance().Init();
                    this.isShop = true;
                    return true;
                }
                break;
            default:
                break;
        }
        // Any other event, including a release without a press, clears the pressed state.
        this.isShop = false;
        return false;
    }

    /**
     * 触屏合成
     */
    private boolean onTouchHeCheng(int eventX, int eventY, int keyAction) {
        if (isHeCheng()) {
            switch (keyAction) {
                case MotionEvent.ACTION_DOWN:
                case MotionEvent.ACTION_MOVE:
                    // A press between the fusion buttons picks a column from frameCenter - 3 *
                    // (width + 10); column 0 is the "all" button (hechengType 2) and column 1 the
                    // "ten times" button (hechengType 1).
                    if (eventY > centerTop && eventY < centerBottom
                            && eventX < frameCenter - botton[0].getWidth() - 10
                            && eventX > frameCenter - (botton[0].getWidth() + 10) * 3) {
                        this.isStrong = false;
                        byte type = (byte) ((eventX - (frameCenter - (botton[0].getWidth() + 10) * 3))
                                / (botton[0].getWidth() + 10));
                        if (type < 2) {
                            hechengType = (byte) (2 - type);
                        } else {
                            hechengType = 0;
                        }
                        return true;
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    // On release both fusion slots must be filled; type 1 fuses ten times and type
                    // 2 fuses all, stored in hechengNum for strongFinish.
                    if (hechengType > 0) {
                        for (int i = 0; i < leftTile[partType].length; i++) {
                            if (itemList[leftTile[partType][i]] == null) {
                                Widget_Alert.getInstance().addInfo((byte) 0,
                                        "提示", itemTypeText[partType][i] + "不能为空");
                                isStrong = false;
                                hechengType = 0;
                                return true;
                            }
                        }
                        switch (hechengType) {
                            case 1:
                                hechengNum = 10;
                                break;
                            case 2:
                                hechengNum = -1;
                                break;
                            default:
                                break;
                        }
                        dealBottonSend();
                        hechengType = 0;
                        return true;
                    }
                    break;
            }
            // Any event not handled above clears the fusion button choice.
            hechengType = 0;
        }
        return false;
    }

    /**
     * 触屏操作按钮
     */
    private boolean onTouchStrong(int eventX, int eventY, int keyAction) {
        switch (keyAction) {
            case MotionEvent.ACTION_UP:
                if (this.isStrong) {
                    // Every slot of the tab must be filled, except the third entry on enhance
                    // (slot 3, the luck charm), which may stay empty.
                    for (int i = 0; i < leftTile[partType].length; i++) {
                        if ((partType != TYPE_STRONG || i != 2)
                                && itemList[leftTile[partType][i]] == null) {
                            Widget_Alert.getInstance().addInfo((byte) 0,
                                    "提示", itemTypeText[partType][i] + "不能为空");
                            isStrong = false;
                            return true;
                        }
                    }
                    hechengType = 0;
                    // A single operation, so strongFinish will take one of each material.
                    hechengNum = 1;
                    dealBottonSend();
                    isStrong = false;
                    return true;
                }
                break;
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                // Press or move within the last 130 px left of the divider inside the action strip
                // marks the main button pressed.
                if (eventY > centerTop && eventY < centerBottom && eventX < frameCenter
                        && eventX > frameCenter - 130) {
                    isStrong = true;
                    return true;
                }
                break;
        }
        this.isStrong = false;
        return false;
    }

    /**
     * 触屏上部洗练类型
     */
    private boolean onTouchXilianType(int eventX, int eventY, int keyAction) {
        if (partType == TYPE_XILIAN) {
            // A press on a different sub-tab returns the material, switches sub-tab, asks for the
            // equipment's attributes of the new kind and tries to fill the material slot from the
            // bag.
            if (keyAction == MotionEvent.ACTION_DOWN
                    && eventY > 80
                    && eventY < 130) {
                byte type = (byte) ((eventX - 10) / 95);
                if (type != xilianType && type >= 0 && type < xilianTitle.length) {
                    removeItem((byte) 1);
                    xilianType = type;
                    sendOld();
                    checkOtherItem();
                    return true;
                }
            }
            if (onTouchTileXiLian(eventX, eventY, keyAction)) {
                return true;
            }
            // The refine button press and release are handled here, but false is returned so the
            // event still reaches the later handlers.
            switch (keyAction) {
                case MotionEvent.ACTION_UP:
                    if (isXiLian) {
                        isXiLian = false;
                        if (itemList[0] == null) {
                            // 提示消息
                            Widget_Alert.getInstance().addInfo((byte) 0,
                                    "提示", "请添加要洗练的装备");
                        } else if (itemList[1] == null) {
                            Widget_Alert.getInstance().addInfo((byte) 0,
                                    "提示", "请添加" + xilianName[1 + xilianType]);
                        } else if (attributeBodyOld == null) {
                            Widget_Alert.getInstance().addInfo((byte) 0,
                                    "提示", "此装备无" + (this.xilianType == 0 ? "基础属性" : "附加属性") +
                                    "，无法洗练");
                        } else {
                            // The last result becomes the new baseline, so colours after the next
                            // refine compare against the previous roll.
                            if (attributeBodyNew != null) {
                                setAttributeOld(attributeBodyNew);
                            }
                            // The spinner holds input until a reply calls resetLoading; the
                            // request carries the equipment code, material code and sub-tab.
                            isLoading = true;
                            ItemModel.getInstance().SendItemRefreshReq(itemList[0].itemCode, itemList[1].itemCode,
                                    xilianType);
                        }
                    }
                    break;
                case MotionEvent.ACTION_DOWN:
                case MotionEvent.ACTION_MOVE:
                    if (eventY > Data.VIEW_HEIGHT - 60 && eventX > frameCenter - 130 && eventX < frameCenter) {
                        isXiLian = true;
                    } else {
                        isXiLian = false;
                    }
                    break;
                default:
                    break;
            }
        }
        return false;
    }

    /**
     * 触屏洗练格子
     */
    private boolean onTouchTileXiLian(int eventX, int eventY, int keyAction) {
        // Press or move selects a filled refine slot under the touch, else clears the choice;
        // release on a chosen slot opens the bag's item option popup beside it.
        boolean isTile = false;
        if (xilianTileRect != null) {
            switch (keyAction) {
                case MotionEvent.ACTION_DOWN:
                case MotionEvent.ACTION_MOVE:
                    for (byte i = 0; i < xilianTileRect.length; i++) {
                        if (xilianTileRect[i].contains(eventX, eventY)) {
                            if (itemList[i] != null) {
                                itemIndex = i;
                                isTile = true;
                                break;
                            }
                        }
                    }
                    if (!isTile) {
                        itemIndex = -1;
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    if (itemIndex != -1) {
                        frameL = xilianTileRect[itemIndex].right;
                        // The popup for the material slot is raised a further 133 px.
                        frameT = xilianTileRect[itemIndex].top - 4 - (itemIndex == 1 ? 133 : 0);
                        Widget_BagInfo.getInstance().setItemOptionText(itemList[itemIndex]);
                        Widget_BagInfo.getInstance().gotoItemOption(2);
                        isTile = true;
                    }
                    break;
            }
        }
        return isTile;
    }

    /**
     * 触屏物品格子
     */
    private boolean onTouchTile(int eventX, int eventY, int keyAction) {
        // Same selection as the refine slots, but over strongTileRect, which drawItemAddRect must
        // have built first; any other action clears the choice.
        boolean isTile = false;
        switch (keyAction) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                for (byte i = 0; i < strongTileRect.length; i++) {
                    if (strongTileRect[i].contains(eventX, eventY)) {
                        if (itemList[i] != null) {
                            itemIndex = i;
                            isTile = true;
                            break;
                        }
                    }
                }
                if (!isTile) {
                    itemIndex = -1;
                }
                break;
            case MotionEvent.ACTION_UP:
                if (itemIndex != -1) {
                    frameL = strongTileRect[itemIndex].right;
                    frameT = strongTileRect[itemIndex].top - 4;
                    Widget_BagInfo.getInstance().setItemOptionText(itemList[itemIndex]);
                    Widget_BagInfo.getInstance().gotoItemOption(2);
                    isTile = true;
                }
                break;
            default:
                itemIndex = -1;
                break;
        }
        return isTile;
    }

    /**
     * 下面按钮发送数据
     */
    private void dealBottonSend() {
        // Sends the operation for the current tab and raises the spinner; each send assumes the
        // slots checked by the caller are filled.
        switch (partType) {
            case TYPE_STRONG: { // 强化
                    this.isLoading = true;
                    // The luck charm slot is optional, so an empty code is sent when slot 3 is
                    // empty.
                    String itemCodeUp = (itemList[3] != null ? itemList[3].itemCode : "");
                    ItemModel.getInstance().SendItemStrengthen(itemList[0].itemCode,
                            itemList[1].itemCode, itemCodeUp);
                }
                break;
            case TYPE_XIANGQIAN: // 镶嵌
                this.isLoading = true;
                // The gem request takes an operation code per tab (1 inlay, 3 punch, 2 removal);
                // here the second argument is 1, while sendUpdataItemXiangQian sends 0.
                ItemModel.getInstance().SendItemInlayHandler((byte) 1,
                        (byte) 1, itemList[0].itemCode,
                        itemList[2].itemCode, 0);
                break;
            case TYPE_DAKONG: // 打孔
                this.isLoading = true;
                ItemModel.getInstance().SendItemInlayHandler((byte) 3,
                        (byte) 1, itemList[0].itemCode,
                        itemList[2].itemCode, 0);
                break;
            case TYPE_CHAIXIE: // 拆卸
                // Removal needs a chosen gem and sends that gem's genId.
                if (inlayIndex >= 0) {
                    this.isLoading = true;
                    ItemModel.getInstance().SendItemInlayHandler((byte) 2,
                            (byte) 1, itemList[0].itemCode,
                            itemList[2].itemCode, itemInlayBodys[inlayIndex].genId);
                } else {
                    Widget_Alert.getInstance().addInfo((byte) 0,
                            "提示", "您未镶嵌宝石");
                }
                break;
            case TYPE_HECHENG: // 合成
                this.isLoading = true;
                // Fusion sends the button type with both gem codes and their counts.
                ItemModel.getInstance().SendItemFuseGemReq(hechengType, itemList[leftTile[partType][0]].itemCode,
                        itemNumList[leftTile[partType][0]], itemList[leftTile[partType][1]].itemCode,
                        itemNumList[leftTile[partType][1]]);
                break;

            default:
                break;
        }
    }

    /**
     * 重置列表
     */
    public void resetList() {
        // Called when an operation completes: enhance and fusion start the progress bar from 0 and
        // consume materials when it ends; other tabs consume at once, refine after asking for the
        // new attributes.
        resetLoading();
        if (partType != TYPE_STRONG && partType != TYPE_HECHENG) {
            if (partType == TYPE_XILIAN) {
                sendNew();
            }
            strongFinish();
        } else {
            control = 0;
            isLoadLine = true;
        }
    }

    public void resetLoading() {
        this.isLoading = false;
    }

    /**
     * 检查道具
     */
    public void checkOtherItem() {
        // Tries to fill the current tab's empty material slot from the bag; when an entry is
        // taken, the preview is refreshed and that entry's count is set to 0, since the whole
        // stack went into the slot.
        byte type = Widget_ItemStrong.getInstance().checkOtherItem(Widget_BagInfo.getInstance().itemBagListBody);
        if (type != -1) {
            Widget_ItemStrong.getInstance().sendUpdataItem();
            Widget_BagInfo.getInstance().itemBagListBody[type].itempNum = 0;
        }
    }

    /**
     * 检查物品
     */
    public void checkItemBagList(ItemBagListBody itemBagListBody) {
        // After the bag is rebuilt, each entry whose item code matches a slot (ignoring case) has
        // the slot count taken off, and the slot is pointed at the new entry so a later removeItem
        // returns the count to it; a bag count of 5 with 5 in the slot shows 0.
        if (itemList != null) {
            for (int i = 0; i < itemList.length; i++) {
                if (itemList[i] != null) {
                    if (itemList[i].itemCode.equalsIgnoreCase(itemBagListBody.itemCode)) {
                        itemBagListBody.itempNum -= itemNumList[i];
                        if (itemBagListBody != itemList[i]) {
                            itemList[i] = itemBagListBody;
                        }
                    }
                }
            }
        }
    }

    /**
     * 获取其他物品记录
     */
    private byte checkOtherItem(ItemBagListBody[] itemBagListBody) {
        // Fusion and any other tab have no automatic material, so -1 is returned.
        switch (partType) {
            case TYPE_STRONG:
                return checkOtherItemStrong(itemBagListBody);

            case TYPE_XILIAN:
                return checkOtherItemXilian(itemBagListBody);

            case TYPE_XIANGQIAN:
                return checkOtherItemXiangqian(itemBagListBody);

            case TYPE_DAKONG:
                return checkOtherItemDakong(itemBagListBody);

            case TYPE_CHAIXIE:
                return checkOtherItemChaixie(itemBagListBody);
        }
        return -1;
    }

    /**
     * 检查其他道具(强化)
     */
    private byte checkOtherItemStrong(ItemBagListBody[] itemBagListBody) {
        // Only when equipment is present and the charm slot empty: takes the first respType 5
        // entry whose itemID is the charm code for the equipment's quality, and returns its bag
        // index.
        if (itemList[0] != null && itemList[1] == null) {
            for (byte i = 0; i < itemBagListBody.length; i++) {
                if (itemBagListBody[i].respType == 5) {
                    if (Widget_ItemStrong.STRONG_LEVEL[itemList[0].itemQuality]
                            .equalsIgnoreCase(itemBagListBody[i].itemID)) {
                        if (addItem(itemBagListBody[i], i)) {
                            return i;
                        }
                    }
                }
            }
        }
        return -1;
    }

    /**
     * 检查其他道具(打孔)
     */
    private byte checkOtherItemDakong(ItemBagListBody[] itemBagListBody) {
        // Punch, removal and inlay each fill empty slot 2 with the first bag entry of their tool
        // or gem type (8, 10 or 11) that addItem accepts.
        if (itemList[2] == null) {
            for (byte j = 0; j < itemBagListBody.length; j++) {
                if (itemBagListBody[j].respType == 8) {
                    if (addItem(itemBagListBody[j], j)) {
                        return j;
                    }
                }
            }
        }
        return -1;
    }

    /**
     * 检查其他道具(拆卸)
     */
    private byte checkOtherItemChaixie(ItemBagListBody[] itemBagListBody) {
        if (itemList[2] == null) {
            for (byte j = 0; j < itemBagListBody.length; j++) {
                if (itemBagListBody[j].respType == 10) {
                    if (addItem(itemBagListBody[j], j)) {
                        return j;
                    }
                }
            }
        }
        return -1;
    }

    /**
     * 检查其他道具(镶嵌)
     */
    private byte checkOtherItemXiangqian(ItemBagListBody[] itemBagListBody) {
        if (itemList[2] == null) {
            for (byte j = 0; j < itemBagListBody.length; j++) {
                if (itemBagListBody[j].respType == 11) {
                    if (addItem(itemBagListBody[j], j)) {
                        return j;
                    }
                }
            }
        }
        return -1;
    }

    /**
     * 检查其他道具(洗练)
     */
    private byte checkOtherItemXilian(ItemBagListBody[] itemBagListBody) {
        // Refine fills empty slot 1 with the first bag entry whose respType matches the sub-tab,
        // 14 to 17 for sub-tabs 0 to 3.
        if (itemList[1] == null) {
            for (byte j = 0; j < itemBagListBody.length; j++) {
                switch (this.xilianType) {
                    case 0:
                        if (itemBagListBody[j].respType == 14) {
                            if (addItem(itemBagListBody[j], j)) {
                                return j;
                            }
                        }
                        break;
                    case 1:
                        if (itemBagListBody[j].respType == 15) {
                            if (addItem(itemBagListBody[j], j)) {
                                return j;
                            }
                        }
                        break;
                    case 2:
                        if (itemBagListBody[j].respType == 16) {
                            if (addItem(itemBagListBody[j], j)) {
                                return j;
                            }
                        }
                        break;
                    case 3:
                        if (itemBagListBody[j].respType == 17) {
                            if (addItem(itemBagListBody[j], j)) {
                                return j;
                            }
                        }
                        break;
                }
            }
        }
        return -1;
    }

    /**
     * 是否合成分页
     */
    public boolean isHeCheng() {
        // True only on the fusion tab.
        return partType == TYPE_HECHENG;
    }

    /**
     * 操作完成后扣除材料
     */
    public void strongFinish() {
        if (itemList != null) {
            // Asks for a fresh preview, then uses material slots 1 to 3 while the equipment in
            // slot 0 stays.
            sendUpdataItem();
            // Single operations take one of each material, and a slot reaching 0 is emptied.
            if (!isHeCheng() || hechengNum == 1) {
                for (int i = 1; i < itemList.length; i++) {
                    if (itemList[i] != null) {
                        this.itemNumList[i]--;
                        if (this.itemNumList[i] <= 0) {
                            itemList[i] = null;
                        }
                    }
                }
            } else {
                switch (hechengNum) {
                    // "All" fusion empties both material slots.
                    case -1:
                        for (int i = 1; i < itemList.length; i++) {
                            if (itemList[i] != null) {
                                itemNumList[i] = 0;
                                itemList[i] = null;
                            }
                        }
                        break;
                    case 10:
                        // "Ten times" takes ten from each material slot, stopping at empty slots;
                        // a count of 12 leaves 2.
                        for (int j = 0; j < 10; j++) {
                            for (int i = 1; i < itemList.length; i++) {
                                if (itemList[i] != null) {
                                    this.itemNumList[i]--;
                                    if (this.itemNumList[i] <= 0) {
                                        itemList[i] = null;
                                    }
                                }
                            }
                        }
                        break;
                }
            }
        }
    }

    /**
     * 发送刷新信息
     */
    public void sendUpdataItem() {
        // Asks the server for preview data for the current slots; refine and fusion send nothing
        // here.
        switch (partType) {
            case TYPE_STRONG:
                sendUpdataItemStrong();
                break;
            case TYPE_DAKONG:
            case TYPE_XIANGQIAN:
            case TYPE_CHAIXIE:
                sendUpdataItemXiangQian();
                break;
            case TYPE_XILIAN:
                break;

            default:
                break;
        }
    }

    /**
     * 发送洗练消息
     */
    private void sendOld() {
        // Clears both attribute sets and asks for the equipment's attributes for the sub-tab with
        // flag 0; setItemEquipAttribute stores type 0 results as the old set.
        if (itemList[0] != null) {
            removeAttributeOld();
            removeAttributeNew();
            ItemModel.getInstance().SendItemEquipAttributeReq(itemList[0].itemCode, xilianType,
                    (byte) 0);
        }
    }

    /**
     * 发送洗练消息
     */
    private void sendNew() {
        // Keeps the old set and asks with flag 1; setItemEquipAttribute stores type 1 results as
        // the new set.
        if (itemList[0] != null) {
            removeAttributeNew();
            ItemModel.getInstance().SendItemEquipAttributeReq(itemList[0].itemCode, xilianType,
                    (byte) 1);
        }
    }

    /**
     * 发送强化消息
     */
    private void sendUpdataItemStrong() {
        // Empty slots become empty codes; slot 2 is not sent because enhance does not use it.
        String[] itemcodes = new String[4];
        for (int i = 0; i < itemList.length; i++) {
            if (itemList[i] != null) {
                itemcodes[i] = itemList[i].itemCode;
            } else {
                itemcodes[i] = "";
            }
        }
        ItemModel.getInstance().SendItemStrongHandlerUpdata(itemcodes[0],
                itemcodes[1], itemcodes[3]);
    }

    /**
     * 发送镶嵌类刷新消息
     */
    private void sendUpdataItemXiangQian() {
        // Each gem tab sends its operation code with flag 0 and empty codes for empty slots.
        switch (partType) {
            case TYPE_DAKONG:
                // 发送打孔
                ItemModel.getInstance().SendItemInlayHandler((byte) 3,
                        (byte) 0,
                        itemList[0] == null ? "" : itemList[0].itemCode,
                        itemList[2] == null ? "" : itemList[2].itemCode, 0);
                break;

            case TYPE_XIANGQIAN:
                // 发送镶嵌
                ItemModel.getInstance().SendItemInlayHandler((byte) 1,
                        (byte) 0,
                        itemList[0] == null ? "" : itemList[0].itemCode,
                        itemList[2] == null ? "" : itemList[2].itemCode, 0);
                break;

            case TYPE_CHAIXIE:
                // 发送拆卸
                ItemModel.getInstance().SendItemInlayHandler((byte) 2,
                        (byte) 0,
                        itemList[0] == null ? "" : itemList[0].itemCode,
                        itemList[2] == null ? "" : itemList[2].itemCode, 0);
                break;

            default:
                break;
        }
    }

    public void setItemEquipAttribute(byte type, byte index, SynAttriButeBody[] attriButeBody) {
        // Results are kept only on the refine tab and only for the current sub-tab, so replies for
        // a sub-tab the player has left are dropped.
        if (partType == TYPE_XILIAN) {
            if (index == xilianType) {
                switch (type) {
                    case 0:
                        setAttributeOld(attriButeBody);
                        break;
                    case 1:
                        setAttributeNew(attriButeBody);
                        break;
                }
            }
        }
    }

    /**
     * 物品信息
     */
    class ItemStrongBody {
        String itemCode;
        String itemID;
        String itemName;
        int num;
        int level;
        byte itemQuality;
        byte respType;

        /**
         * Arguments come in the order code, ID, name, level, quality, num, respType; num follows
         * quality here.
         */
        public ItemStrongBody(String itemCode, String itemID, String itemName, int level,
                byte itemQuality, int num, byte respType) {
            this.itemCode = itemCode;
            this.itemID = itemID;
            this.itemName = itemName;
            this.level = level;
            this.num = num;
            this.respType = respType;
            this.itemQuality = itemQuality;
        }
    }

    /**
     * 各品质装备对应的强化符编号
     */
    public static final String[] STRONG_LEVEL =
            {"400051", "400052", "400053", "400054", "400055"};
}
