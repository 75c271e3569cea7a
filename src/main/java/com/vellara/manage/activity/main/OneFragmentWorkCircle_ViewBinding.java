/*
 * Binds the fragment's mTopBar field to the TopBar with id mTopBar inside the given root view, and
 * clears that field on unbind.
 */
package com.vellara.manage.activity.main;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.vellara.manage.R;
import com.vellara.manage.myview.TopBar;

public class OneFragmentWorkCircle_ViewBinding implements Unbinder {
  private OneFragmentWorkCircle target;

  @UiThread
  public OneFragmentWorkCircle_ViewBinding(OneFragmentWorkCircle target, View source) {
    this.target = target;

    // Throws if the view is missing or is not a TopBar.
    target.mTopBar = Utils.findRequiredViewAsType(source, R.id.mTopBar, "field 'mTopBar'", TopBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OneFragmentWorkCircle target = this.target;
    // A second unbind throws, because target is set to null on the first one.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTopBar = null;
  }
}
