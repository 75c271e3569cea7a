/*
 * Butter Knife binder for AboutFragment. The constructor finds four required views in source by id
 * and assigns them to the fragment's fields. unbind nulls those fields so the fragment no longer
 * holds the views.
 */
package com.vellara.manage.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.vellara.manage.R;
import com.vellara.manage.myview.MyLineChooseOrInputView;

public class AboutFragment_ViewBinding implements Unbinder {
  private AboutFragment target;

  @UiThread
  public AboutFragment_ViewBinding(AboutFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view is another type, naming the
    // quoted field in the message.
    target.version = Utils.findRequiredViewAsType(source, R.id.version, "field 'version'", MyLineChooseOrInputView.class);
    target.phoneSaleBefore = Utils.findRequiredViewAsType(source, R.id.phoneSaleBefore, "field 'phoneSaleBefore'", MyLineChooseOrInputView.class);
    target.phoneSaleAfter = Utils.findRequiredViewAsType(source, R.id.phoneSaleAfter, "field 'phoneSaleAfter'", MyLineChooseOrInputView.class);
    target.qqNumber = Utils.findRequiredViewAsType(source, R.id.qqNumber, "field 'qqNumber'", MyLineChooseOrInputView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AboutFragment target = this.target;
    // A second unbind throws here because target was cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.version = null;
    target.phoneSaleBefore = null;
    target.phoneSaleAfter = null;
    target.qqNumber = null;
  }
}
