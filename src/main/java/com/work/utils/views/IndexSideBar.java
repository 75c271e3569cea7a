/*
 * Draws a vertical index bar of the labels in indexLabels inside a rounded outline, with a dot in
 * the top slot, and turns touches on it into a chosen label. onSizeChanged splits the height into
 * one slot for the dot plus one slot per label. onDraw and onTouchEvent both map between slots and
 * labels through singleHeight, so they agree only while indexContent keeps its size. The chosen
 * index in mChoose is the shared state: touch events set or clear it, onDraw highlights it, and it
 * is reported to the ChooseListner and mirrored in the optional popup TextView given to
 * setShowText.
 */
package com.work.utils.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 悬浮选择键盘实现
 *
 */

public class IndexSideBar extends View {
    private int mWidth, mHeight;   //控件的宽,高
    /**
     * Height in pixels of one slot; slot 0 holds the dot and slot i+1 holds label i.
     */
    private int singleHeight;  //每一块的高度
    /**
     * Public and static, so every instance shares it; indexContent is a view over this same array.
     */
    public static String[] indexLabels = new String[]{"*", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};
    private Paint mPaint = new Paint(); //画笔
    /**
     * Index into indexContent of the touched label, or -1 when nothing is chosen.
     */
    private int mChoose = -1; //选择索引
    private List<String> indexContent = new ArrayList<String>();
    private ChooseListner mListener;  //监听器
    private TextView showText;
    /**
     * Background shared with the popup TextView, so setTextViewBgColor recolors the popup through
     * it.
     */
    private GradientDrawable mGroupDrawable;
    /**
     * Popup side length in dp, used for both width and height.
     */
    private float textViewWidth = 65;
    /**
     * Passed to TextView.setTextSize, so it is read as sp.
     */
    private float textSize = 25;

    @SuppressWarnings("UnusedDeclaration")
    public IndexSideBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public IndexSideBar(Context context) {
        this(context, null);
    }

    public IndexSideBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void init() {
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        //初始化indexwords
        indexContent = Arrays.asList(indexLabels);
        mGroupDrawable = new GradientDrawable();
        // A 90dp radius is more than half of the default 65dp side, so the popup's corners are
        // fully rounded.
        mGroupDrawable.setCornerRadius(dip2px(getContext(), 90)); //设置默认圆角为90dp
        mGroupDrawable.setColor(Color.parseColor("#fa7829"));

    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mWidth = w;
        mHeight = h;
        // One extra slot is reserved for the dot; for example a height of 560 with the 27 default
        // labels gives 560 / 28 = 20 pixels per slot, and integer division leaves any remainder
        // unused at the bottom.
        singleHeight = mHeight / (indexContent.size() + 1);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        //draw arc
        drawTBgArc(canvas);
        //顶部圆点
        mPaint.setColor(Color.parseColor(mChoose == -1 ? "#888888" : "#fa7829"));
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setAntiAlias(true);
        // Centered in slot 0 with a radius of a quarter slot, so it stays clear of the first
        // label.
        canvas.drawCircle(mWidth / 2, singleHeight / 2, singleHeight / 4, mPaint);
        // reset clears style, color and anti-aliasing so these settings do not leak into the label
        // drawing below.
        mPaint.reset();

        for (int i = 0; i < indexContent.size(); i++) {
            // The chosen label is drawn bold, larger (14sp against 10sp) and orange.
            mPaint.setTypeface(mChoose == i ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
            mPaint.setAntiAlias(true);
            mPaint.setTextSize(sp2px(getContext(), mChoose == i ? 14 : 10));
            mPaint.setTextAlign(Paint.Align.CENTER);
            mPaint.setColor(Color.parseColor(mChoose == i ? "#fa7829" : "#888888"));

            //计算文字基线,使文字在每一块中垂直居中
            Paint.FontMetricsInt fm = mPaint.getFontMetricsInt();
            // Label i sits in slot i+1; with 20-pixel slots label 2 ("B") is centered at 20 * 3 +
            // 10 = 70.
            int center = singleHeight * (i + 1) + singleHeight / 2;
            // Shifting by half the font box height and back by its bottom puts the middle of the
            // box on center, whatever the text size.
            int baseLine = center + (fm.bottom - fm.top) / 2 - fm.bottom;
            canvas.drawText(indexContent.get(i), mWidth / 2, baseLine, mPaint);
            mPaint.reset();
        }
    }


    private void drawTBgArc(Canvas canvas) {
        mPaint.setColor(Color.parseColor("#888888"));
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setAntiAlias(true);
        // dip2px rounds the 0.5dp hairline to whole pixels, for example 2 at density 3.
        mPaint.setStrokeWidth(dip2px(getContext(), 0.5f));

        Path circlePath = new Path();
        circlePath.addCircle(mWidth / 2, mWidth / 2, mWidth / 2 - 4, Path.Direction.CW);

        // PathMeasure lets a length range of the circle be copied out as an open arc.
        PathMeasure pathMeasure = new PathMeasure(circlePath, false);


        Path dstTPath = new Path();
        dstTPath.moveTo(4, mWidth / 2);
        // Copies the second half of the circle's length and appends it after the moveTo point
        // without a new move, forming the top cap.
        pathMeasure.getSegment(pathMeasure.getLength() / 2, pathMeasure.getLength(), dstTPath, false);
        canvas.drawPath(dstTPath, mPaint);

        Path circlePathBottom = new Path();
        circlePathBottom.addCircle(mWidth / 2, mHeight - mWidth / 2, mWidth / 2 - 4, Path.Direction.CW);
        pathMeasure.setPath(circlePathBottom, false);
        Path dstBottomPath = new Path();
        dstBottomPath.moveTo(4, mHeight - mWidth / 2);
        // The first half of the lower circle's length forms the bottom cap; startWithMoveTo true
        // opens it with its own move.
        pathMeasure.getSegment(0, pathMeasure.getLength() / 2, dstBottomPath, true);

        canvas.drawPath(dstBottomPath, mPaint);

        canvas.drawLine(4, mWidth / 2, 4, mHeight - mWidth / 2, mPaint);
        canvas.drawLine(mWidth - 4, mWidth / 2, mWidth - 4, mHeight - mWidth / 2, mPaint);

        // Reset so onDraw starts the dot from a clean paint.
        mPaint.reset();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every event is consumed, so once a gesture starts here the bar receives its later moves
        // and the final up.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                // A finger dragged above or below the bar clears the choice.
                if (event.getY() <= 0 || event.getY() >= mHeight) {
                    mChoose = -1;
                    invalidate();
                    return true;
                }
                // Subtracting 1 skips the dot's slot; with 20-pixel slots y = 65 gives 65 / 20 =
                // 3, minus 1 = 2, label "B", while any y in slot 0 gives -1 and clears the choice.
                int pos = (int) (event.getY() / singleHeight) - 1;
                if (pos >= 0 && pos < indexContent.size()) {
                    mChoose = pos;
                    if (null != mListener) {
                        // Called on every down and move inside a label slot, so one drag can
                        // report the same label many times.
                        mListener.onChoosed(mChoose, indexContent.get(mChoose));
                    }
                } else {
                    mChoose = -1;
                }
                invalidate();
                break;
            case MotionEvent.ACTION_OUTSIDE:
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // Lifting or cancelling always clears the choice, which also hides the popup
                // below.
                mChoose = -1;
                invalidate();
                break;
        }
        // The popup is visible only while a label is chosen, and it shows that label's text.
        if (showText != null) {
            showText.setVisibility(mChoose == -1 ? View.GONE : View.VISIBLE);
            if (mChoose > -1 && mChoose < indexContent.size()) {
                showText.setText(indexContent.get(mChoose));
            }
        }
        return true;
    }

