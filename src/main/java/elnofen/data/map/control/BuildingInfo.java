/*
 * Base for map buildings: gameLogic updates isVisble from the camera, onDraw paints, Release drops
 * resources.
 */
package elnofen.data.map.control;

import android.graphics.Canvas;
import android.graphics.Paint;

public abstract class BuildingInfo
{
    short tileX;
    short tileY;
    boolean isVisble;
    
    public abstract void gameLogic();
    
    public abstract void Release();
    
    public abstract void onDraw( Canvas canvas, Paint paint, int mapX, int mapY );
}
