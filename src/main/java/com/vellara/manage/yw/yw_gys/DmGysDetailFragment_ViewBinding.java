/*
 * Connects DmGysDetailFragment's annotated view fields to the views of an inflated layout and
 * later clears them. The constructor looks each view up by id and assigns it directly, which works
 * because those fields are package-private and this class shares their package. unbind then sets
 * the same fields to null.
 */
package com.vellara.manage.yw.yw_gys;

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

public class DmGysDetailFragment_ViewBinding implements Unbinder {
  private DmGysDetailFragment target;

  @UiThread
  public DmGysDetailFragment_ViewBinding(DmGysDetailFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType fails with an exception naming the field, such as 'et_name', when the
    // id is absent or the view has a different type.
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
    DmGysDetailFragment target = this.target;
    // target is set to null just below, so a second unbind reaches this throw instead of clearing
    // the fields again.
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
