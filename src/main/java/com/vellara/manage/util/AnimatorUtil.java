/*
 * Collects view animations for showing, hiding, rotating and expanding views. The ViewCompat
 * helpers all run for 300 ms with one shared interpolator. rotate180 and packUp keep their toggle
 * state in view tags. The pull helpers animate the layout height through createDropAnimator and
 * switch visibility between VISIBLE and GONE.
 */
package com.vellara.manage.util;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPropertyAnimatorListener;
import android.support.v4.view.animation.LinearOutSlowInInterpolator;
import android.view.View;
import android.view.ViewGroup;

import com.vellara.manage.R;

/**
 * 动画相关的
 */

public class AnimatorUtil {
    /**
     * One LinearOutSlowIn interpolator instance is shared by every ViewCompat animation here.
     */
    public static final LinearOutSlowInInterpolator FAST_OUT_SLOW_IN_INTERPOLATOR = new LinearOutSlowInInterpolator();


    /**
     * 视图缩放
     *
     * @param view                           需要缩放的视图
     * @param viewPropertyAnimatorListener   监听对象
     */
    public static void scaleShow(View view, ViewPropertyAnimatorListener viewPropertyAnimatorListener) {
        // The view is made visible first because scaleHide leaves it VISIBLE but at zero scale and
        // alpha.
        view.setVisibility(View.VISIBLE);
        // The view returns to its original position, while scaleHide moves it up by its own
        // height.
        ViewCompat.animate(view).scaleX(1.0f).scaleY(1.0f).alpha(1.0f).translationX(0).translationY(0).setDuration(300).setListener(viewPropertyAnimatorListener).setInterpolator(FAST_OUT_SLOW_IN_INTERPOLATOR).start();
    }

    public static void scaleHide(View view, ViewPropertyAnimatorListener viewPropertyAnimatorListener) {
        ViewCompat.animate(view).scaleX(0.0f).scaleY(0.0f).alpha(0.0f).translationX(0).translationY(-view.getHeight()).setDuration(300).setInterpolator(FAST_OUT_SLOW_IN_INTERPOLATOR).setListener(viewPropertyAnimatorListener).start();
    }


    public static void rotate180(View view, ViewPropertyAnimatorListener viewPropertyAnimatorListener) {
        // The tag holds whether the last call rotated forward; with no tag the first call adds 180
        // degrees and the next subtracts them, so repeated calls alternate.
        boolean rotated = view.getTag(R.id.rotate_id) == null ? false : (boolean) view.getTag(R.id.rotate_id);
        ViewCompat.animate(view).rotationBy(rotated ? -180f : 180f).setDuration(300).setInterpolator(FAST_OUT_SLOW_IN_INTERPOLATOR).setListener(viewPropertyAnimatorListener).start();
        view.setTag(R.id.rotate_id, !rotated);
    }

    public static void packUp(View view, ViewPropertyAnimatorListener viewPropertyAnimatorListener) {
        // The toggle is stored under packup_id: the first call (no tag) animates to full alpha and
        // height and stores true, and the next animates to zero and stores false.
        boolean isPackup = view.getTag(R.id.packup_id) == null ? false : (boolean) view.getTag(R.id.packup_id);
        boolean fPackUp = isPackup;
        // The default listener is used only when the caller passes null; a caller's listener must
        // handle visibility itself, since this method sets GONE only through the default.
        viewPropertyAnimatorListener = viewPropertyAnimatorListener != null ? viewPropertyAnimatorListener : new ViewPropertyAnimatorListener() {
            @Override
            public void onAnimationStart(View view) {
                if (!fPackUp)
                    view.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(View view) {
                view.setVisibility(fPackUp ? View.GONE : View.VISIBLE);
            }

            @Override
            public void onAnimationCancel(View view) {

            }
        };
        ViewCompat.animate(view).alpha(isPackup ? 0f : 1f).scaleX(1f).scaleY(isPackup ? 0f : 1f).setDuration(300).setInterpolator(FAST_OUT_SLOW_IN_INTERPOLATOR).setListener(viewPropertyAnimatorListener).start();
        view.setTag(R.id.packup_id, !isPackup);
    }

    /**
     * 展开或收起视图的动画
     *
     * @param view
     * @param mRightMenuWidths 展开后的高度
     */
    public static void pullAnimator(View view, int mRightMenuWidths) {
        // An INVISIBLE view matches neither branch and is left unchanged.
        if (view.getVisibility() == View.VISIBLE) {
            //是拉开状态
            pullUpClose(view);
        } else if (view.getVisibility() == View.GONE) {
            pullDownOpen(view, mRightMenuWidths);
        }
    }

    public static void pullDownOpen(View view, int mRightMenuWidths) {
        view.setVisibility(View.VISIBLE);
        ValueAnimator mAnimator = createDropAnimator(view, 0, mRightMenuWidths);
        mAnimator.start();
    }

    public static void pullUpClose(final View view) {
        // The animation starts from the current laid-out height, so a view not yet measured has
        // height 0 and turns GONE without a visible animation.
        int origHeight = view.getHeight();

        ValueAnimator mAnimator = createDropAnimator(view, origHeight, 0);
        mAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The layout height is left at 0, so the next pullDownOpen also grows from 0.
                view.setVisibility(View.GONE);
            }
        });
        mAnimator.start();
    }

    private static ValueAnimator createDropAnimator(final View v, int start, int end) {
        ValueAnimator animator = ValueAnimator.ofInt(start, end);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {

                // Each frame writes the animated height into the layout params and sets them back
                // to request a new layout; the view must already have layout params.
                int value = (int) valueAnimator.getAnimatedValue();
                ViewGroup.LayoutParams layoutParams = v.getLayoutParams();
                layoutParams.height = value;
                v.setLayoutParams(layoutParams);
            }
        });
        return animator;
    }

    public static void startRoateAnim(View v, boolean isExpand) {
        // The angles are absolute: isExpand true turns from 0 to 180 degrees and false from 180
        // back to 0, regardless of the current rotation.
        startPropertyAnim(v, isExpand ? 0f : 180f, !isExpand ? 0f : 180f);
    }


    private static void startPropertyAnim(View v, float fromDegree, float rotationDegree) {
        ObjectAnimator anim = ObjectAnimator.ofFloat(v, "rotation", fromDegree, rotationDegree);
        anim.setDuration(300);
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (Float) animation.getAnimatedValue();
            }
        });
        anim.start();
    }

}
