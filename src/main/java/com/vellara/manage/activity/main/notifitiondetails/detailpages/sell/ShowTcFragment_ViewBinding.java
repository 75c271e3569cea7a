/*
 * Binds ShowTcFragment's seven view fields from an inflated layout and later clears them again.
 * The constructor looks up each id in the source view and assigns the result to the matching
 * fragment field. unbind nulls the same fields and may run only once per binding object.
 */
package com.vellara.manage.activity.main.notifitiondetails.detailpages.sell;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.vellara.manage.R;
import com.vellara.manage.myview.components.SwitchLineView;

public class ShowTcFragment_ViewBinding implements Unbinder {
  private ShowTcFragment target;

  @UiThread
  public ShowTcFragment_ViewBinding(ShowTcFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent from source or the view is not of the
    // given class. The quoted field name appears in that error message.
    target.tcName = Utils.findRequiredViewAsType(source, R.id.tcName, "field 'tcName'", TextView.class);
    target.phone = Utils.findRequiredViewAsType(source, R.id.phone, "field 'phone'", TextView.class);
    target.czje = Utils.findRequiredViewAsType(source, R.id.czje, "field 'czje'", TextView.class);
    target.yysback = Utils.findRequiredViewAsType(source, R.id.yysback, "field 'yysback'", TextView.class);
    target.fklx = Utils.findRequiredViewAsType(source, R.id.fklx, "field 'fklx'", TextView.class);
    target.ywlx = Utils.findRequiredViewAsType(source, R.id.ywlx, "field 'ywlx'", TextView.class);
    target.choose = Utils.findRequiredViewAsType(source, R.id.choose, "field 'choose'", SwitchLineView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ShowTcFragment target = this.target;
    // A second call to unbind fails here, because the first call already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields are nulled, so this binding keeps no reference to the fragment
    // afterwards.
    this.target = null;

    target.tcName = null;
    target.phone = null;
    target.czje = null;
    target.yysback = null;
    target.fklx = null;
    target.ywlx = null;
    target.choose = null;
  }
}
