/*
 * Supplies images to Html text shown in one TextView. Each source URL gets an empty placeholder
 * drawable at once, and Glide fills it in later. When the bitmap arrives, it is shrunk to fit the
 * TextView's inner width if it is wider. The placeholder and the inner drawable get the same
 * bounds. The TextView's text is then set again so the layout picks up the new size.
 */
package com.vellara.manage.thread;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

/**
 * 富文本中的网络图片：先占位，下载完成后按文字区宽度显示并刷新 TextView
 */
public class MyHtmlHttpImageGetter implements Html.ImageGetter {

    private final TextView textView;

    public MyHtmlHttpImageGetter(TextView textView) {
        this.textView = textView;
    }

    @Override
    public Drawable getDrawable(String source) {
        final UrlDrawable urlDrawable = new UrlDrawable();
        Glide.with(textView.getContext()).load(source).asBitmap().into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                int width = resource.getWidth();
                int height = resource.getHeight();
                int maxWidth = textView.getWidth() - textView.getPaddingLeft() - textView.getPaddingRight();
                // The image is only shrunk, never enlarged. Before layout the inner width is 0 or
                // less, so the bitmap keeps its own size. Example: a 1200x800 image with 600 px of
                // inner width becomes 600x400; the multiply comes before the divide so integer
                // division keeps the ratio.
                if (maxWidth > 0 && width > maxWidth) {
                    height = height * maxWidth / width;
                    width = maxWidth;
                }
                urlDrawable.drawable = new BitmapDrawable(textView.getResources(), resource);
                urlDrawable.drawable.setBounds(0, 0, width, height);
                // Html measured the placeholder when it was returned with empty bounds, so the
                // outer bounds must also change for the line to get taller.
                urlDrawable.setBounds(0, 0, width, height);
                // Setting the same text again makes the TextView measure its spans again, so the
                // new bounds take effect.
                textView.setText(textView.getText());
            }
        });
        return urlDrawable;
    }

    /**
     * The placeholder handed back to Html draws nothing until onResourceReady sets the inner
     * drawable, and then draws only that.
     */
    static class UrlDrawable extends BitmapDrawable {
        Drawable drawable;

        @Override
        public void draw(Canvas canvas) {
            if (drawable != null) {
                drawable.draw(canvas);
            }
        }
    }
}
