/*
 * Lets the user drag and pinch-zoom a bitmap under an overlay in the clipviewbg colour, which has
 * a circular hole of radius 200 px at the view centre, and crops the square under that hole.
 * onTouchEvent updates the shared translation, total ratio and state code, then invalidates.
 * onDraw rebuilds the overlay and redraws by state: STATUS_INIT fits and centres the image, the
 * two zoom states rescale it, and STATUS_MOVE applies the stored translation. getClipBitmap reads
 * the same translation and ratio to cut the 400 px square that bounds the circle, then shrinks the
 * result to a quarter of that size.
 */
package com.vellara.manage.control;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.vellara.manage.R;

/**
 * 用户头像裁剪View
 * 
 * 
 */
public class ClipHeaderView extends View {

    /**
     * 当前状态
     */
    private int currentStatus;

    /**
     * 当前的状态处于绘制状态
     */
    public static final int STATUS_INIT = 1;

    /**
     * 当前的状态处于放大状态
     */
    public static final int STATUS_ZOOM_OUT = 2;

    /**
     * 当前的状态处于缩小状态
     */
    public static final int STATUS_ZOOM_IN = 3;

    /**
     * 当前的状态处于移动状态
     */
    public static final int STATUS_MOVE = 4;

    /**
     * ClipView控件宽
     */
    private int width;

    /**
     * ClipView控件高
     */
    private int height;

    /**
     * 上次Move的点的x坐标
     */
    private float lastXMove = -1;

    /**
     * 上次Move的点的y坐标
     */
    private float lastYMove = -1;

    /**
     * 两个手指之间上一次的距离
     */
    private double lastFingerDis;

    /**
     * 两个手指之间的中心点x坐标。
     */
    private float centerPointX;

    /**
     * 两个手指之间的中心点y坐标。
     */
    private float centerPointY;

    /**
     * 当前图片的宽度，这个宽度是会随着手势的缩放而变化的（即之前测量的宽度乘以了totalRatio）
     */
    private float currentBitmapWidth;

    /**
     * 当前图片的高度，这个高度是会随着手势的缩放而变化的（即之前测量的高度乘以了totalRatio）
     */
    private float currentBitmapHeight;

    /**
     * 位图对象，移动和缩放变换都是对该对象进行
     */
    private Bitmap sourceBitmap;

    /**
     * 照片在移动时缩小的比例
     */
    private float scaledRatio;

    /**
     * 初始化时缩放的比例，如果图片的宽或高大于控件，此值将小于1，方便缩小图片。
     */
    private float initRatio;

    /**
     * 总共缩放的比例
     */
    private float totalRatio;

    /**
     * 手指移动的距离所造成的偏移量
     */
    private float movedDistanceX;

    /**
     * 手指移动的距离所造成的偏移量
     */
    private float movedDistanceY;

    /**
     * 移动时X轴上的偏移量
     */
    private float totalTranslateX;

    /**
     * 移动时Y轴上的偏移量
     */
    private float totalTranslateY;

    /**
     * bb界面的Canvas
     */
    private Canvas mbCanvas;

    /**
     * bb界面的Bitmap
     */
    private Bitmap mbBitmap;

    /**
     * bb界面的镂空画笔
     */
    private Paint mbpaint;

    /**
     * 白色圆圈的画笔
     */
    private Paint whileCirclePain;

    /**
     * 用于对图片进行移动和缩放变换的矩阵
     */
    private Matrix matrix = new Matrix();

    /**
     * No constructor builds the paints or the overlay bitmap; onDraw creates them once a bitmap is
     * set.
     */
    public ClipHeaderView(Context context) {
        super(context);
    }

