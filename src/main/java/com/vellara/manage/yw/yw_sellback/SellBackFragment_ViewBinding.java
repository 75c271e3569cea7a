/*
 * Stores SellBackFragment's two view fields from the views with matching ids under source, and
 * nulls them again on unbind. Binding needs the inflated layout and the UI thread, and unbind may
 * run only once.
 */
package com.vellara.manage.yw.yw_sellback;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.vellara.manage.R;
import com.vellara.manage.myview.components.PickerOneDateView;
import com.vellara.manage.myview.components.SellAboutBottomView;

public class SellBackFragment_ViewBinding implements Unbinder {
  private SellBackFragment target;

  @UiThread
  public SellBackFragment_ViewBinding(SellBackFragment target, View source) {
    this.target = target;

    // Fails with an error naming the field when source has no view with this id or holds another
    // view type.
    target.bottomLayoutId = Utils.findRequiredViewAsType(source, R.id.bottomLayoutId, "field 'bottomLayoutId'", SellAboutBottomView.class);
    target.date = Utils.findRequiredViewAsType(source, R.id.date, "field 'date'", PickerOneDateView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SellBackFragment target = this.target;
    // Since target is nulled just below, any second unbind ends here with this exception.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.bottomLayoutId = null;
    target.date = null;
  }
}
