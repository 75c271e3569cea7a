/*
 * Single-fragment screen whose root is a new MiGroupFragment, with layout and back handling
 * inherited from BaseFragmentActivity.
 */
package com.vellara.manage.mi;

import com.vellara.manage.base.BaseFragmentActivity;

import me.yokeyword.fragmentation.SupportFragment;

/**
 * 新聊天消息通知打开的会话界面
 */
public class MiConverActivity extends BaseFragmentActivity {

    @Override
    public SupportFragment setFragment() {
        return new MiGroupFragment();
    }
}
