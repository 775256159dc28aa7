/*
 * Controls a buff on a character from a SynBuffRespBody: it loads the icon and parses the start,
 * cover and end effect lists from strings. A small phase machine runs through them: START moves to
 * COVER, and END moves to REMOVE, once the current effects have finished. The owner calls onDraw
 * every frame. It draws the current phase's effects whose type matches the requested direction,
 * forces the end phase on timeout, and returns true when the buff should be removed. Release
 * unregisters the buff from MapControler when any effect had type 0.
 */
package elnofen.data.buff;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import elnofen.data.map.control.MapControler;
import elnofen.data.role.CharacterFight;
import elnofen.network.command.response.body.SynBuffRespBody;
import elnofen.tool.Tool;

/** Buff elnofen.data.buff 类说明 Buff管理 */
public class BuffBase {

    /** buff类型 */
    public static final byte        BUFFTYPE_START  = 0;

    /**
     * Cover phase; checkNextState never leaves it, only setFinish or a timeout does.
     */
    public static final byte        BUFFTYPE_COVER  = 1;

    /**
     * End phase; moves to REMOVE once all end effects report finished.
     */
    public static final byte        BUFFTYPE_END    = 2;

    /**
     * Terminal phase; onDraw returns true.
     */
    public static final byte        BUFFTYPE_REMOVE = 3;

    /**
     * No effects at all: nothing is drawn, but a timeout still moves the buff to REMOVE through
     * setFinish.
     */
    public static final byte        BUFFTYPE_NONE   = -1;

    /** buff开始、覆盖、结束阶段的效果 */
    public BuffEffectInfo[]   effectStart     = null;

    public BuffEffectInfo[]   effectCover     = null;

    public BuffEffectInfo[]   effectEnd       = null;

    /** buff偏移位置 */
    public short              buffOffX, buffOffY;

    /** buff图标 */
    private Bitmap            buffIcon        = null;

    /** 添加buff所属角色 */
    public CharacterFight     sender;

    /** buff 类型 */
    public byte               buffType;

    /** buff消息体 */
    private SynBuffRespBody   model;

    /** 是否有贴地效果 */
    public boolean            isHaveBottom    = false;

    /**
     * Advances a phase when its effects are done, then re-checks. COVER and REMOVE have no case,
     * so the re-check stops there; START can therefore reach COVER even when the cover list is
     * empty.
     */
    private void checkNextState() {
        switch (buffType) {
            case BUFFTYPE_END:
                if (isStateFinish(effectEnd)) {
                    buffType = BUFFTYPE_REMOVE;
                    checkNextState();
                }
                break;
            case BUFFTYPE_START:
                if (isStateFinish(effectStart)) {
                    buffType = BUFFTYPE_COVER;
                    checkNextState();
                }
                break;
        }
    }

