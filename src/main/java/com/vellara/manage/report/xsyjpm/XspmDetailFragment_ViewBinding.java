/*
 * Wires XspmDetailFragment's text fields and its checkZs click to views found in a layout, and
 * clears them again on unbind. The constructor fails fast when any required view is missing, and
 * unbind may run only once per binding.
 */
package com.vellara.manage.report.xsyjpm;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.vellara.manage.R;

public class XspmDetailFragment_ViewBinding implements Unbinder {
  private XspmDetailFragment target;

  private View checkZsView;

  @UiThread
  public XspmDetailFragment_ViewBinding(final XspmDetailFragment target, View source) {
    this.target = target;

    View view;
    // Each lookup throws, naming the quoted field, if the id is absent or the view is not a
    // TextView.
    target.sjxssl = Utils.findRequiredViewAsType(source, R.id.sjxssl, "field 'sjxssl'", TextView.class);
    target.qtxssl = Utils.findRequiredViewAsType(source, R.id.qtxssl, "field 'qtxssl'", TextView.class);
    target.sjxsje = Utils.findRequiredViewAsType(source, R.id.sjxsje, "field 'sjxsje'", TextView.class);
    target.qtxsje = Utils.findRequiredViewAsType(source, R.id.qtxsje, "field 'qtxsje'", TextView.class);
    target.sjxsjm = Utils.findRequiredViewAsType(source, R.id.sjxsjm, "field 'sjxsjm'", TextView.class);
    target.qtxsjm = Utils.findRequiredViewAsType(source, R.id.qtxsjm, "field 'qtxsjm'", TextView.class);
    target.yysywsl = Utils.findRequiredViewAsType(source, R.id.yysywsl, "field 'yysywsl'", TextView.class);
    target.yysqk = Utils.findRequiredViewAsType(source, R.id.yysqk, "field 'yysqk'", TextView.class);
    target.zhjmTv = Utils.findRequiredViewAsType(source, R.id.zhjm, "field 'zhjmTv'", TextView.class);
    // The click goes through a debouncing listener, which drops rapid repeat taps, before calling
    // onViewClicked.
    view = Utils.findRequiredView(source, R.id.checkZs, "method 'onViewClicked'");
    checkZsView = view;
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
    XspmDetailFragment target = this.target;
    // Nulling target first makes a second unbind throw instead of clearing the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.sjxssl = null;
    target.qtxssl = null;
    target.sjxsje = null;
    target.qtxsje = null;
    target.sjxsjm = null;
    target.qtxsjm = null;
    target.yysywsl = null;
    target.yysqk = null;
    target.zhjmTv = null;

    // Removing the listener drops the reference from the view back to the fragment.
    checkZsView.setOnClickListener(null);
    checkZsView = null;
  }
}
