// Replacement for the MagicIndicator library: a line under the selected tab, as wide as its text or of a fixed width.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;

public class LinePagerIndicator extends View implements IPagerIndicator {

    public static final int MODE_WRAP_CONTENT = 1;
    public static final int MODE_EXACTLY = 2;

    private int mMode = MODE_WRAP_CONTENT;
    private float mYOffset;
    /**
     * Starts at 0, so no line shows until setLineHeight is called; the library has a nonzero
     * default.
     */
    private float mLineHeight;
    private float mLineWidth;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Rect mTitle;
    private Rect mText;

    public LinePagerIndicator(Context context) {
        super(context);
    }

    @Override
    public void onPageSelected(Rect titleBounds, Rect textBounds) {
        mTitle = titleBounds;
        mText = textBounds;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mTitle == null) return;
        float left, right;
        if (mMode == MODE_EXACTLY) {
            left = mTitle.exactCenterX() - mLineWidth / 2;
            right = left + mLineWidth;
        } else {
            left = mText.left;
            right = mText.right;
        }
        float bottom = getHeight() - mYOffset;
        canvas.drawRect(left, bottom - mLineHeight, right, bottom, mPaint);
    }

    public void setMode(int mode) {
        mMode = mode;
    }

    public void setYOffset(float yOffset) {
        mYOffset = yOffset;
    }

    public void setLineHeight(float lineHeight) {
        mLineHeight = lineHeight;
    }

    public void setLineWidth(float lineWidth) {
        mLineWidth = lineWidth;
    }

    /** The line colour (the first one given). */
    public void setColors(Integer... colors) {
        // Only the first colour is used; the library blends between the colours as pages scroll.
        mPaint.setColor(colors[0]);
    }
}
