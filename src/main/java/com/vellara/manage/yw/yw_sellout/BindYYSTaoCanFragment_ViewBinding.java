/*
 * Binds the views of a BindYYSTaoCanFragment layout to that fragment's fields under ButterKnife's
 * Unbinder contract. The constructor looks up each field by id in the given root view, cast to the
 * field's declared class, and fails at once if a required view is missing or has the wrong type.
 * unbind clears the same fields and may be called only once.
 */
package com.vellara.manage.yw.yw_sellout;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.vellara.manage.R;
import com.vellara.manage.myview.components.AutoLinefeedLayout;
import com.vellara.manage.myview.components.InputValueLineView;
import com.vellara.manage.myview.components.PickerTaoCanView;
import com.vellara.manage.myview.components.PickerYuanGongView;

public class BindYYSTaoCanFragment_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; null afterwards marks the binding as cleared.
   */
  private BindYYSTaoCanFragment target;

  @UiThread
  public BindYYSTaoCanFragment_ViewBinding(BindYYSTaoCanFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws rather than returning null, so a layout lacking any of these
    // ids fails here instead of later.
    target.phone = Utils.findRequiredViewAsType(source, R.id.phone, "field 'phone'", InputValueLineView.class);
    target.ywlx = Utils.findRequiredViewAsType(source, R.id.ywlx, "field 'ywlx'", PickerTaoCanView.class);
    target.pickerTaocan = Utils.findRequiredViewAsType(source, R.id.pickerTaocan, "field 'pickerTaocan'", PickerTaoCanView.class);
    target.pickerNx = Utils.findRequiredViewAsType(source, R.id.pickerNx, "field 'pickerNx'", PickerTaoCanView.class);
    target.yys = Utils.findRequiredViewAsType(source, R.id.yys, "field 'yys'", PickerTaoCanView.class);
    target.fklx = Utils.findRequiredViewAsType(source, R.id.fklx, "field 'fklx'", PickerTaoCanView.class);
    target.cz = Utils.findRequiredViewAsType(source, R.id.cz, "field 'cz'", InputValueLineView.class);
    target.yysfk = Utils.findRequiredViewAsType(source, R.id.yysfk, "field 'yysfk'", InputValueLineView.class);
    target.tcch = Utils.findRequiredViewAsType(source, R.id.tcch, "field 'tcch'", InputValueLineView.class);
    target.tcywydm = Utils.findRequiredViewAsType(source, R.id.tcywydm, "field 'tcywydm'", PickerYuanGongView.class);
    target.dzywrow = Utils.findRequiredViewAsType(source, R.id.dzywrow, "field 'dzywrow'", LinearLayout.class);
    target.dzywArea = Utils.findRequiredViewAsType(source, R.id.dzywArea, "field 'dzywArea'", AutoLinefeedLayout.class);
    target.save = Utils.findRequiredViewAsType(source, R.id.save, "field 'save'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // The target is copied to a local so the field can be nulled first; a second call then finds
    // null and throws.
    BindYYSTaoCanFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each field drops the fragment's references to these views once they are no longer
    // needed.
    target.phone = null;
    target.ywlx = null;
    target.pickerTaocan = null;
    target.pickerNx = null;
    target.yys = null;
    target.fklx = null;
    target.cz = null;
    target.yysfk = null;
    target.tcch = null;
    target.tcywydm = null;
    target.dzywrow = null;
    target.dzywArea = null;
    target.save = null;
  }
}
