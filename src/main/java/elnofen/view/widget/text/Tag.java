/*
 * One styled text run made by TextView.DealTextTag: its position, text, bold and underline flags,
 * and the colour and font-size indices that TextView.onDraw turns into real paint values.
 */
package elnofen.view.widget.text;

import android.graphics.Bitmap;
import android.graphics.Rect;

public class Tag {
    public int x = 0;
    public int y = 0;
    public String text = null;
    public boolean isUnderLine = false;
    public boolean isCenter = false;
    public Rect rect = null;
    public Bitmap imgIcon = null;
    public int fsize = 0;
    public int color;
    public boolean isBlod = false;

    public Tag() {
        rect = null;
        imgIcon = null;
    }

    public Tag(int x, int y, String text) {
        this.x = x;
        this.y = y;
        this.text = text;
    }

}