    /**
     * Hides the popup until a label is touched and styles it as a bold white letter on the shared
     * rounded background, sized by the current textViewWidth.
     */
    public void setShowText(TextView showText) {
        this.showText = showText;
        if (showText != null) {
            showText.setVisibility(GONE);
            showText.setGravity(Gravity.CENTER);
            showText.setBackgroundDrawable(mGroupDrawable);
            setTextViewRadius(textViewWidth);
            showText.setTextSize(textSize);
            showText.getPaint().setTypeface(Typeface.DEFAULT_BOLD);
            showText.setTextColor(Color.WHITE);
        }
    }

    /**
     * Sets the popup to a dip by dip square; the value is stored only when a popup is already set,
     * so a call made earlier has no effect.
     */
    public void setTextViewRadius(float dip) {
        if (showText != null) {
            textViewWidth = dip;
            showText.setWidth(dip2px(getContext(), dip));
            showText.setHeight(dip2px(getContext(), dip));
        }
    }

    /**
     * Recolors the shared background drawable; nothing changes when no popup has been set.
     */
    public void setTextViewBgColor(int color) {
        if (showText != null) {
            mGroupDrawable.setColor(color);

        }
    }


    /****************
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
     ****************/
    @SuppressWarnings("all")
    public static int dip2px(Context context, float dipValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds positive results to the nearest pixel, for example
        // 0.5dp at density 3 gives (int) 2.0 = 2.
        return (int) (dipValue * scale + 0.5f);
    }

    /**
     * 将sp值转换为px值，保证文字大小不变
     */
    @SuppressWarnings("all")
    public static int sp2px(Context context, float spValue) {
        // scaledDensity includes the user's font scale; 10sp at a scaled density of 2 gives (int)
        // 20.5 = 20.
        float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (spValue * fontScale + 0.5f);
    }

    //监听器
    public void setChoosedListener(ChooseListner listener) {
        // Only one listener is kept; a new call replaces the old one and null stops reporting.
        mListener = listener;
    }

    /**
     * Receives the chosen label's position in indexContent and its text.
     */
    public interface ChooseListner {
        public void onChoosed(int pos, String word);
    }
}
