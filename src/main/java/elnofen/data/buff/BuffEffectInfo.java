/*
 * One buff animation wrapped in an XmlSpriteInfo. As the sprite's XmlSpriteEvent listener, it
 * receives the finish callback and sets isFinish, which BuffBase polls to change phase.
 */
package elnofen.data.buff;

import android.graphics.Canvas;
import android.graphics.Paint;

import elnofen.data.role.XmlSpriteEvent;
import elnofen.data.role.XmlSpriteInfo;

/** BuffEffectInfo elnofen.data.buff 类说明 单个buff效果 */
public class BuffEffectInfo implements XmlSpriteEvent {

    /** 特效 */
    public XmlSpriteInfo     effect;

    /** 是否完成 */
    public boolean           isFinish;

    /** 方向 */
    public byte              type;

    /** 类型 */
    public byte              pointType;

    /** 构造函数
     * 
     * @param path resource folder
     * @param effectStr active name
     * @param b direction
     */
    public BuffEffectInfo(String path, String effectStr, byte b) {
        // The type byte is matched against the draw direction in BuffBase, and type 0 marks a
        // ground effect.
        type = b;
        pointType = 0;
        // Loads effectStr plus ".dat" from the given folder, with this object as the listener.
        effect = new XmlSpriteInfo(this, path, effectStr + ".dat");
        isFinish = false;
    }

    public BuffEffectInfo(String path, String effectStr, byte b, byte _pointType) {
        this(path, effectStr, b);
        pointType = _pointType;
    }

    /** 释放 */
    public void Release() {
        if (effect != null) {
            effect.Release(false);
            effect = null;
        }
    }

    /** 当运动流程结束时调用 */
    @Override
    public void notifyActionFinish() {
        // Once set, isFinish is never cleared in this class.
        isFinish = true;
    }

    /** 绘制在指定位置 */
    public void onDraw(Canvas canvas, Paint paint, int offsetX, int offsetY) {
        try {
            if (effect != null) {
                // Drawing is skipped after Release has cleared effect; exceptions are printed
                // rather than thrown.
                effect.playAnimation(canvas, paint, offsetX, offsetY, 0);
            }

        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }
}
