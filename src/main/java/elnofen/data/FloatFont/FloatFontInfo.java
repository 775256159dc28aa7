/*
 * Shows a short-lived floating number, bitmap or line of text above a fighting character, such as
 * life gained or lost, mana, money, experience or a critical hit. A constructor takes its start
 * position from the sender and stamps the start time. The owner then calls onDraw once per frame
 * with the camera position, which draws according to type and moves the item 2 pixels up. The
 * owner polls isDestroy to drop the item once 1000 ms have passed since construction, and Release
 * clears its references.
 */
package elnofen.data.FloatFont;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import cn.ralnevan.g13000203.NetGameActivity;

import elnofen.data.ImageManager;
import elnofen.data.role.CharacterFight;
import elnofen.tool.Tool;

/** FloatFontInfo elnofen.data.FloatFont 类说明 角色的飘动的字体信息 */
public class FloatFontInfo {

    /** 游戏中要飘字的类型 */
    public static final byte FLOATTEXT_TYPE_LIFEADD    = 1;

    /**
     * Life-loss type; onDraw draws value with image array 1.
     */
    public static final byte FLOATTEXT_TYPE_LIFEDEC    = 2;

    public static final byte FLOATTEXT_TYPE_MANA       = 3;

    public static final byte FLOATTEXT_TYPE_MONEY      = 4;

    /**
     * Evasion type; onDraw draws nothing for it, but y still moves up on each call.
     */
    public static final byte FLOATTEXT_TYPE_EVASION    = 5;

    /** 暴击 */
    public static final byte FLOATTEXT_TYPE_CRIT       = 6;

    /** 用bitmap画漂浮字 */
    public static final byte FLOATTEXT_TYPE_BITMAP     = 7;

    /** 获得经验的飘字 */
    public static final byte FLOATTEXT_TYPE_EXP        = 8;

    /** 自定义文字 */
    public static final byte FLOATTEXT_TYPE_FONT       = 9;

    /** 文字显示时长(毫秒) */
    public static final short floatFontViewTime        = 1000;

    /** 飘字每次飘点数 */
    public static final byte  floatFontViewStep        = 2;

    /**
     * Set only by the text constructor and drawn only for FLOATTEXT_TYPE_FONT.
     */
    public String             text;

    /**
     * Set only by the bitmap constructor; for that type y is an offset from the sender rather than
     * an absolute position.
     */
    public Bitmap             floatBitmap;

    /** 飘字消息来源对象 */
    public CharacterFight     sender;

    /** 飘字数字 */
    public int                value;

    /** 飘字类型 */
    public byte               type;

    /** 当前点x，y */
    public short              x, y;

    /**
     * Wall-clock milliseconds at the end of construction; isDestroy measures the lifetime from
     * here.
     */
    public long               startTime;

    /** 构造函数，给出对象 */
    public FloatFontInfo(CharacterFight _sender, byte _type, int _value) {
        sender = _sender;
        value = _value;
        type = _type;
        // The position is copied once, so number and text items stay where the sender stood even
        // if it moves afterwards.
        x = sender.getRoleX();
        // Starts 90 pixels above the sender's Y; the cast to short truncates coordinates outside
        // the short range.
        y = (short) (sender.getRoleY() - 90);
        initFloatFont(type);
        // Stamped last, so the 1000 ms lifetime starts after setup.
        startTime = System.currentTimeMillis();
    }

    /**
     * 用bitmap飘字
     * 
     * @param _floatBitmap
     */
    public FloatFontInfo(CharacterFight _sender, Bitmap _floatBitmap) {
        // Delegates with value 0, so the start time is already stamped when the bitmap fields are
        // set below.
        this(_sender, FLOATTEXT_TYPE_BITMAP, 0);
        // Turns y into a relative offset, because the bitmap case in onDraw adds the sender's
        // current Y. Example: sender Y 300 gives a centre at 300 + 30 - 90 = 240 before the
        // camera, then 238, 236 and so on as y drops by 2 per draw.
        y = (short) (-90);
        floatBitmap = _floatBitmap;
    }

    /**
     * 普通文字飘字
     * 
     * @param _sender
     * @param _text
     */
    public FloatFontInfo(CharacterFight _sender, String _text) {
        // The type is FLOATTEXT_TYPE_FONT once this returns; text is assigned afterwards, so it is
        // null only during construction.
        this(_sender, FLOATTEXT_TYPE_FONT, 0);
        text = _text;
    }

