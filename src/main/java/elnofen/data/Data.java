/*
 * Holds the game's shared constants and static state (screen sizes, view ids, key and item codes,
 * sound flags, network timing), along with a few helpers that read or write that state.
 * checkConnectionType sorts the active Android network into connection_Type_State as 1 or 0.
 * getAttributValue, getGongDe and getQieCuo turn raw numbers into display text, using the string
 * tables declared here. useNetTime gives the gap between startNetTime and endNetTime, so both
 * stamps must be set first for the result to mean anything. Every field is static, so all callers
 * read and write one shared copy.
 */
package elnofen.data;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import elnofen.channel.ChannelData;

public class Data implements ChannelData {

    public static final String version = "v1.0.8";
    public static final String perUrl = "elnofen.";
    public static final short distenceH = 400;
    public static final short distenceV = 220;
    public static final String sessionKey = "sessionID";
    public static final String sequenceKey = "sequenceID";
    public static final String viewKey = "viewKey";
    public static int VIEW_WIDTH, VIEW_HEIGHT, REAL_WIDTH, REAL_HEIGHT, TRANS_Y;
    public static float VIEW_SIZE_W, VIEW_SIZE_H, VIEW_SIZE;
    public static final String exitText2 =
            "http://promo.example/a091111_netgame_forum_promotion/index.pih?fid=7562&cid=384";
    // 官网
    public static final String exitText6 = "http://M.PORTAL.EXAMPLE";
    /**
     * 60 * 1000 gives 60000; compare it against loadingTime in the same unit.
     */
    public static final long MAX_LOADING_TIME = 60 * 1000;
    public static final int connPort = 9000;
    public static final String[] loginMenuText = {"首游登陆", "当乐登陆"};
    /**
     * The ten key codes run from 0 to 9 with no gaps, one byte value per direction or action.
     */
    public static final byte Key_Down = 0;
    public static final byte Key_Right = 1;
    public static final byte Key_Up = 2;
    public static final byte Key_Left = 3;
    public static final byte Key_RDown = 4;
    public static final byte Key_RUp = 5;
    public static final byte Key_RLeft = 6;
    public static final byte Key_RRight = 7;
    public static final byte Key_Attack = 8;
    public static final byte Key_Magic = 9;
    public static String strServerIP = "login.game.example";
    public static boolean isOpenChongZhi = true;
    public static boolean isMatrix, isBuffer;
    public static int GameUser_Type = 0;
    public static byte connection_Type = 0;
    public static byte connection_Type_State = 0;
    public static int GameRole_Type = 0;
    public static boolean isPlayMusic = true;
    public static boolean isPlaySound = true;
    public static boolean isShowLoading = false;
    public static long loadingTime;
    /**
     * These transform codes are not ordered by angle, so code that switches on them must use these
     * exact numbers rather than assume a sequence.
     */
    public static final int TRANS_NONE = 0; // 原样输出
    public static final int TRANS_ROT90 = 5; // 顺时针旋转90度
    public static final int TRANS_ROT180 = 3; // 顺时针旋转180度
    public static final int TRANS_ROT270 = 6; // 顺时针旋转270度
    public static final int TRANS_MIRROR = 2; // 水平反转
    public static final int TRANS_MIRROR_ROT180 = 1; // 水平反转后顺时针旋转180度
    public static final int TRANS_MIRROR_ROT90 = 7; // 水平反转后顺时针旋转90度
    public static final int TRANS_MIRROR_ROT270 = 4; // 水平反转后顺时针旋转270度
    /**
     * View ids run from 0 to 10 in order; viewID holds one of them.
     */
    public static final byte VIEW_LOGO = 0;
    public static final byte View_LoadCheck = 1;
    public static final byte VIEW_MainMenu = 2;
    public static final byte VIEW_LOAD = 3;
    public static final byte VIEW_Login = 4;
    public static final byte VIEW_Register = 5;
    public static final byte VIEW_ServerList = 6;
    public static final byte VIEW_RoleList = 7;
    public static final byte VIEW_RoleCreat = 8;
    public static final byte VIEW_MenuHelp = 9;
    public static final byte VIEW_GameMain = 10;
    public static final int TRANS_X = 0;
    public static final byte ITEM_TYPE_ZHUANGBEI = 0;
    public static final byte ITEM_TYPE_XIAOHAOPIN = 1;
    public static final byte ITEM_TYPE_CAILIAO = 2;
    public static final byte ITEM_TYPE_WUQI = 3;
    public static final byte ITEM_TYPE_XIANGQIANSHI = 4;
    public static final byte ITEM_TYPE_STRONG = 5;
    public static final byte ITEM_TYPE_LUCK = 6;
    /**
     * Item types 7 and 9 are not defined here, and from this point the constants are int rather
     * than byte.
     */
    public static final int ITEM_TYPE_DAKONG = 8;
    public static final int ITEM_TYPE_BAOSHI = 11;
    public static final int ITEM_TYPE_CHAIXIE = 10;
    public static final int ITEM_TYPE_SCROLL = 12;
    public static final int ITEM_TYPE_PILL = 13;
    public static final int ITEM_TYPE_XILIAN_0 = 14;
    public static final int ITEM_TYPE_XILIAN_1 = 15;
    public static final int ITEM_TYPE_XILIAN_2 = 16;
    public static final int ITEM_TYPE_XILIAN_3 = 17;
    // 生成物品时间
    public static final int DROP_ITEM_TIME = 40 * 1000;// 掉落时间
    public static final int MAGIC_COMMON_TIME = 1000;// 多次使用技能时间
    public static final byte SPEED = 6;
    /**
     * Starts at 0, which equals VIEW_LOGO; it is read and written only through viewID() and
     * setViewID().
     */
    private static byte viewID = 0;
    public static String strDestMsg = null;
    public static final String[] buffText = {"普通状态", "增益状态", "减益状态",};
    public static final String[] jobText = {"剑豪", "谋士", "猛将", "舞姬"};
    public static final String[] quality = {"灵器", "宝器", "道器", "仙器", "神器"};
    public static final String NUMBER_RELATIVE_STRING = "0123456789";
    public static final String NUMBER_RELATIVE_STRING_T = "0123456789+-";
    public static final String[] equipTypeText = {"头盔", "武器", "衣服", "项链", "护腕、手镯", "鞋子",
            "宝器"};
    public static final String[] moneyTypeText = {"银币", "元宝", "荣誉", "帮贡"};
    /**
     * Each position in this array is the pIndex that getAttributValue expects; for example, index
     * 12 is 命中 and index 16 is 暴击, both of which it shows as percentages.
     */
    public static final String[] roleBaseAttribute = {"力量", "敏捷", "耐力", "智力", "生命", "法量",
            "血量", "法量", "物攻", "物防", "法攻", "法防", "命中", "闪避", "攻速", "硬直时间", "暴击",
            "法术抗性", "连击率", "连击数", "状态", "当前经验", "最大经验", "当前等级", "银币", "元宝",
            "功德值", "荣誉", "格斗数", "竞技数", "帮贡", "积分", "阵营", "状态"};
    /**
     * Eleven titles, indexed 0 to 10 by getGongDe from the lowest score to the highest.
     */
    private static final String[] roleGongDeText = {"魔道至尊", "罪大恶极", "杀人如麻", "堕入魔道", "误入歧途",
            "默默无闻", "路见不平", "惩奸除恶", "嫉恶如仇", "孟尝再世", "正道领袖",};
    /**
     * Five titles, indexed 0 to 4 by getQieCuo.
     */
    public static final String[] roleGeDou = {"碌碌无为", "小试身手", "驾轻就熟", "技冠群雄", "一代宗师",};
    public static final String[][] suitName = {{"低级强化套装", "高级强化套装", "终极强化套装"},
            {"灵器套装", "宝器套装", "道器套装", "仙器套装", "神器套装",},};
    public static byte FPS_MAX = 24;
    /**
     * Copied from FPS_MAX (24) when the class loads; changing FPS_MAX later does not update it.
     */
    public static byte FPS_CURRENT = FPS_MAX;
    public static byte SET_PLAYERS_NUM = 15;// 屏幕最大显示的人数
    public static byte isPlayersPingBi = 0;
    public static int tempx = 0;
    public static final String[] strUrl =
            {"192.168.1.108", "192.168.1.10", "192.168.1.161", "203.0.113.52", "203.0.113.43"};
    /**
     * -1 marks a stamp that has not been set; useNetTime clamps a negative gap to 0.
     */
    public static long startNetTime = -1;
    public static long endNetTime = -1;
    public static byte roleLogoutType = -1;

