/*
 * Animated map building: the sprite comes from build/<path>.dat, gameLogic marks it visible while
 * its anchor point lies strictly inside the camera view, and onDraw plays it at the anchor minus
 * the camera position.
 */
package elnofen.data.map.control;

import android.graphics.Canvas;
import android.graphics.Paint;

import elnofen.data.Data;
import elnofen.data.role.XmlSpriteInfo;

public class BuildingAnimationInfo extends BuildingInfo
{
    XmlSpriteInfo xmlSprite = null;
    
    public BuildingAnimationInfo( int posX, int posY, String path )
    {
        // The anchor is the given position shifted 24 pixels right and down.
        tileX = (short) ( posX + 24 );
        tileY = (short) ( posY + 24 );
        isVisble = false;
        try
        {
            // These two paths get no sprite, so the building never becomes visible or draws; a
            // null path throws here and is caught, with the same result.
            if ( path.equals( "chuansongzhen" ) || path.equals( "chuansongzhen-3" ) )
            {
                xmlSprite = null;
                return;
            }
            xmlSprite = new XmlSpriteInfo( "build", path + ".dat" );
        }
        catch ( Exception e )
        {
            e.printStackTrace();
        }
    }
    
    public void Release()
    {
        if ( xmlSprite != null )
        {
            xmlSprite.Release( true );
            xmlSprite = null;
        }
    }
    
    public void gameLogic()
    {
        if ( xmlSprite != null )
        {
            MapControler mp = MapControler.getInstance();
            isVisble = tileX > mp.mapX && tileX < mp.mapX + Data.VIEW_WIDTH && tileY > mp.mapY
                    && tileY < mp.mapY + Data.VIEW_HEIGHT;
        }
    }
    
    public void onDraw( Canvas canvas, Paint paint, int mapX, int mapY )
    {
        if ( isVisble && xmlSprite != null )
        {
            xmlSprite.playAnimation( canvas, paint, tileX - mapX, tileY - mapY, 0 );
        }
    }
}
