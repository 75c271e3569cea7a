/*
 * Connects the fragment's annotated fields to views in the inflated layout and routes clicks on
 * both buttons to onViewClicked. unbind undoes this: it clears the fields and listeners so the
 * fragment's views can be released.
 */
package com.vellara.manage.yw.yw_pk;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.vellara.manage.R;
import com.vellara.manage.myview.components.SwitchLineView;

public class PanKuDetailFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind. A second unbind then finds null and throws IllegalStateException.
   */
  private PanKuDetailFragment target;

  private View btnShView;
  private View btnCxshView;

  @UiThread
  public PanKuDetailFragment_ViewBinding(final PanKuDetailFragment target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if the layout lacks the id or the view has another type, so a layout
    // change fails at bind time and not at first use.
    target.comments1 = Utils.findRequiredViewAsType(source, R.id.comments1, "field 'comments1'", TextView.class);
    target.sws = Utils.findRequiredViewAsType(source, R.id.sws, "field 'sws'", EditText.class);
    target.swd = Utils.findRequiredViewAsType(source, R.id.swd, "field 'swd'", EditText.class);
    target.isPass = Utils.findRequiredViewAsType(source, R.id.isPass, "field 'isPass'", SwitchLineView.class);
    target.comments2 = Utils.findRequiredViewAsType(source, R.id.comments2, "field 'comments2'", EditText.class);
    view = Utils.findRequiredView(source, R.id.btn_sh, "method 'onViewClicked'");
    // Kept so unbind can remove the listener.
    btnShView = view;
    // The debouncing listener ignores a second click that arrives before the next frame, which
    // keeps one tap from sending two requests.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_cxsh, "method 'onViewClicked'");
    btnCxshView = view;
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
    PanKuDetailFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.comments1 = null;
    target.sws = null;
    target.swd = null;
    target.isPass = null;
    target.comments2 = null;

    // Removing the listeners stops the buttons from keeping the fragment reachable after unbind.
    btnShView.setOnClickListener(null);
    btnShView = null;
    btnCxshView.setOnClickListener(null);
    btnCxshView = null;
  }
}