    /**
     * Wi-Fi gives 1; mobile gives 0 for the GPRS, EDGE and CDMA subtypes and 1 for any other
     * subtype; any exception gives 0. Other network types leave the value as it was.
     */
    public static void checkConnectionType(Context pContext) {

        try {
            ConnectivityManager connectivity = (ConnectivityManager) pContext
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connectivity.getActiveNetworkInfo();
            if (networkInfo == null) {
                // With no active network the method returns without writing, so
                // connection_Type_State keeps its previous value instead of being reset.
                return;
            }
            int netType = networkInfo.getType();
            int netSubType = networkInfo.getSubtype();
            if (netType == ConnectivityManager.TYPE_WIFI) {
                connection_Type_State = 1;
            } else if (netType == ConnectivityManager.TYPE_MOBILE) {
                switch (netSubType) {
                    case TelephonyManager.NETWORK_TYPE_GPRS:
                    case TelephonyManager.NETWORK_TYPE_EDGE:
                    case TelephonyManager.NETWORK_TYPE_CDMA: // 注意cdma
                        connection_Type_State = 0;
                        break;
                    default:
                        connection_Type_State = 1;
                        break;
                }
            }
        } catch (Exception e) {
            connection_Type_State = 0;
            e.printStackTrace();
        }

    }

