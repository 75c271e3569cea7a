/*
 * Entrance animation for list rows, passed to the adapter's openLoadAnimation by the list
 * fragments. Each row fades in while sliding up from a small downward offset into place.
 */
package com.vellara.manage.base;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.View;

import com.chad.library.adapter.base.animation.BaseAnimation;
import com.work.utils.DensityUtil;

public class MyScaleInAnimation implements BaseAnimation {
    private static final float DEFAULT_SCALE_FROM = 0.9f;
    private final float mFrom;
    private Context context;
    private float translationY = 0f;

    public MyScaleInAnimation(Context context, float from) {
        this.context = context;
        mFrom = from;
        // The offset is computed once per instance from 15 through DensityUtil.dip2px and reused
        // for every row.
        translationY = DensityUtil.dip2px(context, 15);
    }

    public MyScaleInAnimation(Context context) {
        this(context, DEFAULT_SCALE_FROM);
    }

    @Override
    public Animator[] getAnimators(View view) {
        // Alpha runs from 0.3 to 1 and translationY from the offset to 0; the variable names do
        // not match the properties.
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(view, "alpha", 0.3f, 1f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(view, "translationY", translationY, 0f);
        // Both animators are returned together for the adapter to run on the row.
        return new ObjectAnimator[]{scaleX, scaleY};
    }
}
