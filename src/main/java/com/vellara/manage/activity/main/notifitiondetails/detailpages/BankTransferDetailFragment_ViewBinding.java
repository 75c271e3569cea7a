/*
 * Connects the annotated fields of BankTransferDetailFragment to views in the layout and later
 * releases them. The constructor assigns each field from the source view, and unbind drops the
 * target reference before it nulls the same fields.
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

public class BankTransferDetailFragment_ViewBinding implements Unbinder {
  private BankTransferDetailFragment target;

  @UiThread
  public BankTransferDetailFragment_ViewBinding(BankTransferDetailFragment target, View source) {
    this.target = target;

    target.djhTv = Utils.findRequiredViewAsType(source, R.id.djh, "field 'djhTv'", TextView.class);
    target.date = Utils.findRequiredViewAsType(source, R.id.date, "field 'date'", TextView.class);
    target.zczh = Utils.findRequiredViewAsType(source, R.id.zczh, "field 'zczh'", TextView.class);
    target.zrzh = Utils.findRequiredViewAsType(source, R.id.zrzh, "field 'zrzh'", TextView.class);
    target.je = Utils.findRequiredViewAsType(source, R.id.je, "field 'je'", TextView.class);
    target.zdr = Utils.findRequiredViewAsType(source, R.id.zdr, "field 'zdr'", TextView.class);
    target.shr = Utils.findRequiredViewAsType(source, R.id.shr, "field 'shr'", TextView.class);
    target.shehhe = Utils.findRequiredViewAsType(source, R.id.shehhe, "field 'shehhe'", CheckBox.class);
    target.swipeLayout = Utils.findRequiredViewAsType(source, R.id.swipe_layout, "field 'swipeLayout'", SwipeLayout.class);
    target.shenheTv = Utils.findRequiredViewAsType(source, R.id.shenheTv, "field 'shenheTv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BankTransferDetailFragment target = this.target;
    // A second unbind throws, because the first one has already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the fragment's references to views of a layout that has been
    // destroyed.
    target.djhTv = null;
    target.date = null;
    target.zczh = null;
    target.zrzh = null;
    target.je = null;
    target.zdr = null;
    target.shr = null;
    target.shehhe = null;
    target.swipeLayout = null;
    target.shenheTv = null;
  }
}
