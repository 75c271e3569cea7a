/*
 * Binds the six views of MyMenuSelectDialog from an inflated layout into its fields, and clears
 * them again on unbind. The constructor looks up each view by id and type through ButterKnife's
 * Utils, failing when a required view is absent. unbind clears the target reference before nulling
 * the fields, so a second call throws IllegalStateException.
 */
package com.vellara.manage.control;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.vellara.manage.R;

public class MyMenuSelectDialog_ViewBinding implements Unbinder {
  private MyMenuSelectDialog target;

  @UiThread
  public MyMenuSelectDialog_ViewBinding(MyMenuSelectDialog target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when source has no view with this id; the quoted name appears
    // in that error.
    target.leftImg = Utils.findRequiredViewAsType(source, R.id.leftImg, "field 'leftImg'", ImageView.class);
    target.leftText = Utils.findRequiredViewAsType(source, R.id.leftText, "field 'leftText'", TextView.class);
    target.leftLayout = Utils.findRequiredViewAsType(source, R.id.left_layout, "field 'leftLayout'", RelativeLayout.class);
    target.rightImg = Utils.findRequiredViewAsType(source, R.id.rightImg, "field 'rightImg'", ImageView.class);
    target.rightText = Utils.findRequiredViewAsType(source, R.id.rightText, "field 'rightText'", TextView.class);
    target.rightLayout = Utils.findRequiredViewAsType(source, R.id.right_layout, "field 'rightLayout'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MyMenuSelectDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the target first is what makes a repeated unbind reach the exception above.
    this.target = null;

    target.leftImg = null;
    target.leftText = null;
    target.leftLayout = null;
    target.rightImg = null;
    target.rightText = null;
    target.rightLayout = null;
  }
}
