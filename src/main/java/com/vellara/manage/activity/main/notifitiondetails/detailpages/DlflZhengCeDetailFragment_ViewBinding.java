package com.vellara.manage.activity.main.notifitiondetails.detailpages;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.vellara.manage.R;

public class DlflZhengCeDetailFragment_ViewBinding implements Unbinder {
  private DlflZhengCeDetailFragment target;

  @UiThread
  public DlflZhengCeDetailFragment_ViewBinding(DlflZhengCeDetailFragment target, View source) {
    this.target = target;

    target.headerContent = Utils.findRequiredViewAsType(source, R.id.headerContent, "field 'headerContent'", TextView.class);
    target.lx = Utils.findRequiredViewAsType(source, R.id.lx, "field 'lx'", TextView.class);
    target.pp = Utils.findRequiredViewAsType(source, R.id.pp, "field 'pp'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DlflZhengCeDetailFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.headerContent = null;
    target.lx = null;
    target.pp = null;
  }
}
