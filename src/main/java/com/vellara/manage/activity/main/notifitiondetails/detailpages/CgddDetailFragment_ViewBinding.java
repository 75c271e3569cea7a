package com.vellara.manage.activity.main.notifitiondetails.detailpages;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.vellara.manage.R;

public class CgddDetailFragment_ViewBinding implements Unbinder {
  private CgddDetailFragment target;

  @UiThread
  public CgddDetailFragment_ViewBinding(CgddDetailFragment target, View source) {
    this.target = target;

    target.headerContent = Utils.findRequiredViewAsType(source, R.id.headerContent, "field 'headerContent'", TextView.class);
    target.date = Utils.findRequiredViewAsType(source, R.id.date, "field 'date'", TextView.class);
    target.zdr = Utils.findRequiredViewAsType(source, R.id.zdr, "field 'zdr'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CgddDetailFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.headerContent = null;
    target.date = null;
    target.zdr = null;
  }
}
