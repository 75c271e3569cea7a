/*
 * Shows a rounded label in a corner or the center of a target view. It starts hidden. The first
 * show() takes effect only if the badge has no parent and the target sits in a ViewGroup. It then
 * puts a FrameLayout in the target's place, moves the target into it, and adds itself on top with
 * gravity from badgePosition. Later show() and hide() calls only change visibility, so
 * setBadgePosition after the first show() has no effect.
 */
package com.vellara.manage.myview.badger;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * 显示在目标视图一角的数字角标。第一次 show() 时把目标视图放进一个 FrameLayout，角标叠在上面
 */
public class BadgeView extends TextView {

    public static final int POSITION_TOP_LEFT = 1;
    public static final int POSITION_TOP_RIGHT = 2;
    public static final int POSITION_BOTTOM_LEFT = 3;
    public static final int POSITION_BOTTOM_RIGHT = 4;
    public static final int POSITION_CENTER = 5;

    private final View target;
    private int badgePosition = POSITION_TOP_RIGHT;
    private final GradientDrawable background = new GradientDrawable();

    public BadgeView(Context context, View target) {
        super(context);
        this.target = target;
        setTextColor(Color.WHITE);
        setGravity(Gravity.CENTER);
        // 4 dp of side padding; at a density of 2.0 this is 8 px.
        int pad = (int) (4 * getResources().getDisplayMetrics().density);
        setPadding(pad, 0, pad, 0);
        background.setCornerRadius(100);
        background.setColor(Color.RED);
        setBackground(background);
        setVisibility(GONE);
    }

    public void setBadgePosition(int position) {
        this.badgePosition = position;
    }

    public void setBadgeBackgroundColor(int color) {
        background.setColor(color);
    }

    public void show() {
        // After the first wrap the badge has a parent, so this block runs at most once. If the
        // target has no ViewGroup parent yet, nothing is wrapped and the badge is made visible
        // without being in any layout.
        if (getParent() == null && target.getParent() instanceof ViewGroup) {
            ViewGroup parent = (ViewGroup) target.getParent();
            int index = parent.indexOfChild(target);
            ViewGroup.LayoutParams lp = target.getLayoutParams();
            parent.removeView(target);
            FrameLayout container = new FrameLayout(getContext());
            // The container takes the target's old index and layout params, so sibling order and
            // the slot's sizing stay the same. Inside it, the target and the badge are both
            // wrap_content.
            parent.addView(container, index, lp);
            container.addView(target, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
            FrameLayout.LayoutParams blp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            switch (badgePosition) {
                case POSITION_TOP_LEFT:
                    blp.gravity = Gravity.LEFT | Gravity.TOP;
                    break;
                case POSITION_BOTTOM_LEFT:
                    blp.gravity = Gravity.LEFT | Gravity.BOTTOM;
                    break;
                case POSITION_BOTTOM_RIGHT:
                    blp.gravity = Gravity.RIGHT | Gravity.BOTTOM;
                    break;
                case POSITION_CENTER:
                    blp.gravity = Gravity.CENTER;
                    break;
                // Any unknown value falls back to top-right, the same as POSITION_TOP_RIGHT.
                default:
                    blp.gravity = Gravity.RIGHT | Gravity.TOP;
            }
            container.addView(this, blp);
        }
        setVisibility(VISIBLE);
    }

    public void hide() {
        setVisibility(GONE);
    }
}
