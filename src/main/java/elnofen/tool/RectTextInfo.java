/*
 * Draws a string one character at a time inside a box. It wraps to a new row when the next
 * character would pass the right edge and stops once the rows pass the bottom. Both overloads
 * share the singleton's fields and leave in rectBottom the y below the drawn text, which callers
 * read through getRectBottom after drawing.
 */
package elnofen.tool;

import android.graphics.Canvas;
import android.graphics.Paint;

public class RectTextInfo {

	private String temp = null;
	private float fontW;
	private float fontH;
	private float hang;
	private int fontCount;
	private float lie;
	private static RectTextInfo instance = null;
	private int rectBottom;
	
	private RectTextInfo() {
	}

	public int getRectBottom()
	{
		return rectBottom;
	}
	public static RectTextInfo getInstance() {
		if (instance == null) {
			instance = new RectTextInfo();
		}
		return instance;
	}


	/**
	 * pictureWidth and pictureHight are the box's right and bottom coordinates. A null or empty
	 * text leaves rectBottom as it was after the previous call.
	 */
	public void onDraw(String text,Canvas canvas, Paint paint, int pictureX,
			int pictureY, int pictureWidth,int pictureHight,
			int textWidth , int rowDistance) {
		if(text!=null&&text.length()>0)
		{
			try {
				fontH = paint.getTextSize();
				hang = 0;
				lie = 0;
				 fontCount= text.length();
				for ( int i = 0; i < fontCount; i++) {
					temp = String.valueOf(text.charAt(i));
					fontW = paint.measureText(temp) ;
					canvas.drawText(temp, pictureX + lie, pictureY +fontH +hang,	paint);
					lie += fontW +textWidth;
					// The test uses the current character's width: with x 10, right 110, width 20
					// and spacing 2, the fourth character makes lie 88, and 98 > 88, so each row
					// holds four characters.
					if (lie + pictureX  > pictureWidth  - fontW  - textWidth)
					 {
						lie = 0;
						hang += fontH +rowDistance;
						if (pictureY + hang > pictureHight) {
							// When rows run out, rectBottom is the top of the row not drawn
							// instead of the last baseline.
							rectBottom = (int) (pictureY + hang);
							return ;
						}
					}
				}
				rectBottom = (int) (pictureY + fontH + hang);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	public void onDraw(String text,Canvas canvas, Paint paint, int pictureX,
			int pictureY, int pictureWidth,int pictureHight,
			int textWidth , int rowDistance,int fontColor , int stringColor) {
		if(text!=null&&text.length()>0)
		{
			try {
				fontH = paint.getTextSize();
				hang = 0;
				lie = 0;
				 fontCount= text.length();
				for ( int i = 0; i < fontCount; i++) {
					temp = String.valueOf(text.charAt(i));
					fontW = paint.measureText(temp) ;
					Tool.getInstance().drawText(temp, canvas, paint, (int)(pictureX + lie), (int)(pictureY +fontH +hang), fontColor, stringColor);
					lie += fontW +textWidth;
					if (lie + pictureX  > pictureWidth  - fontW  - textWidth)
					 {
						lie = 0;
						hang += fontH +rowDistance;
						if (pictureY + hang > pictureHight) {
							rectBottom = (int) (pictureY + hang);
							return ;
						}
					}
				}
				rectBottom = (int) (pictureY + fontH + hang);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}
}
