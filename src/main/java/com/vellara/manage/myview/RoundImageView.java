/*
 * Draws an image clipped to a rounded rectangle, with each corner radius settable from layout
 * attributes. setDefault stores the radii in dp. On every draw, onDraw converts them back to
 * pixels and clips the canvas to a rounded path over the full view bounds before the image is
 * drawn.
 */
package com.vellara.manage.myview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.vellara.manage.R;

@SuppressLint("AppCompatCustomView")
public class RoundImageView extends ImageView {

    private Context mContext;

    /**
     * Corner radii are held in dp, not pixels. Without attributes, every corner stays at 10dp.
     */
    private float ltradius = 10;
    private float rtradius = 10;
    private float lbradius = 10;
    private float rbradius = 10;

    public RoundImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        if (attrs != null) {
            setDefault(attrs);
        }
    }

    /**
     * Rounds to the nearest pixel: 10dp at density 2.0 gives 20 + 0.5 = 20.5, which is truncated
     * to 20.
     */
    private int dp2px(float dpValue) {
        float scale = mContext.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    public RoundImageView(Context context) {
        this(context, null);
        mContext = context;
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        mContext = context;
        if (attrs != null) {
            setDefault(attrs);
        }
    }

    /**
     * Index 0 sets one radius for all corners. Indices 1 to 4 each replace a single corner only
     * when positive, so a zero keeps the shared value. Dimensions arrive in pixels and are divided
     * by density: 48px at density 3 gives 16dp.
     */
    private void setDefault(AttributeSet attrs) {
        TypedArray mTypedArray = getContext().obtainStyledAttributes(attrs, R.styleable.RoundImageView);
        float scale = getResources().getDisplayMetrics().density;
        ltradius = mTypedArray.getDimension(0, 0) / scale;
        rtradius = ltradius;
        lbradius = ltradius;
        rbradius = ltradius;
        if (mTypedArray.getDimension(1, 0) > 0) {
            ltradius = mTypedArray.getDimension(1, 0) / scale;
        }
        if (mTypedArray.getDimension(2, 0) > 0) {
            rtradius = mTypedArray.getDimension(2, 0) / scale;
        }
        if (mTypedArray.getDimension(3, 0) > 0) {
            lbradius = mTypedArray.getDimension(3, 0) / scale;
        }
        if (mTypedArray.getDimension(4, 0) > 0) {
            rbradius = mTypedArray.getDimension(4, 0) / scale;
        }
        mTypedArray.recycle();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Path path = new Path();
        int w = this.getWidth();
        int h = this.getHeight();

        // corner radii in order: top-left, top-right, bottom-right, bottom-left (x and y each)
        float[] rids = {dp2px(ltradius), dp2px(ltradius), dp2px(rtradius),
                dp2px(rtradius), dp2px(rbradius), dp2px(rbradius),
                dp2px(lbradius), dp2px(lbradius)};
        path.addRoundRect(new RectF(0, 0, w, h), rids, Path.Direction.CW);
        // Clipping before super.onDraw confines the image's pixels to the rounded shape.
        canvas.clipPath(path);
        super.onDraw(canvas);
    }

}
