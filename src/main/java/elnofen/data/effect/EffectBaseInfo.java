/*
 * Plays a one-shot sprite effect loaded from effect/<name>.dat at a fixed offset from a map
 * position. The object passes itself to the sprite as its event listener; once notifyActionFinish
 * sets isFinish, onDraw stops drawing, and after Release later draws do nothing.
 */
package elnofen.data.effect;

import android.graphics.Canvas;
import android.graphics.Paint;

import elnofen.data.role.XmlSpriteEvent;
import elnofen.data.role.XmlSpriteInfo;

public class EffectBaseInfo implements XmlSpriteEvent
{
    private final static String path = "effect";
    private XmlSpriteInfo effectXml = null;
    private short offectX = 0;
    private short offectY = 0;
    private boolean isFinish = false;
    
    public EffectBaseInfo( String name, int offectX, int offectY )
    {
        // Offsets are narrowed to short, so values outside -32768..32767 wrap.
        this.offectX = (short) offectX;
        this.offectY = (short) offectY;
        effectXml = new XmlSpriteInfo( this, path, name + ".dat" );
    }
    
    public void Release()
    {
        if ( effectXml != null )
        {
            effectXml.Release( false );
            effectXml = null;
        }
    }
    
    public boolean isFinish()
    {
        return isFinish;
    }
    
    public void notifyActionFinish()
    {
        isFinish = true;
    }
    
    public void onDraw( Canvas canvas, Paint paint, int mapX, int mapY )
    {
        if ( !isFinish && effectXml != null )
        {
            effectXml.playAnimation( canvas, paint, mapX + offectX, mapY + offectY, 0 );
        }
    }
}
