/*
 * Gives LinearLayouts a press highlight. A touch listener swaps the background to the bgColor1
 * resource on finger down, and on up, move or outside events puts back the background captured
 * when the listener was installed. The batch method applies this to every LinearLayout that is a
 * direct child of a given ViewGroup.
 */
package com.vellara.manage.util;

import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.vellara.manage.R;

public class MyEffect {
    /**
     * LinearLayout点击变色事件
     *
     * @param control 需要点击变色的控件
     */
    public static void LinearLayoutClickEffect(final LinearLayout control) {
        // Captured once at install time, so on release this background replaces any background set
        // on the control afterwards.
        final Drawable bak;
        bak = control.getBackground();
        control.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    // setBackground exists only from API 16 (JELLY_BEAN), so older versions use
                    // setBackgroundDrawable.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
                        control.setBackgroundDrawable(control.getContext().getResources().getDrawable(R.color.bgColor1));
                    else
                        control.setBackground(control.getContext().getResources().getDrawable(R.color.bgColor1));
                }
                if (motionEvent.getAction() == MotionEvent.ACTION_UP || motionEvent.getAction() == MotionEvent.ACTION_MOVE || motionEvent.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                        control.setBackgroundDrawable(bak);
                    } else
                        control.setBackground(bak);
                }
                // Returning false leaves the event unconsumed, so the view's own click handling
                // still runs.
                return false;
            }
        });
    }

    /**
     * 批量LinearLayout点击变色事件
     *
     * @param fragmentView 其直接子控件中的LinearLayout会加上点击变色效果
     */
    public static void BatchLinearLayoutClickEffect(ViewGroup fragmentView) {
        int count = fragmentView.getChildCount();
        // Only direct children are checked; LinearLayouts nested deeper get no effect.
        for (int j = 0; j < count; j++) {
            View view = fragmentView.getChildAt(j);
            if (view instanceof LinearLayout) {
                LinearLayoutClickEffect((LinearLayout) view);
            }
        }
    }
}