    private void initFloatFont(byte type) {

    }

    /**
     * Drops the sender, bitmap and text references; value, type, coordinates and start time are
     * kept.
     */
    public void Release() {
        sender = null;
        floatBitmap = null;
        floatBitmap = null;
        text = null;
    }

    public short getX() {
        return x;
    }

    public short getY() {
        return y;
    }

    /**
     * Expires more than 1000 ms after construction, whatever the frame count. The distance risen
     * therefore depends on frame rate: at 30 draws per second that is about 30 × 2 = 60 pixels.
     */
    public boolean isDestroy() {
        if (System.currentTimeMillis() - startTime > floatFontViewTime) {
            return true;
        }
        else {
            return false;
        }
    }

    /**
     * Subtracting the camera position from world coordinates gives screen coordinates; the drawing
     * branch is chosen by type.
     */
    public void onDraw(Canvas canvas, Paint paint, short camerX, short camerY) {
        switch (type) {
            // 生命加
            case FLOATTEXT_TYPE_LIFEADD:
                // Life gain: passes value and image array 17 to Tool's number-drawing helper at
                // the item's screen position.
                Tool.getInstance().drawNumImageSym(canvas,
                        paint,
                        ImageManager.getInstance().getArrayImage(17),
                        value,
                        x - camerX,
                        y - camerY);
                break;
            // 生命减
            case FLOATTEXT_TYPE_LIFEDEC:
                Tool.getInstance().drawNumImageSym(canvas,
                        paint,
                        ImageManager.getInstance().getArrayImage(1),
                        value,
                        x - camerX,
                        y - camerY);
                break;
            // 魔法加
            case FLOATTEXT_TYPE_MANA:
                // Mana is drawn 20 pixels lower than the other numeric types.
                Tool.getInstance().drawNumImageSym(canvas,
                        paint,
                        ImageManager.getInstance().getArrayImage(16),
                        value,
                        x - camerX,
                        y - camerY + 20);
                break;
            // 金币数量加
            case FLOATTEXT_TYPE_MONEY:
                // Money uses image array 15.
                Tool.getInstance().drawNumImageSym(canvas,
                        paint,
                        ImageManager.getInstance().getArrayImage(15),
                        value,
                        x - camerX,
                        y - camerY);
                break;
            // 暴击
            case FLOATTEXT_TYPE_CRIT:
                // Critical hit uses image array 2.
                Tool.getInstance().drawNumImageSym(canvas,
                        paint,
                        ImageManager.getInstance().getArrayImage(2),
                        value,
                        x - camerX,
                        y - camerY);
                // Requests a camera shake on every frame the critical item is drawn, so shaking
                // repeats for its whole 1000 ms lifetime.
                NetGameActivity.instance.frameView.ShakeCamera();
                break;
            case FLOATTEXT_TYPE_EXP:
                // Experience uses image array 18.
                Tool.getInstance().drawNumImageSym(canvas,
                        paint,
                        ImageManager.getInstance().getArrayImage(18),
                        value,
                        x - camerX,
                        y - camerY);
                break;
            case FLOATTEXT_TYPE_BITMAP:
                if (floatBitmap != null) {
                    // Centred on the sender's current position by subtracting half the bitmap's
                    // width and height, so it follows a moving sender.
                    canvas.drawBitmap(floatBitmap,
                            sender.getRoleX() - camerX
                                    - (floatBitmap.getWidth() >> 1),
                            sender.getRoleY() + 30 + y - camerY
                                    - (floatBitmap.getHeight() >> 1),
                            paint);
                }
                break;
            case FLOATTEXT_TYPE_EVASION:
                break;
            case FLOATTEXT_TYPE_FONT:
                // Opaque yellow in ARGB; this changes the shared Paint for later draws too.
                paint.setColor(0xffffff00);
                // Centred horizontally by half the measured text width; the y value is the text
                // baseline.
                canvas.drawText(text,
                        x - camerX - (paint.measureText(text) / 2),
                        y - camerY,
                        paint);
                break;
        }
        // Runs after every type, including evasion, so each onDraw call moves the item up 2
        // pixels.
        y -= floatFontViewStep;
    }

    /**
     * Truncates to short, like the constructor.
     */
    public void setX(int _x) {
        x = (short) _x;
    }

    public void setY(int _y) {
        y = (short) _y;
    }
}