    /**
     * Indices 12, 13, 16, 17 and 18 are stored as hundredths of a percent: pValue 1250 gives 1250f
     * / 100 = 12.5, which is returned as "12.5%". Every other index returns the plain integer, so
     * 1250 becomes "1250".
     */
    public static String getAttributValue(int pIndex, int pValue) {
        String strCallBack;
        switch (pIndex) {
            // 命中、闪避、暴击、法术抗性、连击率 以百分比显示
            case 12:
            case 13:
            case 16:
            case 17:
            case 18:
                strCallBack = String.valueOf(((float) pValue) / 100) + "%";
                break;
            default:
                strCallBack = String.valueOf(pValue);
                break;
        }
        return strCallBack;
    }

    /**
     * A descending ladder of thresholds where the first match wins. 150 passes > 99 and gives
     * index 7; 0 to 9 give index 5; -99 fails > -99 but passes > -299 and gives index 3; anything
     * at or below -999 falls through to index 0.
     */
    public static String getGongDe(int pValue) {
        if (pValue > 999) {
            return roleGongDeText[10];
        } else if (pValue > 599) {
            return roleGongDeText[9];
        } else if (pValue > 299) {
            return roleGongDeText[8];
        } else if (pValue > 99) {
            return roleGongDeText[7];
        } else if (pValue > 9) {
            return roleGongDeText[6];
        } else if (pValue > -1) {
            return roleGongDeText[5];
        } else if (pValue > -99) {
            return roleGongDeText[4];
        } else if (pValue > -299) {
            return roleGongDeText[3];
        } else if (pValue > -599) {
            return roleGongDeText[2];
        } else if (pValue > -999) {
            return roleGongDeText[1];
        }
        return roleGongDeText[0];
    }

    /**
     * 1200 and above give index 4, 600–1199 give 3, 300–599 give 2, 100–299 give 1, and everything
     * else, including negatives, gives 0; for example, 650 gives index 3.
     */
    public static String getQieCuo(int pValue) {
        if (pValue > 1199) {
            return roleGeDou[4];
        } else if (pValue > 599) {
            return roleGeDou[3];
        } else if (pValue > 299) {
            return roleGeDou[2];
        } else if (pValue > 99) {
            return roleGeDou[1];
        }
        return roleGeDou[0];
    }

    public static void setViewID(byte viewID) {
        Data.viewID = viewID;
    }


    /**
     * start 1000 and end 1350 give 350. If end is still -1 while start has been set, the
     * difference is negative and 0 is returned; two unset stamps also give 0.
     */
    public static long useNetTime() {
        long dValue = endNetTime - startNetTime;
        if (dValue < 0)
            return 0;
        return dValue;
    }

    public static byte viewID() {
        return viewID;
    }
}
