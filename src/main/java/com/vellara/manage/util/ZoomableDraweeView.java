/*
 * An ImageView subclass used for the upgrade picture. It adds no behaviour of its own; its three
 * constructors let it be created in code or inflated from XML.
 */
package com.vellara.manage.util;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 显示升级说明大图的 ImageView
 */
public class ZoomableDraweeView extends ImageView {

    public ZoomableDraweeView(Context context) {
        super(context);
    }

    public ZoomableDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ZoomableDraweeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
