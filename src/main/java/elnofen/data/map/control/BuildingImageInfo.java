/*
 * Static map building cut from a shared map image. data[0][0] picks a row of MapData.nDrawPos
 * whose columns 1 and 2 give the source offset inside the image and columns 3 and 4 the region
 * size, and the screen region sits at the given position plus an offset from data. gameLogic tests
 * that region against the camera view, and onDraw clips to it and draws the whole image shifted so
 * only that region shows.
 */
package elnofen.data.map.control;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import elnofen.data.Data;

public class BuildingImageInfo extends BuildingInfo
{
    static final byte[] transformMaping = {
        0, 6, 3, 5, 2, 1, 7, 4
    };
    private MapControler mapControler = null;
    private Bitmap img = null;
    private short[][] data;
    
    private short rectx;
    private short recty;
    private short rectw;
    private short recth;
    
    public BuildingImageInfo( int posX, int posY, short[][] data )
    {
        mapControler = MapControler.getInstance();
        this.data = data;
        tileX = MapData.getInstance().nDrawPos[getNDrawPosIndex()][1];
        tileY = MapData.getInstance().nDrawPos[getNDrawPosIndex()][2];
        
        // getOffectX centers the region on a 24-pixel cell: with width 72, data offset 0 and posX
        // 240, rectx is 240 - ((72 - 24) >> 1) = 216, since the shift binds looser than the minus.
        rectx = (short) ( posX + getOffectX() );
        recty = (short) ( posY + getOffectY() );
        
        rectw = MapData.getInstance().nDrawPos[getNDrawPosIndex()][3];
        recth = MapData.getInstance().nDrawPos[getNDrawPosIndex()][4];
        
        img = MapData.getInstance().image[MapData.getInstance().getImageIndex( getNDrawPosIndex() )];
    }
    
    public void Release()
    {
        data = null;
        img = null;
        mapControler = null;
    }
    
    public void gameLogic()
    {
        // Overlap test, so a region partly inside the view still counts as visible.
        isVisble = rectx + rectw > mapControler.mapX && rectx < mapControler.mapX + Data.VIEW_WIDTH
                && recty + recth > mapControler.mapY && recty < mapControler.mapY + Data.VIEW_HEIGHT;
    }
    
    public int getNDrawPosIndex()
    {
        return data[0][0];
    }
    
    public int getOffectX()
    {
        int x = 0;
        if ( MapData.getInstance().nDrawPos != null )
        {
            x = data[0][1]
                    - ( MapData.getInstance().nDrawPos[getNDrawPosIndex()][3] - 24 >> 1 );
        }
        return x;
    }
    
    public int getOffectY()
    {
        int y = 0;
        if ( MapData.getInstance().nDrawPos != null )
        {
            y = data[0][2]
                    - ( MapData.getInstance().nDrawPos[getNDrawPosIndex()][4] - 24 >> 1 );
        }
        return y;
    }
    
    public void onDraw( Canvas canvas, Paint paint, int mapX, int mapY )
    {
        if ( img != null && isVisble )
        {
            // save and restore undo the clip so later drawing is not cut.
            canvas.save();
            try
            {
                canvas.clipRect( rectx - mapX, recty - mapY, rectx - mapX + rectw, recty - mapY + recth );
                canvas.drawBitmap( img, rectx - mapX - tileX, recty - mapY - tileY, paint );
            }
            catch ( Exception e )
            {
                e.printStackTrace();
            }
            canvas.restore();
        }
    }
}
