/*
 * An xUtils bitmap callback that shows a loaded person photo as a circle instead of the plain
 * bitmap.
 */
package com.vellara.manage.util;

import android.graphics.Bitmap;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.widget.ImageView;

import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;

/**
 * 人员头像加载完成后显示为圆形
 */
public class PersonPhotoBitmapLoadCallBack extends BitmapLoadCallBack<ImageView> {

    @Override
    public void onLoadCompleted(ImageView container, String uri, Bitmap bitmap) {
        // setCircular clips the bitmap to a circle whose diameter is its shorter side.
        RoundedBitmapDrawable drawable = RoundedBitmapDrawableFactory.create(container.getResources(), bitmap);
        drawable.setCircular(true);
        container.setImageDrawable(drawable);
    }

    @Override
    public void onLoadFailed(ImageView container, String uri) {
        // 加载失败时保留原来的图片
    }
}
