// Replacement for the yzs base library: the base activity: reads its extras, shows its layout (under the common toolbar when asked), and takes EventBus events when asked.
package com.yzs.yzsbaseactivitylib.base;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.vellara.manage.R;
import com.yzs.yzsbaseactivitylib.entity.BaseEventBusBean;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import me.yokeyword.fragmentation.SupportActivity;

public abstract class YzsBaseMvpActivity extends SupportActivity {
    protected Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        Bundle extras = getIntent().getExtras();
        getBundleExtras(extras != null ? extras : new Bundle());
        if (openEventBus()) EventBus.getDefault().register(this);
        View content = LayoutInflater.from(this).inflate(getContentViewResId(), null);
        if (showToolBar()) {
            LinearLayout page = new LinearLayout(this);
            page.setOrientation(LinearLayout.VERTICAL);
            LayoutInflater.from(this).inflate(R.layout.layout_common_toolbar, page, true);
            page.addView(content, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
            content = page;
        }
        setContentView(content);
        initImmersion();
        initPresenter();
        initView();
    }

    public abstract int getContentViewResId();

    public abstract void initView();

    public abstract boolean openEventBus();

    public abstract boolean showToolBar();

    protected abstract void getBundleExtras(Bundle extras);

    protected abstract void EventBean(BaseEventBusBean event);

    public abstract void initPresenter();

    public abstract void initImmersion();

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(BaseEventBusBean event) {
        if (event != null) EventBean(event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) EventBus.getDefault().unregister(this);
    }
}
