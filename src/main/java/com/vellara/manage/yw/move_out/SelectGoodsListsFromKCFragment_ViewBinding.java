/*
 * A Butter Knife binding for SelectGoodsListsFromKCFragment. It sends clicks on the scan and
 * inputXlh views to the fragment's single onViewClicked, which receives the clicked view. It keeps
 * both views so unbind can remove their listeners. unbind may run only once.
 */
package com.vellara.manage.yw.move_out;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.vellara.manage.R;

public class SelectGoodsListsFromKCFragment_ViewBinding implements Unbinder {
  private SelectGoodsListsFromKCFragment target;

  private View scanView;

  private View inputXlhView;

  @UiThread
  public SelectGoodsListsFromKCFragment_ViewBinding(final SelectGoodsListsFromKCFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the layout has no view with this id, naming the method in the
    // message.
    view = Utils.findRequiredView(source, R.id.scan, "method 'onViewClicked'");
    scanView = view;
    // DebouncingOnClickListener drops further clicks until the current one has been handled and
    // reset, so fast double taps call onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.inputXlh, "method 'onViewClicked'");
    inputXlhView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SelectGoodsListsFromKCFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Removing the listeners stops them from calling a fragment that has already been unbound.
    scanView.setOnClickListener(null);
    scanView = null;
    inputXlhView.setOnClickListener(null);
    inputXlhView = null;
  }
}
