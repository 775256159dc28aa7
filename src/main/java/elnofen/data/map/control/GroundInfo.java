/*
 * Draws the ground tile layer and answers tile-type queries from a shared instance. mapData holds
 * one value per 24-pixel cell, row by row, and mapItem holds a pair per value: an index into
 * MapData.nDrawPos and a tile type. onDraw fills the view with color, then clips to the given
 * rectangle and draws each cell through drawMapTiles; mapTileType and isBlock turn pixel positions
 * into cells and look up their type.
 */
package elnofen.data.map.control;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Region;

import elnofen.data.Data;

public class GroundInfo
{
    private static GroundInfo instance = null;
    public short[][] mapData;
    public short[] mapItem;
    private Bitmap img = null;
    private MapData mapDataInstance = null;
    /**
     * Scratch fields overwritten by each drawMapTiles call; mapX and mapY here are a tile's screen
     * position, not the camera's.
     */
    int index;
    byte colorType;
    int mapX = 0;
    int mapY = 0;
    int imgX = 0;
    int imgY = 0;
    int offectx = 0;
    int offecty = 0;
    public int color = 0;
    
    public GroundInfo()
    {
        mapDataInstance = MapData.getInstance();
    }
    
    public static GroundInfo getGroundInfo()
    {
        if ( instance == null )
        {
            instance = new GroundInfo();
        }
        return instance;
    }
    
    public void Release()
    {
        if ( img != null )
        {
            img = null;
        }
        mapItem = null;
        mapData = null;
        mapDataInstance = null;
        instance = null;
    }
    
    public void drawMapTiles( int pos, int i, int j, Canvas canvas, Paint paint )
    {
        index = mapDataInstance.getImageIndex( pos );
        // Only the upper bound is checked before indexing the shared image array.
        if ( index <= mapDataInstance.image.length - 1 )
        {
            img = mapDataInstance.image[index];
            if ( img != null && !img.isRecycled() )
            {
                // Cell to screen: column 10 with the camera at x 100 gives 10 * 24 - 100 = 140.
                mapX = j * 24 - MapControler.getInstance().mapX;
                mapY = i * 24 - MapControler.getInstance().mapY;
                if ( mapDataInstance.nDrawPos != null )
                {
                    // pos is the cell's value less one, so the cell's own pair is item pos + 1.
                    imgX = mapDataInstance.nDrawPos[getItemIndex( pos + 1 )][1];
                    imgY = mapDataInstance.nDrawPos[getItemIndex( pos + 1 )][2];
                    // Centers a larger image on its cell: a 72-pixel-wide image is moved left by
                    // (72 - 24) >> 1 = 24.
                    offectx = img.getWidth() - 24 >> 1;
                    offecty = img.getHeight() - 24 >> 1;
                    canvas.drawBitmap( img, mapX - imgX - offectx, mapY - imgY - offecty, paint );
                    img = null;
                }
            }
        }
    }
    
    public short getItemIndex( int pos )
    {
        if ( pos > 0 )
        {
            int i = pos - 1;
            // Pairs are stored flat, so value 3 reads its draw index at mapItem[4] and its type at
            // mapItem[5]; values of 0 or less give 0.
            return mapItem != null ? mapItem[i << 1] : 0;
        }
        return 0;
    }
    
    public byte getItemType( int pos )
    {
        return pos > 0 ? (byte) mapItem[( ( pos - 1 ) << 1 ) + 1] : (byte) 0;
    }
    
    public boolean isBlock( int x, int y )
    {
        return mapTileType( x, y ) == 15;
    }
    
    public boolean isBlockTile( int x, int y )
    {
        // Takes cell coordinates and scales them to pixels, which mapTileType divides back to the
        // same cell.
        return isBlock( x * 24, y * 24 );
    }
    
    public byte mapTileType( int x, int y )
    {
        // Pixel x 50 falls in column 50 / 24 = 2; positions at or past the map size give 100,
        // which isBlock treats as not blocking.
        return ( x < mapDataInstance.getMapWidth() && y < mapDataInstance.getMapHeight() ) ? getItemType( mapData[y
                / 24][x / 24] ) : 100;
    }
    
    public void onDraw( Canvas canvas, Paint paint, int x, int y, int width, int height )
    {
        try
        {
            paint.setColor( color );
            paint.setStyle( Paint.Style.FILL );
            // The background is filled even when no map data is set.
            canvas.drawRect( 0, 0, Data.VIEW_WIDTH, Data.VIEW_HEIGHT, paint );
            if ( mapData == null )
            {
                return;
            }
            // The third and fourth arguments act as right and bottom edges, and the clip is reset
            // to the full view after the loop.
            canvas.clipRect( x, y, width, height, Region.Op.REPLACE );
            
            for ( int i = 0; i < mapData.length; i += 1 )
            {
                if ( mapData == null || mapData[i] == null )
                {
                    continue;
                }
                for ( int j = 0; j < mapData[i].length; j += 1 )
                {
                    int pos = mapData[i][j] - 1;
                    // Cell values below 3 are skipped.
                    if ( pos >= 2 )
                    {
                        drawMapTiles( pos, i, j, canvas, paint );
                    }
                }
            }
            canvas.clipRect( 0, 0, Data.VIEW_WIDTH, Data.VIEW_HEIGHT, Region.Op.REPLACE );
        }
        catch ( Exception e )
        {
            e.printStackTrace();
        }
    }
    
    public void setColorType( int colorType )
    {
        color = colorType;
    }
    
    public void setMapData( short[][] mapData )
    {
        this.mapData = null;
        this.mapData = mapData;
    }
    
    public void setTileData( short[] objData )
    {
        mapItem = null;
        mapItem = objData;
    }
}
