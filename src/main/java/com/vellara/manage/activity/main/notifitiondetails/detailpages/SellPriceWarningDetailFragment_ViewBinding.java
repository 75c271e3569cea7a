/*
 * Butter Knife binding for SellPriceWarningDetailFragment: the constructor assigns the six header
 * text views from source by id. unbind detaches target and nulls the same six fields, and throws
 * if called a second time.
 */
package com.vellara.manage.activity.main.notifitiondetails.detailpages;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.vellara.manage.R;

public class SellPriceWarningDetailFragment_ViewBinding implements Unbinder {
  private SellPriceWarningDetailFragment target;

  @UiThread
  public SellPriceWarningDetailFragment_ViewBinding(SellPriceWarningDetailFragment target,
      View source) {
    this.target = target;

    // The field djhTv is bound to R.id.djh. Every lookup is required and checked as a TextView, so
    // each id must exist in the header layout with that type.
    target.djhTv = Utils.findRequiredViewAsType(source, R.id.djh, "field 'djhTv'", TextView.class);
    target.xsck = Utils.findRequiredViewAsType(source, R.id.xsck, "field 'xsck'", TextView.class);
    target.xsrq = Utils.findRequiredViewAsType(source, R.id.xsrq, "field 'xsrq'", TextView.class);
    target.yyy = Utils.findRequiredViewAsType(source, R.id.yyy, "field 'yyy'", TextView.class);
    target.khmc = Utils.findRequiredViewAsType(source, R.id.khmc, "field 'khmc'", TextView.class);
    target.zdr = Utils.findRequiredViewAsType(source, R.id.zdr, "field 'zdr'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SellPriceWarningDetailFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.djhTv = null;
    target.xsck = null;
    target.xsrq = null;
    target.yyy = null;
    target.khmc = null;
    target.zdr = null;
  }
}
