/*
 * Binds YYSTaoCanFragment's thirteen annotated view fields to views found by id in a given root
 * view, and clears them again on unbind. The fragment gets this binding through ButterKnife.bind
 * in initView and calls unbind from onDestroyView. The fields therefore hold views only between
 * those two points.
 */
package com.vellara.manage.yw.yw_sellback;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.vellara.manage.R;
import com.vellara.manage.myview.components.AutoLinefeedLayout;
import com.vellara.manage.myview.components.SwitchLineView;

public class YYSTaoCanFragment_ViewBinding implements Unbinder {
  /**
   * This is the fragment whose fields are set; it becomes null after unbind, which marks the
   * binding as cleared.
   */
  private YYSTaoCanFragment target;

  @UiThread
  public YYSTaoCanFragment_ViewBinding(YYSTaoCanFragment target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent from source or the view is not of the given type, and
    // the quoted field name appears in that error.
    target.phone = Utils.findRequiredViewAsType(source, R.id.phone, "field 'phone'", TextView.class);
    target.ywlx = Utils.findRequiredViewAsType(source, R.id.ywlx, "field 'ywlx'", TextView.class);
    target.tcName = Utils.findRequiredViewAsType(source, R.id.tcName, "field 'tcName'", TextView.class);
    target.tcnx = Utils.findRequiredViewAsType(source, R.id.tcnx, "field 'tcnx'", TextView.class);
    target.yys = Utils.findRequiredViewAsType(source, R.id.yys, "field 'yys'", TextView.class);
    target.fklx = Utils.findRequiredViewAsType(source, R.id.fklx, "field 'fklx'", TextView.class);
    target.czje = Utils.findRequiredViewAsType(source, R.id.czje, "field 'czje'", TextView.class);
    target.yysback = Utils.findRequiredViewAsType(source, R.id.yysback, "field 'yysback'", TextView.class);
    target.tcch = Utils.findRequiredViewAsType(source, R.id.tcch, "field 'tcch'", TextView.class);
    target.tcywy = Utils.findRequiredViewAsType(source, R.id.tcywy, "field 'tcywy'", TextView.class);
    target.choose = Utils.findRequiredViewAsType(source, R.id.choose, "field 'choose'", SwitchLineView.class);
    target.dzywrow = Utils.findRequiredViewAsType(source, R.id.dzywrow, "field 'dzywrow'", LinearLayout.class);
    target.dzywArea = Utils.findRequiredViewAsType(source, R.id.dzywArea, "field 'dzywArea'", AutoLinefeedLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    YYSTaoCanFragment target = this.target;
    // A second call to unbind throws here instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before the fields, so any later call hits the check above.
    this.target = null;

    // Every bound field is set to null so the fragment keeps no references to the destroyed view
    // hierarchy.
    target.phone = null;
    target.ywlx = null;
    target.tcName = null;
    target.tcnx = null;
    target.yys = null;
    target.fklx = null;
    target.czje = null;
    target.yysback = null;
    target.tcch = null;
    target.tcywy = null;
    target.choose = null;
    target.dzywrow = null;
    target.dzywArea = null;
  }
}
