/*
 * Fills Four1FragmentReport's three bound fields from its root view and clears them on unbind. A
 * lookup fails if an id is absent or the view is of the wrong type, and a second unbind throws
 * IllegalStateException.
 */
package com.vellara.manage.activity.main;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.vellara.manage.R;
import com.vellara.manage.myview.TopBar;

public class Four1FragmentReport_ViewBinding implements Unbinder {
  private Four1FragmentReport target;

  @UiThread
  public Four1FragmentReport_ViewBinding(Four1FragmentReport target, View source) {
    this.target = target;

    target.mTopBar = Utils.findRequiredViewAsType(source, R.id.mTopBar, "field 'mTopBar'", TopBar.class);
    target.cbJrkc = Utils.findRequiredViewAsType(source, R.id.cb_jrkc, "field 'cbJrkc'", TextView.class);
    target.unread_yykqr = Utils.findRequiredViewAsType(source, R.id.unread_yykqr, "field 'unread_yykqr'", TextView.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    Four1FragmentReport target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first is what makes a repeat call hit the check above.
    this.target = null;

    target.mTopBar = null;
    target.cbJrkc = null;
    target.unread_yykqr = null;
  }
}
