/*
 * Lays out chat text that carries inline slash markers as positioned Tag runs, and draws them.
 * DealTextTag clears textList, sends the text through DealMsg, then scans the markers, wrapping by
 * measured width, and returns the row count. DealMsg copies the sender details from IMModel into
 * tData and cuts out one [CODE…/CODE] block. onDraw replays textList with an offset and alpha,
 * using setColor and setTextSize to turn each tag's indices into paint values.
 */
package elnofen.view.widget.text;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;

import elnofen.model.IMModel;

import java.util.Vector;

public class TextView {
    public final TData tData = new TData();
    public final Vector<Tag> textList = new Vector<Tag>();
    public int rowCount = 0;

   
    public String DealMsg(String text) {
        tData.srcType = IMModel.getInstance().chart_SrcType;
        tData.roleID = IMModel.getInstance().chart_SrcRoleID;
        tData.roleName = IMModel.getInstance().chart_SrcRoleName;

        // For "hi [CODE123/CODE] there", itemCode becomes "123" and the result is "hithere";
        // whitespace is stripped only when a code block is found, and without one itemCode keeps
        // its earlier value.
        int Index_Start = text.indexOf("[CODE");
        int Index_End = text.indexOf("/CODE]");
        if (Index_Start != -1 && Index_End != -1) {
            String strCode = text.substring(Index_Start, Index_End + 6);
            tData.itemCode = text.substring(Index_Start + 5, Index_End);
            text = text.replace(strCode, "").replaceAll("\\s*", "");
        }
        return text;
    }

    public int DealTextTag(int fType, boolean isBlod, String text, int screenW,
            int screenH) {
        if (textList != null) {
            textList.removeAllElements();
        }
        text = DealMsg(text);
        // Starts at one row; each wrap below adds one.
        rowCount = 1;
        int cSize = text.length();
        int k = 0;
        byte centerType = -1;
        boolean isUnderLine = false;
        int x = 0;
        int textW = 0;
        int y = 0;
        Paint paint = new Paint();

        // This paint only measures character widths; drawing uses the caller's paint.
        paint.setTextSize(setTextSize(fType));
        int fsize = fType;
        int color = 0;
        // 每个格式标记（/c 颜色, /m 居中, /n 换行, /f 字号, /u 下划线, /b 粗体）
        // 或超出行宽都会结束当前文本段
        while (true) {
            // The marker that ends a run already sets the next run's style, so each tag keeps
            // the style its run started with.
            int runColor = color, runFsize = fsize;
            boolean runBlod = isBlod, runUnderLine = isUnderLine;
            StringBuffer str = new StringBuffer();
            while (k <= cSize - 1) {
                if (text.charAt(k) == '/') {
                    k++;
                    if (k > cSize - 1) {
                        break;
                    }
                    if (text.charAt(k) == 'c') {
                        k++;
                        if (k > cSize - 1) {
                            break;
                        }
                        // "/c0" to "/c7" set colours 0–7 and "/cc" resets to 0; any other
                        // character is left unconsumed and starts the next run.
                        if (text.charAt(k) >= 48 && text.charAt(k) <= 55) {
                            color = text.charAt(k) - 48;
                            k++;
                        } else {
                            if (text.charAt(k) == 'c') {
                                color = 0;
                                k++;
                            }
                        }
                        break;
                    } else if (text.charAt(k) == 'm') {
                        centerType = 1;
                        k++;
                        break;
                    } else if (text.charAt(k) == 'n') {
                        // Pushing the width past screenW makes x overflow after this run is
                        // stored, which forces a wrap.
                        textW = screenW + 1;
                        k++;
                        break;
                    } else if (text.charAt(k) == 'f') {
                        k++;
                        if (k > cSize - 1) {
                            break;
                        }
                        // "/f0" to "/f2" pick 18, 20 or 22 px and "/ff" restores fType; size 28 is
                        // reachable only through fType.
                        if (text.charAt(k) >= 48 && text.charAt(k) <= 50) {
                            fsize = text.charAt(k) - 48;
                            paint.setTextSize(setTextSize(fsize));
                            k++;
                        } else {
                            if (text.charAt(k) == 'f') {// 恢复默认大小
                                paint.setTextSize(setTextSize(fType));
                                fsize = fType;
                                k++;
                            }
                        }
                        break;
                    } else if (text.charAt(k) == 'u') {
                        k++;
                        if (k > cSize - 1) {
                            break;
                        }
                        if (text.charAt(k) == 's') {// 下划线
                            isUnderLine = true;
                            k++;
                        } else {
                            if (text.charAt(k) == 'e') {// 下划线
                                isUnderLine = false;
                                k++;
                            }
                        }
                        break;
                    } else if (text.charAt(k) == 'b') {
                        k++;
                        if (k > cSize - 1) {
                            break;
                        }
                        if (text.charAt(k) == 's') {// 粗体
                            isBlod = true;
                            k++;
                        } else {
                            if (text.charAt(k) == 'e') {// 粗体
                                isBlod = false;
                                k++;
                            }
                        }
                        break;
                    }
                    // 未知标记：其后的字符直接加入文本（不计宽度）
                } else {
                    // Each character adds its measured width plus a 1 px gap.
                    textW += (paint.measureText(String.valueOf(text.charAt(k))) + 1);
                }
                // The character that overflows is not appended and is measured again in the next
                // run; with screenW 100, reaching textW 102 ends the run, x becomes 102 and the
                // line wraps.
                if (x + textW > screenW) {
                    break;
                }
                str.append(text.charAt(k));
                k++;
            }

            Tag _Tag = new Tag();
            _Tag.x = x;
            _Tag.y = y;
            _Tag.text = str.toString();
            _Tag.isBlod = runBlod;
            _Tag.isUnderLine = runUnderLine;
            _Tag.isCenter = centerType == 1;
            // After an overflow, textW still includes the rejected character, which is what pushes
            // x past screenW.
            x = x + textW;
            textW = 0;
            _Tag.color = runColor;
            _Tag.fsize = runFsize;
            textList.addElement(_Tag);

            if (x > screenW) {
                x = 0;
                // Row height is the paint's current size plus 1, so a size marker at the end of a
                // line changes the gap below it.
                y += (paint.getTextSize() + 1);
                rowCount++;
            }
            // Layout ends once the text is used up or the rows pass screenH.
            if (y > screenH || k == cSize) {
                break;
            }
        }
        return rowCount;
    }

