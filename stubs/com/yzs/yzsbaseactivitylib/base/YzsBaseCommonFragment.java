// Replacement for the yzs base library: the base of every page fragment: reads its arguments, builds its page (under a toolbar when asked), runs the init hooks, and takes EventBus events when asked.
package com.yzs.yzsbaseactivitylib.base;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vellara.manage.R;
import com.yzs.yzsbaseactivitylib.entity.BaseEventBusBean;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import me.yokeyword.fragmentation.SupportFragment;

public abstract class YzsBaseCommonFragment extends SupportFragment {

    protected View rootView;
    protected Toolbar toolbar;
    protected TextView tv_rightTitle;
    protected ImageView iv_rightTitle;
    /** When set, the toolbar title shrinks its text to stay on one line. */
    public boolean isNeedAutoSize;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        getBundleExtras(args != null ? args : new Bundle());
        if (openEventBus() && !EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View content = inflater.inflate(getLayoutRes(), container, false);
        boolean withToolbar = showToolBar() && getToolBarResId() > 0;
        if (withToolbar) {
            LinearLayout page = new LinearLayout(getContext());
            page.setOrientation(LinearLayout.VERTICAL);
            inflater.inflate(getToolBarResId(), page, true);
            page.addView(content, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
            rootView = page;
            toolbar = (Toolbar) page.findViewById(R.id.toolbar);
            tv_rightTitle = (TextView) page.findViewById(R.id.tv_rightTitle);
            iv_rightTitle = (ImageView) page.findViewById(R.id.iv_rightTitle);
        } else {
            rootView = content;
        }
        initMvp();
        initView(rootView);
        afterInitView();
        initToolBar();
        initLogic();
        if (toolbar != null && isNeedAutoSize) autoSizeTitle();
        immersionInit();
        return rootView;
    }

    void initMvp() {
    }

    void afterInitView() {
    }

    protected abstract int getLayoutRes();

    protected abstract void getBundleExtras(Bundle extras);

    protected void initView(View view) {
    }

    protected abstract void initLogic();

    protected abstract void immersionInit();

    public boolean showToolBar() {
        return false;
    }

    public int getToolBarResId() {
        return R.layout.layout_common_toolbar;
    }

    public Toolbar getToolbar() {
        return toolbar;
    }

    /** Called once the toolbar is in place, before initLogic. */
    public void initToolBar() {
    }

    /** Shrinks the toolbar title's text, once laid out, until it fits its width. */
    private void autoSizeTitle() {
        toolbar.post(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < toolbar.getChildCount(); i++) {
                    View child = toolbar.getChildAt(i);
                    if (!(child instanceof TextView) || child == tv_rightTitle) continue;
                    TextView title = (TextView) child;
                    float min = 10 * getResources().getDisplayMetrics().scaledDensity;
                    float textWidth = title.getPaint().measureText(title.getText().toString());
                    if (title.getWidth() > 0 && textWidth > title.getWidth()) {
                        title.setTextSize(TypedValue.COMPLEX_UNIT_PX, Math.max(min, title.getTextSize() * title.getWidth() / textWidth));
                    }
                }
            }
        });
    }

    /** Shows text at the right of the toolbar; a tap on it calls listener. */
    public void setRightTitle(String text, View.OnClickListener listener) {
        if (tv_rightTitle == null) return;
        tv_rightTitle.setText(text);
        tv_rightTitle.setVisibility(View.VISIBLE);
        tv_rightTitle.setOnClickListener(listener);
    }

    public void setRightColor(String color) {
        if (tv_rightTitle != null) tv_rightTitle.setTextColor(Color.parseColor(color));
    }

    /** Shows an image at the right of the toolbar; a tap on it calls listener. */
    public void setRightImage(int resId, View.OnClickListener listener) {
        if (iv_rightTitle == null) return;
        iv_rightTitle.setImageResource(resId);
        iv_rightTitle.setVisibility(View.VISIBLE);
        iv_rightTitle.setOnClickListener(listener);
    }

    public void setRightScale(float scale) {
        if (iv_rightTitle == null) return;
        iv_rightTitle.setScaleX(scale);
        iv_rightTitle.setScaleY(scale);
    }

    public boolean openEventBus() {
        return false;
    }

    protected void EventBean(BaseEventBusBean event) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(BaseEventBusBean event) {
        if (event != null) EventBean(event);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) EventBus.getDefault().unregister(this);
    }
}
