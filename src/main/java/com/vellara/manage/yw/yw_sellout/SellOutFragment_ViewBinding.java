/*
 * Looks up the seven views SellOutFragment uses by id under source and stores them in the
 * fragment's fields, then nulls the same fields on unbind so the fragment keeps no views after its
 * layout is gone. The constructor must run on the UI thread after the layout is inflated, and
 * unbind may be called once.
 */
package com.vellara.manage.yw.yw_sellout;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.vellara.manage.R;
import com.vellara.manage.myview.components.PickerCangKuView;
import com.vellara.manage.myview.components.PickerHuiYuanView;
import com.vellara.manage.myview.components.PickerLslxView;
import com.vellara.manage.myview.components.PickerOneDateView;
import com.vellara.manage.myview.components.PickerYuanGongView;
import com.vellara.manage.myview.components.SellAboutBottomView;

public class SellOutFragment_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind, which uses null here to detect a repeated call.
   */
  private SellOutFragment target;

  @UiThread
  public SellOutFragment_ViewBinding(SellOutFragment target, View source) {
    this.target = target;

    // Each lookup fails with an error naming the field when source lacks the id or the view there
    // has another type, so a layout missing any one of these seven ids cannot be bound at all.
    target.date = Utils.findRequiredViewAsType(source, R.id.date, "field 'date'", PickerOneDateView.class);
    target.yyy = Utils.findRequiredViewAsType(source, R.id.yyy, "field 'yyy'", PickerYuanGongView.class);
    target.ck = Utils.findRequiredViewAsType(source, R.id.ck, "field 'ck'", PickerCangKuView.class);
    target.lslx = Utils.findRequiredViewAsType(source, R.id.lslx, "field 'lslx'", PickerLslxView.class);
    target.bottomLayoutId = Utils.findRequiredViewAsType(source, R.id.bottomLayoutId, "field 'bottomLayoutId'", SellAboutBottomView.class);
    target.tips = Utils.findRequiredViewAsType(source, R.id.tips, "field 'tips'", TextView.class);
    target.pickerHuiyuan = Utils.findRequiredViewAsType(source, R.id.pickerHuiyuan, "field 'pickerHuiyuan'", PickerHuiYuanView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SellOutFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so that the check above makes every later call throw.
    this.target = null;

    target.date = null;
    target.yyy = null;
    target.ck = null;
    target.lslx = null;
    target.bottomLayoutId = null;
    target.tips = null;
    target.pickerHuiyuan = null;
  }
}
