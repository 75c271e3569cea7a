/*
 * Sets the fragment's headerText field to the required TextView with that id under the source
 * view. unbind clears the field and drops the target, so a second unbind call throws
 * IllegalStateException.
 */
package com.vellara.manage.activity.main.notifitiondetails.detailpages;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.vellara.manage.R;

public class CgthDetailFragment_ViewBinding implements Unbinder {
  private CgthDetailFragment target;

  @UiThread
  public CgthDetailFragment_ViewBinding(CgthDetailFragment target, View source) {
    this.target = target;

    target.headerText = Utils.findRequiredViewAsType(source, R.id.headerText, "field 'headerText'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CgthDetailFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.headerText = null;
  }
}