    public void TextAction(MotionEvent e) {
        switch (e.getAction()) {
        case MotionEvent.ACTION_MOVE:

            break;
        case MotionEvent.ACTION_DOWN:

            break;
        case MotionEvent.ACTION_UP:

            break;
        }
    }

    /**
     * Each tag's style is set before its text is drawn, so every tag is drawn with its own style.
     */
    public void onDraw(Canvas canvas, Paint paint, int dx, int dy, int alpha) {
        try {
            int tCount = textList.size();
            paint.setColor(setColor(0));
            paint.setAlpha(alpha);
            paint.setTextSize(setTextSize(0));
            Tag tag = null;
            for (int j = 0; j < tCount; j++) {
                tag = textList.elementAt(j);
                paint.setColor(setColor(tag.color));
                paint.setAlpha(alpha);
                paint.setTextSize(setTextSize(tag.fsize));
                paint.setFakeBoldText(tag.isBlod);
                paint.setUnderlineText(tag.isUnderLine);
                // The y value is the text baseline, so the first row, at y 0, draws above dy.
                canvas.drawText(tag.text, tag.x + dx, tag.y + dy, paint);
            }
            // Only alpha is restored; the caller's paint keeps the last tag's colour, size, bold
            // and underline settings.
            paint.setAlpha(255);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Indices 0–7 match the "/c0" to "/c7" markers; any other value gives white.
     */
    public int setColor(int type) {
        int color = Color.WHITE;
        switch (type) {
        case 0:
            color = Color.WHITE;
            break;
        case 1:
            color = Color.GREEN;
            break;
        case 2:
            color = Color.rgb(187, 20, 242);
            break;
        case 3:
            color = Color.rgb(244, 5, 5);
            break;
        case 4:
            color = Color.rgb(211, 168, 9);
            break;
        case 5:
            color = Color.rgb(6, 157, 244);
            break;
        case 6:
            color = Color.rgb(243, 179, 8);
            break;
        case 7:
            color = Color.YELLOW;
            break;
        }
        return color;
    }

    /**
     * Indices other than 0–3 fall back to 18 px.
     */
    public int setTextSize(int type) {
        int size = 18;
        switch (type) {
        case 0:
            size = 18;
            break;
        case 1:
            size = 20;
            break;
        case 2:
            size = 22;
            break;
        case 3:
            size = 28;
            break;
        }
        return size;
    }
}
