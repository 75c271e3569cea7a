/*
 * Binds the auto_search view of a SelectHuiYuanNewFragment layout into its autoSearch field. The
 * constructor resolves the view as a required MySearchView. unbind clears the field and the
 * target, so a second unbind throws IllegalStateException.
 */
package com.vellara.manage.pub;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.vellara.manage.R;
import com.vellara.manage.myview.searchview.MySearchView;

public class SelectHuiYuanNewFragment_ViewBinding implements Unbinder {
  private SelectHuiYuanNewFragment target;

  @UiThread
  public SelectHuiYuanNewFragment_ViewBinding(SelectHuiYuanNewFragment target, View source) {
    this.target = target;

    target.autoSearch = Utils.findRequiredViewAsType(source, R.id.auto_search, "field 'autoSearch'", MySearchView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SelectHuiYuanNewFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.autoSearch = null;
  }
}
