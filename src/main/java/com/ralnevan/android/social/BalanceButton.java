/*
 * Draws a coin and the balance text, either as a View or rendered offscreen through getImage.
 * initialize must run first: it copies the rectangle that onMeasure, onDraw and getImage take
 * their size from, then triggers the subclass's request. The answer comes back through
 * setBalanceText, which updates both this instance and a static copy shared by all instances, then
 * schedules a redraw.
 */
package com.ralnevan.android.social;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import com.ralnevan.android.Platform;

/**
 * A button showing the user's coin balance: the coin icon on the left and the balance on its right.
 * The region subclasses ask the platform for the balance in {@link #requestBalance()} and hand the
 * answer to {@link #setBalanceText(String)}. Games that paint to a Canvas take the drawing with
 * {@link #getImage()} instead of adding the view. The last balance received is kept for the
 * buttons made later, since getImage() is called before the answer to their own request arrives.
 */
public abstract class BalanceButton extends View {

    /**
     * Shared by all instances. It starts empty and afterwards holds the text last set on any
     * button.
     */
    private static String sLastBalanceText = "";

    private final Rect mRect = new Rect();
    /**
     * Copied once at construction, so an answer that reaches another button does not change this
     * one until its own setBalanceText runs.
     */
    private String mBalanceText = sLastBalanceText;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public BalanceButton(Context context) {
        super(context);
        mPaint.setColor(Color.WHITE);
    }

    /**
     * Sets the rectangle the button is drawn to and asks for the current balance.
     *
     * @param rect the rectangle to which the button is drawn
     */
    public void initialize(Rect rect) {
        mRect.set(rect);
        // layout gives the view its bounds directly, so draw works even when the button is never
        // added to a view hierarchy.
        layout(rect.left, rect.top, rect.right, rect.bottom);
        requestBalance();
    }

    /**
     * Draws the button into a bitmap of the rectangle's size.
     *
     * @return the button image, or null for an empty rectangle (a bitmap needs a positive size)
     */
    public Bitmap getImage() {
        if (mRect.isEmpty()) {
            return null;
        }
        // Sized from the rectangle given to initialize; for example, a 200x40 rectangle gives a
        // 200x40 bitmap that starts fully transparent.
        Bitmap image = Bitmap.createBitmap(mRect.width(), mRect.height(), Bitmap.Config.ARGB_8888);
        draw(new Canvas(image));
        return image;
    }

    /**
     * Sends the balance request; the answer is shown through {@link #setBalanceText(String)}.
     */
    protected abstract void requestBalance();

    /**
     * Sets the text drawn next to the coin and redraws; callable from any thread.
     */
    protected void setBalanceText(String text) {
        // The static copy is set first, so buttons created after this answer start with it.
        sLastBalanceText = text;
        mBalanceText = text;
        // postInvalidate rather than invalidate, because the answer may arrive off the UI thread.
        postInvalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(mRect.width(), mRect.height());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = mRect.width();
        int height = mRect.height();
        int textLeft = 0;

        // blue coin normally, white coin while pressed; -1 or 0 means the drawable was not registered
        int coinId = isPressed() ? Platform.getInstance().getCoinWhiteId() : Platform.getInstance().getCoinBlueId();
        // Without a usable coin, the text starts at the left edge instead of after the coin
        // square.
        if (coinId > 0) {
            Bitmap coin = BitmapFactory.decodeResource(getResources(), coinId);
            if (coin != null) {
                // The coin is scaled into a square as wide as the button is high. With height 40,
                // the coin fills 0..40 and the text starts at x = 40 + 4 = 44.
                canvas.drawBitmap(coin, null, new Rect(0, 0, height, height), null);
                // The coin is decoded again for each draw and recycled right away, so no bitmap is
                // held between draws.
                coin.recycle();
                textLeft = height;
            }
        }

        mPaint.setTextSize(height * 0.6f);
        Paint.FontMetrics fm = mPaint.getFontMetrics();
        // Text size is 60% of the height, for example 24 for a height of 40. Because ascent is
        // negative, this baseline centres the glyph box vertically.
        float baseline = (height - fm.ascent - fm.descent) / 2;
        canvas.save();
        // Keeps long balance text inside the area to the right of the coin and within the button.
        canvas.clipRect(textLeft, 0, width, height);
        canvas.drawText(mBalanceText, textLeft + height * 0.1f, baseline, mPaint);
        canvas.restore();
    }
}
