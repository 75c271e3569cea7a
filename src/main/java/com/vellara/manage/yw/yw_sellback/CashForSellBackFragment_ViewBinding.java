/*
 * Looks up, by id in the given root, the six views the fragment annotates, and assigns them to its
 * fields. The lookup fails if a view is missing or has the wrong type. unbind clears those fields
 * and the target, and a second call throws IllegalStateException.
 */
package com.vellara.manage.yw.yw_sellback;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.vellara.manage.R;

public class CashForSellBackFragment_ViewBinding implements Unbinder {
  private CashForSellBackFragment target;

  @UiThread
  public CashForSellBackFragment_ViewBinding(CashForSellBackFragment target, View source) {
    this.target = target;

    target.totalJe = Utils.findRequiredViewAsType(source, R.id.totalJe, "field 'totalJe'", TextView.class);
    target.sure = Utils.findRequiredViewAsType(source, R.id.sure, "field 'sure'", Button.class);
    target.fphTitle = Utils.findRequiredViewAsType(source, R.id.fphTitle, "field 'fphTitle'", TextView.class);
    target.fph = Utils.findRequiredViewAsType(source, R.id.fph, "field 'fph'", TextView.class);
    target.fph1Title = Utils.findRequiredViewAsType(source, R.id.fph1Title, "field 'fph1Title'", TextView.class);
    target.fph1 = Utils.findRequiredViewAsType(source, R.id.fph1, "field 'fph1'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CashForSellBackFragment target = this.target;
    // target is null only after an earlier unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.totalJe = null;
    target.sure = null;
    target.fphTitle = null;
    target.fph = null;
    target.fph1Title = null;
    target.fph1 = null;
  }
}
