/*
 * Butter Knife view binding for FeePaymentsDetailFragment: the constructor looks up thirteen views
 * in source by resource id and assigns them to the fragment's fields, and unbind clears those same
 * fields. The binding holds the fragment in target between the two calls, and unbind may be called
 * only once.
 */
package com.vellara.manage.activity.main.notifitiondetails.detailpages;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.daimajia.swipe.SwipeLayout;
import com.vellara.manage.R;
import com.vellara.manage.myview.LineItemTitleLineRightView;
import com.vellara.manage.myview.LineItemTitleLineView;

public class FeePaymentsDetailFragment_ViewBinding implements Unbinder {
  private FeePaymentsDetailFragment target;

  @UiThread
  public FeePaymentsDetailFragment_ViewBinding(FeePaymentsDetailFragment target, View source) {
    this.target = target;

    target.shenheTv = Utils.findRequiredViewAsType(source, R.id.shenheTv, "field 'shenheTv'", TextView.class);
    target.djhLine = Utils.findRequiredViewAsType(source, R.id.djh, "field 'djhLine'", LineItemTitleLineView.class);
    target.date = Utils.findRequiredViewAsType(source, R.id.date, "field 'date'", LineItemTitleLineRightView.class);
    target.gs = Utils.findRequiredViewAsType(source, R.id.gs, "field 'gs'", TextView.class);
    target.zh = Utils.findRequiredViewAsType(source, R.id.zh, "field 'zh'", TextView.class);
    target.km = Utils.findRequiredViewAsType(source, R.id.km, "field 'km'", TextView.class);
    target.lxTv = Utils.findRequiredViewAsType(source, R.id.lx, "field 'lxTv'", TextView.class);
    target.je = Utils.findRequiredViewAsType(source, R.id.je, "field 'je'", TextView.class);
    target.zdr = Utils.findRequiredViewAsType(source, R.id.zdr, "field 'zdr'", TextView.class);
    target.shr = Utils.findRequiredViewAsType(source, R.id.shr, "field 'shr'", TextView.class);
    target.bz = Utils.findRequiredViewAsType(source, R.id.bz, "field 'bz'", TextView.class);
    target.swipeLayout = Utils.findRequiredViewAsType(source, R.id.swipe_layout, "field 'swipeLayout'", SwipeLayout.class);
    target.shenhe = Utils.findRequiredViewAsType(source, R.id.shenhe, "field 'shenhe'", CheckBox.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FeePaymentsDetailFragment target = this.target;
    // target is nulled before the fields are cleared, so a second unbind reaches this check and
    // throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.shenheTv = null;
    target.djhLine = null;
    target.date = null;
    target.gs = null;
    target.zh = null;
    target.km = null;
    target.lxTv = null;
    target.je = null;
    target.zdr = null;
    target.shr = null;
    target.bz = null;
    target.swipeLayout = null;
    target.shenhe = null;
  }
}
