/*
 * Helpers that load a URL or resource into an ImageView with Glide. They offer a fixed size with
 * centre crop, a fit-width mode, and circular or rounded-corner images. The round variants all go
 * through loadRounded, which centre-crops the bitmap and wraps it in a RoundedBitmapDrawable
 * before showing it.
 */
package com.vellara.manage.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.widget.ImageView;

import com.bumptech.glide.BitmapTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;

/**
 * Glide 图片加载
 */
public class GlideUtils {

    /** 按给定宽高加载 */
    public static void loadImageViewSize(Context context, String url, int width, int height, ImageView imageView) {
        // override sets the size to decode at, and centerCrop then fills that whole box, cutting
        // off the overflow.
        Glide.with(context).load(url).override(width, height).centerCrop().into(imageView);
    }

    /** 按控件宽度等比显示 */
    public static void loadImageFitWidth(Context context, String url, ImageView imageView) {
        // With adjustViewBounds on, the view's height follows the image's aspect ratio once
        // fitCenter has scaled it to the width.
        imageView.setAdjustViewBounds(true);
        Glide.with(context).load(url).fitCenter().into(imageView);
    }

    /** 圆形图片 */
    public static void loadCircleImageView(Context context, String url, ImageView imageView) {
        // asBitmap is needed because loadRounded's target receives a Bitmap to wrap.
        loadRounded(Glide.with(context).load(url).asBitmap(), 0, true, imageView);
    }

    public static void loadCircleImageView(Context context, int resId, ImageView imageView) {
        loadRounded(Glide.with(context).load(resId).asBitmap(), 0, true, imageView);
    }

    /** 圆角图片，radius 为像素 */
    public static void loadRoundWithRadiusImageView(Context context, String url, int radius, ImageView imageView) {
        loadRounded(Glide.with(context).load(url).asBitmap(), radius, false, imageView);
    }

    /**
     * Crops to centre first, then does the rounding in setResource instead of leaving the plain
     * bitmap that BitmapImageViewTarget would set.
     */
    private static void loadRounded(BitmapTypeRequest<?> request, final int radius, final boolean circular, final ImageView imageView) {
        request.centerCrop().into(new BitmapImageViewTarget(imageView) {
            @Override
            protected void setResource(Bitmap resource) {
                RoundedBitmapDrawable drawable = RoundedBitmapDrawableFactory.create(imageView.getResources(), resource);
                if (circular) {
                    // In circular mode the radius argument is ignored; callers pass 0.
                    drawable.setCircular(true);
                } else {
                    drawable.setCornerRadius(radius);
                }
                imageView.setImageDrawable(drawable);
            }
        });
    }
}
