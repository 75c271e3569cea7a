/*
 * Connects the view R.id.listView in the given source to the target's listView field as a
 * PinnedSectionListView; ButterKnife's findRequiredViewAsType throws if the view is missing.
 * unbind() clears the field and the target reference.
 */
package com.vellara.manage.pub;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.vellara.manage.R;
import com.vellara.manage.myview.PinnedSectionListView;

public class SelectGSNewFragment_ViewBinding implements Unbinder {
  private SelectGSNewFragment target;

  @UiThread
  public SelectGSNewFragment_ViewBinding(SelectGSNewFragment target, View source) {
    this.target = target;

    target.listView = Utils.findRequiredViewAsType(source, R.id.listView, "field 'listView'", PinnedSectionListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SelectGSNewFragment target = this.target;
    // A second unbind() finds target null and throws, so each binding can be cleared only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.listView = null;
  }
}
