/*
 * Attaches eight views of the CashForSellOutFragment layout to the fragment's fields: the total
 * text, the confirm button, two labelled values, and the list with its refresh layout. It follows
 * ButterKnife's Unbinder contract, binding once in the constructor and clearing once in unbind.
 */
package com.vellara.manage.yw.yw_sellout;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.vellara.manage.R;
import com.yzs.yzsbaseactivitylib.view.CusRefreshLayout;

public class CashForSellOutFragment_ViewBinding implements Unbinder {
  /**
   * Holds the bound fragment until unbind; null means the bindings were cleared.
   */
  private CashForSellOutFragment target;

  @UiThread
  public CashForSellOutFragment_ViewBinding(CashForSellOutFragment target, View source) {
    this.target = target;

    target.totalJe = Utils.findRequiredViewAsType(source, R.id.totalJe, "field 'totalJe'", TextView.class);
    target.sure = Utils.findRequiredViewAsType(source, R.id.sure, "field 'sure'", Button.class);
    target.fphTitle = Utils.findRequiredViewAsType(source, R.id.fphTitle, "field 'fphTitle'", TextView.class);
    target.fph = Utils.findRequiredViewAsType(source, R.id.fph, "field 'fph'", TextView.class);
    target.fph1Title = Utils.findRequiredViewAsType(source, R.id.fph1Title, "field 'fph1Title'", TextView.class);
    target.fph1 = Utils.findRequiredViewAsType(source, R.id.fph1, "field 'fph1'", TextView.class);
    // The RecyclerView and CusRefreshLayout ids must exist in this layout too; a missing one
    // throws like any other required view.
    target.yzs_base_list = Utils.findRequiredViewAsType(source, R.id.yzs_base_list, "field 'yzs_base_list'", RecyclerView.class);
    target.yzs_base_refreshLayout = Utils.findRequiredViewAsType(source, R.id.yzs_base_refreshLayout, "field 'yzs_base_refreshLayout'", CusRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CashForSellOutFragment target = this.target;
    // Guards against a second unbind by throwing once target has been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Fields are cleared in the same order they were bound, leaving none of them pointing at the
    // old views.
    target.totalJe = null;
    target.sure = null;
    target.fphTitle = null;
    target.fph = null;
    target.fph1Title = null;
    target.fph1 = null;
    target.yzs_base_list = null;
    target.yzs_base_refreshLayout = null;
  }
}
