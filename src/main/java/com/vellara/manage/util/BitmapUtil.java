/*
 * Draws small images for avatars and markers. One method paints a filled circle with up to two
 * characters of a name centred in white. The other builds an oval drawable of a given colour,
 * sized from dp to pixels, with its bounds already set.
 */
package com.vellara.manage.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;

import com.work.utils.DensityUtil;

public class BitmapUtil {

    /** 没有头像时，用名字末两个字画一个圆形头像 */
    public static Bitmap createDeaultBitmap(int size, String name) {
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.parseColor("#3F9FE0"));
        canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
        // Only the last two characters are kept: "Alexander" becomes "er", a one-character name is
        // drawn as it is, and null draws nothing.
        String text = name == null ? "" : name.length() > 2 ? name.substring(name.length() - 2) : name;
        paint.setColor(Color.WHITE);
        // The text height is a third of the circle's diameter.
        paint.setTextSize(size / 3f);
        paint.setTextAlign(Paint.Align.CENTER);
        Paint.FontMetrics fm = paint.getFontMetrics();
        // The ascent is negative, so subtracting the average of ascent and descent moves the
        // baseline down until the glyphs are centred vertically.
        canvas.drawText(text, size / 2f, size / 2f - (fm.ascent + fm.descent) / 2, paint);
        return bitmap;
    }

    /** 给定颜色的圆点，size 为 dp，已设好边界 */
    public static Drawable createCircleBitmap(float size, String color, Context context) {
        int px = DensityUtil.dip2px(context, size);
        ShapeDrawable drawable = new ShapeDrawable(new OvalShape());
        drawable.getPaint().setColor(Color.parseColor(color));
        drawable.setIntrinsicWidth(px);
        drawable.setIntrinsicHeight(px);
        // Bounds and intrinsic size are both set to the same pixel size, so callers can draw it
        // without sizing it first.
        drawable.setBounds(0, 0, px, px);
        return drawable;
    }
}
