/*
 * Looks up the required search view by id in the given root and assigns it to the fragment's
 * autoSearch field. unbind clears both that field and the stored fragment, so calling unbind again
 * throws IllegalStateException.
 */
package com.vellara.manage.yw.yw_hy;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.vellara.manage.R;
import com.vellara.manage.myview.searchview.MySearchView;

public class HyxxNewFragment_ViewBinding implements Unbinder {
  private HyxxNewFragment target;

  @UiThread
  public HyxxNewFragment_ViewBinding(HyxxNewFragment target, View source) {
    this.target = target;

    target.autoSearch = Utils.findRequiredViewAsType(source, R.id.auto_search, "field 'autoSearch'", MySearchView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HyxxNewFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.autoSearch = null;
  }
}
