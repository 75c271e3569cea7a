// Replacement for the yzs base library: the pull-to-refresh layout around the list of the list bases.
package com.yzs.yzsbaseactivitylib.view;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;

public class CusRefreshLayout extends SwipeRefreshLayout {

    public CusRefreshLayout(Context context) {
        super(context);
    }

    public CusRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
