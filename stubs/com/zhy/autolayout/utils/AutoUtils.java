// Replacement for zhy AutoLayout: rescales a view's fixed sizes from the design size to the screen.
package com.zhy.autolayout.utils;

import android.view.View;
import android.view.ViewGroup;

import com.zhy.autolayout.config.AutoLayoutConifg;

public class AutoUtils {

    /** Scales the fixed width and height of the view's LayoutParams; a no-op when no design size is set. */
    public static void autoSize(View view) {
        AutoLayoutConifg config = AutoLayoutConifg.getInstance();
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp == null || config.getDesignWidth() == 0 || config.getDesignHeight() == 0) return;
        if (lp.width > 0) lp.width = lp.width * config.getScreenWidth() / config.getDesignWidth();
        if (lp.height > 0) lp.height = lp.height * config.getScreenHeight() / config.getDesignHeight();
        view.setLayoutParams(lp);
    }
}
