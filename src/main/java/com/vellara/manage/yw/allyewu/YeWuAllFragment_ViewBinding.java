/*
 * Binds YeWuAllFragment's four view fields to views looked up by id under a source view, then
 * clears them on unbind. Each id is required, and the three grids are cast to MyGridView. unbind
 * may run only once.
 */
package com.vellara.manage.yw.allyewu;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.vellara.manage.R;
import com.vellara.manage.myview.MyGridView;

public class YeWuAllFragment_ViewBinding implements Unbinder {
    private YeWuAllFragment target;

    @UiThread
    public YeWuAllFragment_ViewBinding(YeWuAllFragment target, View source) {
        this.target = target;

        target.jc_list = Utils.findRequiredViewAsType(source, R.id.jc_list, "field 'jc_list'", MyGridView.class);
        target.view2 = Utils.findRequiredView(source, R.id.view2, "field 'view2'");
        target.ywzh_list = Utils.findRequiredViewAsType(source, R.id.ywzh_list, "field 'ywzh_list'", MyGridView.class);
        target.yw_list = Utils.findRequiredViewAsType(source, R.id.yw_list, "field 'yw_list'", MyGridView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        YeWuAllFragment target = this.target;
        // target doubles as the bound flag: null means unbind already ran, so a repeated call
        // fails fast instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.jc_list = null;
        target.view2 = null;
        target.ywzh_list = null;
        target.yw_list = null;
    }
}
