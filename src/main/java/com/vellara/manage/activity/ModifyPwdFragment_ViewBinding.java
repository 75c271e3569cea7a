/*
 * Implements ButterKnife's Unbinder for ModifyPwdFragment. The constructor looks up the three
 * password fields and the confirm button in the root view and connects the button to
 * onViewClicked. unbind clears those references and removes the listener.
 */
package com.vellara.manage.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.vellara.manage.R;
import com.vellara.manage.myview.DJEditText;

public class ModifyPwdFragment_ViewBinding implements Unbinder {
  private ModifyPwdFragment target;

  /**
   * Holds the confirm button so unbind can remove its listener.
   */
  private View view2131820829;

  @UiThread
  public ModifyPwdFragment_ViewBinding(final ModifyPwdFragment target, View source) {
    this.target = target;

    View view;
    target.old_pwd = Utils.findRequiredViewAsType(source, R.id.old_pwd, "field 'old_pwd'", DJEditText.class);
    target.new_pwd = Utils.findRequiredViewAsType(source, R.id.new_pwd, "field 'new_pwd'", DJEditText.class);
    target.new_pwd_qd = Utils.findRequiredViewAsType(source, R.id.new_pwd_qd, "field 'new_pwd_qd'", DJEditText.class);
    view = Utils.findRequiredView(source, R.id.cb_ok, "method 'onViewClicked'");
    view2131820829 = view;
    // DebouncingOnClickListener drops repeated taps that arrive before the next frame, which stops
    // duplicate submit requests.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ModifyPwdFragment target = this.target;
    // Clearing target first makes a second unbind call fail at once instead of running twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.old_pwd = null;
    target.new_pwd = null;
    target.new_pwd_qd = null;

    view2131820829.setOnClickListener(null);
    view2131820829 = null;
  }
}