    public ClipHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ClipHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 设置需要剪裁的Bitmap
     * 
     * @param mBitmap
     * 
     */
    public void setBitmap(Bitmap mBitmap) {
        // Only stores the bitmap and resets the state; the fitted ratio and offsets are computed
        // in the next onDraw, so until that draw they still hold their earlier values.
        sourceBitmap = mBitmap;
        currentStatus = STATUS_INIT;
        // postInvalidate, unlike invalidate, can be called from a thread other than the UI thread.
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Size is read on every draw, because the touch limits and the crop position depend on it.
        width = getWidth();
        height = getHeight();
        super.onDraw(canvas);
        if (sourceBitmap != null) {
            // The overlay bitmap and both paints are rebuilt on every frame at the current view
            // size.
            initBbCanvas();
            switch (currentStatus) {
            case STATUS_INIT:
                // STATUS_INIT stays set until a touch changes it, so any redraw before then fits
                // the image again.
                initBitmap(canvas);
                break;
            case STATUS_ZOOM_OUT:
            case STATUS_ZOOM_IN:
                zoom(canvas);
                break;
            case STATUS_MOVE:
                move(canvas);
                break;
            default:
                canvas.drawBitmap(sourceBitmap, matrix, null);
                break;
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // getActionMasked strips the pointer index, so ACTION_POINTER_DOWN matches whichever
        // finger lands.
        switch (event.getActionMasked()) {
        case MotionEvent.ACTION_POINTER_DOWN:
            if (event.getPointerCount() == 2) {
                // The pinch reference distance is taken only when exactly the second finger lands.
                lastFingerDis = distanceBetweenFingers(event);
            }
            break;
        case MotionEvent.ACTION_MOVE:
            if (event.getPointerCount() == 1) {
                float xMove = event.getX();
                float yMove = event.getY();
                // -1 marks that there is no previous point, so the first move of a drag gives a
                // zero step instead of a jump.
                if (lastXMove == -1 && lastYMove == -1) {
                    lastXMove = xMove;
                    lastYMove = yMove;
                }
                // 真正的现在状态是移动操作啦
                currentStatus = STATUS_MOVE;
                movedDistanceX = xMove - lastXMove;
                movedDistanceY = yMove - lastYMove;
                // 右滑动处理防越界
                if (totalTranslateX + movedDistanceX > width / 2 - 200) {
                    movedDistanceX = width / 2 - 200 - totalTranslateX;
                }
                // 左滑动处理
                else if (totalTranslateX + movedDistanceX < width / 2 + 200
                        - currentBitmapWidth) {
                    movedDistanceX = width / 2 + 200 - currentBitmapWidth
                            - totalTranslateX;
                }
                // 下滑动
                if (totalTranslateY + movedDistanceY > height / 2 - 200) {
                    movedDistanceY = height / 2 - 200 - totalTranslateY;
                }
                // 滑动处理
                else if (totalTranslateY + movedDistanceY < height / 2 + 200
                        - currentBitmapHeight) {
                    movedDistanceY = height / 2 + 200 - currentBitmapHeight
                            - totalTranslateY;
                }
                totalTranslateX += movedDistanceX;
                totalTranslateY += movedDistanceY;
                // 调用onDraw()方法绘制图片
                invalidate();
                // Saved after clamping, so the next step is measured from this finger position.
                lastXMove = xMove;
                lastYMove = yMove;
            } else if (event.getPointerCount() == 2) {
                // 手指移动时，对图片进行缩放操作
                centerPointBetweenFingers(event);
                double fingerDis = distanceBetweenFingers(event);
                // A growing finger distance picks STATUS_ZOOM_OUT, and a shrinking or equal one
                // picks STATUS_ZOOM_IN; onDraw handles both the same way.
                if (fingerDis > lastFingerDis) {
                    currentStatus = STATUS_ZOOM_OUT;
                } else {
                    currentStatus = STATUS_ZOOM_IN;
                }
                // 进行缩放倍数检查，最大只允许将图片放大40倍
                if ((currentStatus == STATUS_ZOOM_OUT
                        && totalRatio < 40 * initRatio)
                        || currentStatus == STATUS_ZOOM_IN) {
                    // 调用onDraw()方法绘制图片
                    scaledRatio = (float) (fingerDis / lastFingerDis);
                    // Ratios multiply: fingers going from 200 to 240 px apart give 1.2, so a total
                    // of 0.5 becomes 0.6.
                    totalRatio = totalRatio * scaledRatio;
                    // The ceiling is 40 times the fitted ratio; the floor is the ratio at which
                    // the source is exactly 400 px wide, for example 0.2 for a 2000 px source.
                    if (totalRatio > 40 * initRatio) {
                        totalRatio = 40 * initRatio;
                    }
                    // 图片缩小比例
                    // 图片缩放后不能小于400
                    else if (totalRatio < (400.0f / (sourceBitmap.getWidth() * 1.0f))) {
                        totalRatio = (400.0f / (sourceBitmap.getWidth() * 1.0f));
                    }
                    invalidate();
                    // The reference distance updates only when a zoom is applied, so past the
                    // ceiling further spreading keeps the old reference.
                    lastFingerDis = fingerDis;
                }
            }
            break;
        case MotionEvent.ACTION_POINTER_UP:
            // The lifting finger is still counted here, so 2 means one finger remains, and
            // resetting the last point keeps its next move from jumping.
            if (event.getPointerCount() == 2) {
                // 手指离开屏幕时将临时值还原
                lastXMove = -1;
                lastYMove = -1;
            }
            break;
        case MotionEvent.ACTION_UP:
            lastXMove = -1;
            lastYMove = -1;
            break;
        }
        // Returning true consumes every event, so later moves keep arriving.
        return true;
    }

    /**
     * 在onDraw()方法里主要使用这个函数
     * 
     * @param canvas
     */
    private void initBitmap(Canvas canvas) {
        if (sourceBitmap != null) {
            // The matrix is reset so the fit starts from the raw bitmap.
            matrix.reset();
            // 得到图片的宽，高
            int bitmapWidth = sourceBitmap.getWidth();
            int bitmapHeight = sourceBitmap.getHeight();
            // ==1 如果图片的宽或者高大于自定义控件，则必须对图片进行缩放===
            if (bitmapWidth > width || bitmapHeight > height) {
                float ratio = 0.0f;
                // The side with the smaller view-to-image ratio sets the ratio. For a 1080 x 1500
                // view and a 3000 x 2000 image, 0.36 < 0.75 gives ratio 0.36, a height of 720 and
                // translateY (1500 - 720) / 2 = 390.
                if (width / (bitmapWidth * 1.0f) < height / (bitmapHeight * 1.0f)) {
                    // 以宽度为标准进行比例缩放
                    ratio = width / (bitmapWidth * 1.0f);
                    // 以宽度进行缩放
                    matrix.postScale(ratio, ratio);
                    // 使图片在控件中垂直方向居中
                    float translateY = (height - (bitmapHeight * ratio)) / 2f;
                    matrix.postTranslate(0, translateY);
                    totalTranslateX = 0;
                    totalTranslateY = translateY;
                    initRatio = ratio;
                    totalRatio = ratio;
                } else {
                    // 以高度为标准进行比例缩放
                    ratio = height / (bitmapHeight * 1.0f);
                    matrix.postScale(ratio, ratio);
                    // 使图片在控件中水平方向居中
                    float translateX = (width - (bitmapWidth * ratio)) / 2f;
                    matrix.postTranslate(translateX, 0);
                    totalTranslateX = translateX;
                    totalTranslateY = 0;
                    initRatio = ratio;
                    totalRatio = ratio;
                }
                // 更新当前缩放比例
                currentBitmapWidth = bitmapWidth * initRatio;
                currentBitmapHeight = bitmapHeight * initRatio;

                // ==2 如果宽和高都小于自定义控件===
            } else {
                // A smaller image is centred at natural size: 400 x 300 in a 1080 x 1500 view
                // lands at 340, 600.
                float translateX = (width - sourceBitmap.getWidth()) / 2f;
                float translateY = (height - sourceBitmap.getHeight()) / 2f;
                matrix.postTranslate(translateX, translateY);
                totalTranslateX = translateX;
                totalTranslateY = translateY;
                initRatio = 1.0f;
                totalRatio = 1.0f;
                currentBitmapWidth = bitmapWidth;
                currentBitmapHeight = bitmapHeight;
            }

            // Draw order: the image first, then the white ring, then the overlay, so only the area
            // inside its hole stays uncovered.
            canvas.drawBitmap(sourceBitmap, matrix, null);
            // 添加遮罩部分
            canvas.drawCircle(width / 2, height / 2, 200, whileCirclePain);
            // ==绘制BB界面====
            canvas.drawBitmap(mbBitmap, 0, 0, null);
        }
    }

    /**
     * 对图片进行移动
     * 
     * @param canvas
     */
    private void move(Canvas canvas) {
        matrix.reset();
        // 根据移动的距离进行重绘图片
        matrix.postScale(totalRatio, totalRatio);
        matrix.postTranslate(totalTranslateX, totalTranslateY);

        // ===绘制图片====
        canvas.drawBitmap(sourceBitmap, matrix, null);
        canvas.drawCircle(width / 2, height / 2, 200, whileCirclePain);
        // ===绘制BB界面===
        canvas.drawBitmap(mbBitmap, 0, 0, null);
    }

    /**
     * 对图片进行缩放
     * 
     * @param canvas
     */
    private void zoom(Canvas canvas) {
        matrix.reset();
        // 将图片按总缩放比例进行缩放
        matrix.postScale(totalRatio, totalRatio);
        // stepRatio is this frame's growth relative to the size drawn last.
        float scaledWidth = sourceBitmap.getWidth() * totalRatio;
        float scaledHeight = sourceBitmap.getHeight() * totalRatio;
        float stepRatio = scaledWidth / currentBitmapWidth;
        float translateX = 0f;
        float translateY = 0f;
        // ===如果当前图片宽度小于屏幕宽度，则按屏幕中心的横坐标进行水平缩放===
        if (currentBitmapWidth < width) {
            // A narrower image stays centred: 800 px in a 1080 px view gives 140.
            translateX = (width - scaledWidth) / 2f;
            // ===如果当前图片宽度大于屏幕宽度，则按两指的中心点的横坐标进行水平缩放===
        } else {
            // Keeps the image point under the finger midpoint fixed: new = old x stepRatio +
            // midpoint x (1 - stepRatio). Old -100, midpoint 500 and ratio 1.2 give -120 - 100 =
            // -220, and that point still lands at 500.
            translateX = totalTranslateX * stepRatio + centerPointX
                    * (1 - stepRatio);
            // 进行边界检查，保证图片缩放后在水平方向上不会偏移出屏幕
            if (translateX > 0) {
                translateX = 0;
                // 使图片右边缘不离开控件
            } else if (width - translateX > scaledWidth) {
                translateX = width - scaledWidth;
            }
        }

        // 如果当前图片高度小于界面高度，则按界面中心的纵坐标进行垂直缩放
        if (currentBitmapHeight < height) {
            translateY = (height - scaledHeight) / 2f;
            // ===如果当前图片高度大于ClipImageView界面高度，则按两指的中心点的纵坐标进行垂直缩放===
        } else {
            translateY = totalTranslateY * stepRatio + centerPointY
                    * (1 - stepRatio);
            // 进行边界检查，使图片在缩放后，垂直方向上不会偏移出界面
            if (translateY > 0) {
                translateY = 0;
                // 使图片下边缘不离开控件
            } else if (height - translateY > scaledHeight) {
                translateY = height - scaledHeight;
            }
        }
        matrix.postTranslate(translateX, translateY);
        // Saved so later drags and zooms continue from this frame's offsets and size.
        totalTranslateX = translateX;
        totalTranslateY = translateY;
        currentBitmapWidth = scaledWidth;
        currentBitmapHeight = scaledHeight;
        // ======绘制图片~~~====
        canvas.drawBitmap(sourceBitmap, matrix, null);
        canvas.drawCircle(width / 2, height / 2, 200, whileCirclePain);
        // ===绘制BB界面===
        canvas.drawBitmap(mbBitmap, 0, 0, null);
    }

    /**
     * 计算两指之间的距离
     * 
     * @param event
     * @return
     */
    private double distanceBetweenFingers(MotionEvent event) {
        // Straight-line distance between the first two pointers; 300 and 400 px apart gives 500.
        float disX = Math.abs(event.getX(0) - event.getX(1));
        float disY = Math.abs(event.getY(0) - event.getY(1));
        return Math.sqrt(disX * disX + disY * disY);
    }

    /**
     * 计算两指之间中心点的坐标。
     * 
     * @param event
     */
    private void centerPointBetweenFingers(MotionEvent event) {
        float xPoint0 = event.getX(0);
        float yPoint0 = event.getY(0);
        float xPoint1 = event.getX(1);
        float yPoint1 = event.getY(1);
        // Midpoint of the two pointers, used as the fixed point when the image is wider than the
        // view.
        centerPointX = (xPoint0 + xPoint1) / 2;
        centerPointY = (yPoint0 + yPoint1) / 2;
    }

    /**
     * 初始化BB界面
     */
    private void initBbCanvas() {
        // Needs a non-zero width and height, since createBitmap throws IllegalArgumentException
        // for a zero size.
        mbBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        mbCanvas = new Canvas(mbBitmap);
        mbpaint = new Paint();
        mbpaint.setStyle(Paint.Style.FILL);
        mbpaint.setStrokeWidth(2);
        mbpaint.setAntiAlias(true);
        whileCirclePain = new Paint();
        whileCirclePain.setStyle(Paint.Style.STROKE);// 空心
        whileCirclePain.setColor(getResources().getColor(R.color.white));
        whileCirclePain.setStrokeWidth(4);
        whileCirclePain.setAntiAlias(true);
        // CLEAR first wipes the new bitmap, then the background colour fills it.
        mbpaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        mbCanvas.drawPaint(mbpaint);
        // 这句代码 一定要 再加。
        mbpaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        mbCanvas.drawColor(getResources().getColor(R.color.clipviewbg));
        // 绘制一个圆的镂空层~~~~
        mbCanvas.drawCircle(width / 2, height / 2, 200, mbpaint);
    }

    /**
     * 可以获取到剪裁后的图片
     * 
     * @return
     * 
     */
    public Bitmap getClipBitmap() {
        // 获取当前图片
        Bitmap newBitMap = null;
        // The scaled size uses the same totalRatio as the on-screen image, so view coordinates
        // minus the translation map one to one onto scaled pixels. Requires setBitmap first.
        Matrix newMatrix = new Matrix();
        int scaledWidth = Math.round(sourceBitmap.getWidth() * totalRatio);
        int scaledHeight = Math.round(sourceBitmap.getHeight() * totalRatio);
        // A side under 400 px cannot hold the crop, so null is returned with a short toast.
        if (scaledWidth < 400) {
            Toast toast = Toast.makeText(getContext(), "图片太小请放大", Toast.LENGTH_SHORT);
            toast.show();
            return null;
        } else if (scaledHeight < 400) {
            Toast toast = Toast.makeText(getContext(), "图片太小请放大", Toast.LENGTH_SHORT);
            toast.show();
            return null;
        }
        // Top-left of the crop square in the scaled image. Width 1080 and totalTranslateX -260 give
        // x = 340 + 260 = 600.
        int x = (width - 400) / 2 - (int) totalTranslateX;
        int y = (height - 400) / 2 - (int) totalTranslateY;
        // The square must end inside the scaled image on the right and bottom; x 600 needs a
        // scaled width of at least 1000.
        if ((x + 400) > scaledWidth) {
            Toast toast = Toast.makeText(getContext(), "裁剪区域超出边界", Toast.LENGTH_SHORT);
            toast.show();
            return null;
        } else if ((y + 400) > scaledHeight) {
            Toast toast = Toast.makeText(getContext(), "裁剪区域超出边界", Toast.LENGTH_SHORT);
            toast.show();
            return null;
        }

        // Dividing by the ratio maps back to source pixels: with ratio 0.5, x 600 becomes 1200,
        // and the 400 px square spans 800 source pixels.
        int srcX = (int) (x / totalRatio);
        int srcY = (int) (y / totalRatio);
        // Taking the minimum trims the span at the source edge when rounding would pass it.
        int srcWidth = Math.min(Math.round(400 / totalRatio), sourceBitmap.getWidth() - srcX);
        int srcHeight = Math.min(Math.round(400 / totalRatio), sourceBitmap.getHeight() - srcY);
        // Scaling by 400 divided by the span makes this crop about 400 px square at any zoom; 400
        // / 800 gives 0.5.
        newMatrix.postScale(400f / srcWidth, 400f / srcHeight);
        Bitmap b = Bitmap.createBitmap(sourceBitmap, srcX, srcY, srcWidth, srcHeight, newMatrix, true);
        newMatrix = new Matrix();
        // The second scale, to 25 percent, gives a final image of about 100 x 100 px.
        newMatrix.postScale(0.25f, 0.25f);// 缩小为25%
        newBitMap = Bitmap.createBitmap(b, 0, 0, b.getWidth(), b.getHeight(),
                newMatrix, true);
        return newBitMap;
    }
}
