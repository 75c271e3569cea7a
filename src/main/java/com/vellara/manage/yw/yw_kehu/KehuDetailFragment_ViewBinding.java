/*
 * Looks up each of the form's seven views by id in the given root and assigns them, cast to their
 * declared types, to the matching fragment fields: the name, contact, phone, receivable, address
 * picker, comments and save button. Each lookup is required, so a layout that lacks one of these
 * ids fails as soon as binding runs. unbind sets all seven fields back to null and drops the
 * fragment reference.
 */
package com.vellara.manage.yw.yw_kehu;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.vellara.manage.R;
import com.vellara.manage.myview.components.InputValueLineView;
import com.vellara.manage.myview.components.PickerAdressView;

public class KehuDetailFragment_ViewBinding implements Unbinder {
  private KehuDetailFragment target;

  @UiThread
  public KehuDetailFragment_ViewBinding(KehuDetailFragment target, View source) {
    this.target = target;

    target.et_name = Utils.findRequiredViewAsType(source, R.id.name, "field 'et_name'", InputValueLineView.class);
    target.et_lxr = Utils.findRequiredViewAsType(source, R.id.lxr, "field 'et_lxr'", InputValueLineView.class);
    target.et_lxhm = Utils.findRequiredViewAsType(source, R.id.lxhm, "field 'et_lxhm'", InputValueLineView.class);
    target.et_yfk = Utils.findRequiredViewAsType(source, R.id.yfk, "field 'et_yfk'", InputValueLineView.class);
    target.et_dz = Utils.findRequiredViewAsType(source, R.id.dz, "field 'et_dz'", PickerAdressView.class);
    target.et_comments = Utils.findRequiredViewAsType(source, R.id.comments, "field 'et_comments'", EditText.class);
    target.save = Utils.findRequiredViewAsType(source, R.id.save, "field 'save'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    KehuDetailFragment target = this.target;
    // The fragment reference is cleared before the fields are. That makes a second unbind throw
    // instead of silently repeating the cleanup.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.et_name = null;
    target.et_lxr = null;
    target.et_lxhm = null;
    target.et_yfk = null;
    target.et_dz = null;
    target.et_comments = null;
    target.save = null;
  }
}
