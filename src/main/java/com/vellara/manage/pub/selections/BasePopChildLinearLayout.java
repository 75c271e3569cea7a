/*
 * A vertical LinearLayout that fills its parent and stacks added children at full width and their
 * own height.
 */
package com.vellara.manage.pub.selections;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public class BasePopChildLinearLayout extends LinearLayout {
    public BasePopChildLinearLayout(Context context) {
        this(context, null);
    }

    public BasePopChildLinearLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Every constructor ends here. The layout params are set to MATCH_PARENT in both directions
     * and the orientation is forced to vertical, whatever the attributes say.
     */
    public BasePopChildLinearLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setOrientation(LinearLayout.VERTICAL);
    }

    /**
     * Each child gets MATCH_PARENT width and WRAP_CONTENT height, so rows stretch across and stack
     * from top to bottom.
     */
    public void addChildView(View v){
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        addView(v, params);

    }
}
