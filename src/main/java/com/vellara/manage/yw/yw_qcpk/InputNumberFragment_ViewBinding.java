/*
 * A Butter Knife binding for InputNumberFragment. It assigns the sure Button and the DJEditText
 * field from the source view, and clears both fields in unbind. unbind may run only once.
 */
package com.vellara.manage.yw.yw_qcpk;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.vellara.manage.R;
import com.vellara.manage.myview.DJEditText;

public class InputNumberFragment_ViewBinding implements Unbinder {
  private InputNumberFragment target;

  @UiThread
  public InputNumberFragment_ViewBinding(InputNumberFragment target, View source) {
    this.target = target;

    target.sure = Utils.findRequiredViewAsType(source, R.id.sure, "field 'sure'", Button.class);
    // The view must be a DJEditText, or the lookup throws and names the editTextView field.
    target.editTextView = Utils.findRequiredViewAsType(source, R.id.editTextView, "field 'editTextView'", DJEditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    InputNumberFragment target = this.target;
    // A second unbind throws because the first already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.sure = null;
    target.editTextView = null;
  }
}