    /**
     * 效果是否完成
     * 
     * @param list
     * @return
     */
    private boolean isStateFinish(BuffEffectInfo[] list) {
        // A null or empty list counts as finished, and null slots are skipped. Example: [finished,
        // null, running] → false.
        if (list != null && list.length > 0) {
            for (int i = 0; i < list.length; i++) {
                if (list[i] != null && list[i].isFinish != true) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Variant that does not parse start effects and begins at COVER, or later. If an exception
     * interrupts it, buffType keeps its default 0, which is BUFFTYPE_START.
     */
    public BuffBase(CharacterFight _sender, SynBuffRespBody _model, boolean isGua) {
        try {

            sender = _sender;
            model = _model;
            isHaveBottom = false;
            effectCover = praseEffect(model.buffCoverRes);
            effectEnd = praseEffect(model.buffRemoveRes);
            // The string "-1" means no icon.
            if (!model.buffIcon.equalsIgnoreCase("-1")) {
                buffIcon = Tool.getInstance().loadBitmap("buff/"
                        + model.buffIcon + ".png");
            }
            if (!isStateFinish(effectCover)) {
                buffType = BUFFTYPE_COVER;
            }
            else if (!isStateFinish(effectEnd)) {
                buffType = BUFFTYPE_END;
            }
            else {
                buffType = BUFFTYPE_NONE;
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts at the earliest phase that still has unfinished effects, or NONE when all three lists
     * are empty or null.
     */
    public BuffBase(CharacterFight _sender, SynBuffRespBody _model) {
        sender = _sender;
        model = _model;
        isHaveBottom = false;
        praseModel(_model);
        if (!isStateFinish(effectStart)) {
            buffType = BUFFTYPE_START;
        }
        else if (!isStateFinish(effectCover)) {
            buffType = BUFFTYPE_COVER;
        }
        else if (!isStateFinish(effectEnd)) {
            buffType = BUFFTYPE_END;
        }
        else {
            buffType = BUFFTYPE_NONE;
        }
    }

    /** 释放 */
    public void Release() {
        // A buff is registered with MapControler only when a type-0 effect exists, so removal
        // mirrors that.
        if (isHaveBottom) {
            MapControler.getInstance().removeBuff(this);
        }
        sender = null;
        buffIcon = null;
        model = null;
    }

    /** 获取buff详细描述 */
    public String buffDesc() {
        return model.buffDesc;
    }

    /** 获取buff名称 */
    public String buffName() {
        return model.buffName;
    }

    /** 绘制图标在指定的位置 */
    public boolean drawIcon(Canvas canvas, Paint paint, int x, int y) {
        if (buffIcon != null) {
            canvas.drawBitmap(buffIcon, x, y, paint);
            return true;
        }
        return false;
    }

    /** 获取BuffIcon */
    public Bitmap getIcon() {
        return buffIcon;
    }

    /** 获取消息 */
    public SynBuffRespBody getModel() {
        return model;
    }

    /** 获取发送者 */
    public CharacterFight getSender() {
        return sender;
    }

    /** 判断是否结束 */
    public boolean isTimeOut() {
        // lessTime is an absolute expiry time in wall-clock milliseconds.
        return model.lessTime < System.currentTimeMillis();
    }

    /** buff绘制 */
    public boolean onDraw(Canvas canvas, Paint paint, int offsetx, int offsety,
            byte direction, boolean go) {
        try {
            // When the sender's life state is 4, it returns false immediately, so timeout and
            // phase changes are not processed.
            if (sender.getIsLifeState() == 4) {
                return false;
            }
            // Expiry jumps to END, or straight to REMOVE if there are no pending end effects;
            // phases already ending are left alone.
            if (isTimeOut() && buffType != BUFFTYPE_END
                    && buffType != BUFFTYPE_REMOVE) {
                setFinish();
            }
            if (buffType == BUFFTYPE_REMOVE) {
                return true;
            }
            if (buffType == BUFFTYPE_NONE) {
                return false;
            }
            switch (buffType) {
                case BUFFTYPE_START:
                    onDrawEffect(canvas,
                            paint,
                            offsetx,
                            offsety,
                            effectStart,
                            direction);
                    break;
                case BUFFTYPE_COVER:
                    // The cover phase passes offsety - 20, which places its effects 20 pixels
                    // lower on screen than the other phases.
                    onDrawEffect(canvas,
                            paint,
                            offsetx,
                            offsety - 20,
                            effectCover,
                            direction);
                    break;
                case BUFFTYPE_END:
                    onDrawEffect(canvas,
                            paint,
                            offsetx,
                            offsety,
                            effectEnd,
                            direction);
                    break;
            }
            // With go false, effects are drawn but the phase never advances.
            if (go) {
                checkNextState();
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return (buffType == BUFFTYPE_REMOVE);
    }

    /** 绘制一组效果 */
    private void onDrawEffect(Canvas canvas, Paint paint, int offsetx,
            int offsety, BuffEffectInfo[] list, byte direction) {

        // Only effects whose type equals direction are drawn. Position is the sender's coordinates
        // minus the offsets; pointType 1 also adds the sender's role top.
        if (list != null) {

            for (int i = 0; i < list.length; i++) {
                if (list[i] != null && list[i].type == direction) {
                    if (list[i].pointType == 1) {
                        list[i].onDraw(canvas,
                                paint,
                                sender.getRoleX() - offsetx,
                                sender.getRoleY() + sender.getRoleTop()
                                        - offsety);
                    }
                    else {
                        list[i].onDraw(canvas,
                                paint,
                                sender.getRoleX() - offsetx,
                                sender.getRoleY() - offsety);
                    }
                }
            }
        }
    }

    /** 解析效果 */
    private BuffEffectInfo[] praseEffect(String effect) {

        // Format: entries split by ';', fields by ','. Field 0 is the animation name, field 1 the
        // type byte, and an optional field 2 the pointType. Example "a,0;b,1,1" gives two effects,
        // a with type 0 and b with pointType 1. An entry with fewer than two fields leaves a null
        // slot; a non-numeric byte throws.
        BuffEffectInfo[] list = null;
        if (effect != null && effect.length() > 0
                && !effect.equalsIgnoreCase("-1")) {

            String[] tmp = effect.split(";");
            if (tmp != null && tmp.length > 0) {

                list = new BuffEffectInfo[tmp.length];
                for (int i = 0; i < tmp.length; i++) {
                    String[] oneEft = tmp[i].split(",");
                    if (oneEft.length > 1) {
                        byte b = Byte.valueOf(oneEft[1]);
                        if (oneEft.length > 2) {
                            list[i] = new BuffEffectInfo("buff",
                                    oneEft[0],
                                    b,
                                    Byte.valueOf(oneEft[2]));
                        }
                        else {
                            list[i] = new BuffEffectInfo("buff", oneEft[0], b);
                        }
                        // A type-0 effect marks the buff as having a ground effect, which Release
                        // uses to unregister it.
                        if (b == 0) {
                            isHaveBottom = true;
                        }

                    }
                }
            }
        }
        return list;
    }

    /** 解析消息 */
    private void praseModel(SynBuffRespBody _model) {
        // Any exception here, including a bad number in an effect string, is printed and leaves
        // later lists unset.
        try {
            effectStart = praseEffect(_model.buffAddRes);
            effectCover = praseEffect(_model.buffCoverRes);
            effectEnd = praseEffect(_model.buffRemoveRes);
            if (!_model.buffIcon.equalsIgnoreCase("-1")) {
                try {
                    buffIcon = null;
                    buffIcon = Tool.getInstance().loadBitmap("buff/"
                            + _model.buffIcon + ".png");
                }
                catch (Exception e) {
                    // If loading the named icon throws, a fixed fallback icon is loaded instead.
                    buffIcon = Tool.getInstance().loadBitmap("buff/bi_biyou.png");
                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** 设置动画结束 */
    public void setFinish() {
        // Ends now: END when end effects are still pending, otherwise REMOVE at once.
        if (!isStateFinish(effectEnd)) {
            buffType = BUFFTYPE_END;
        }
        else {
            buffType = BUFFTYPE_REMOVE;
        }

    }

    /** 更新buff数据 */
    public void updataModel(SynBuffRespBody _model) {
        // Only the cover time and expiry are refreshed; the phase and other model fields stay as
        // they are, so a buff already in END keeps ending.
        model.coverTime = _model.coverTime;
        model.lessTime = _model.lessTime;
    }

}
