/*
 * Map unit contract: report a y coordinate and draw at a given offset.
 */
package elnofen.data.map;

import android.graphics.Canvas;
import android.graphics.Paint;

public interface MapUnitSequenceHandler
{
    public short getY();
    
    public void onDraw( Canvas canvas, Paint paint, short offectX, short offectY );
}
