/*
 * ButterKnife binding: the constructor looks up the two warehouse pickers and the bottom bar by id
 * and assigns them to the fragment. unbind nulls them again.
 */
package com.vellara.manage.yw.move_out;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.vellara.manage.R;
import com.vellara.manage.myview.components.PickerCangKuView;
import com.vellara.manage.myview.components.SellAboutBottomView;

public class MoveOutFragment_ViewBinding implements Unbinder {
    private MoveOutFragment target;

    @UiThread
    public MoveOutFragment_ViewBinding(MoveOutFragment target, View source) {
        this.target = target;

        target.dcCk = Utils.findRequiredViewAsType(source, R.id.dcCk, "field 'dcCk'", PickerCangKuView.class);
        target.drCk = Utils.findRequiredViewAsType(source, R.id.drCk, "field 'drCk'", PickerCangKuView.class);
        target.bottomLayoutId = Utils.findRequiredViewAsType(source, R.id.bottomLayoutId, "field 'bottomLayoutId'", SellAboutBottomView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        MoveOutFragment target = this.target;
        // Only the first unbind succeeds, because target is cleared right after this check.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.dcCk = null;
        target.drCk = null;
        target.bottomLayoutId = null;
    }
}
