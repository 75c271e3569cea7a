/*
 * Assigns the annotated view fields of CgPayDetailFragment from the inflated layout and clears
 * them on unbind. The constructor sets all fields before the fragment reads any of them, and
 * unbind may run only once.
 */
package com.vellara.manage.activity.main.notifitiondetails.detailpages;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.daimajia.swipe.SwipeLayout;
import com.vellara.manage.R;
import com.vellara.manage.myview.LineItemTitleLineRightView;
import com.vellara.manage.myview.LineItemTitleLineView;

public class CgPayDetailFragment_ViewBinding implements Unbinder {
  private CgPayDetailFragment target;

  @UiThread
  public CgPayDetailFragment_ViewBinding(CgPayDetailFragment target, View source) {
    this.target = target;

    target.shenheTv = Utils.findRequiredViewAsType(source, R.id.shenheTv, "field 'shenheTv'", TextView.class);
    // The djh and date ids map to the custom line views, not to the plain text views used by the
    // bank transfer binding.
    target.djhLine = Utils.findRequiredViewAsType(source, R.id.djh, "field 'djhLine'", LineItemTitleLineView.class);
    target.date = Utils.findRequiredViewAsType(source, R.id.date, "field 'date'", LineItemTitleLineRightView.class);
    target.gys = Utils.findRequiredViewAsType(source, R.id.gys, "field 'gys'", TextView.class);
    target.l1 = Utils.findRequiredViewAsType(source, R.id.l1, "field 'l1'", LinearLayout.class);
    target.fklx = Utils.findRequiredViewAsType(source, R.id.fklx, "field 'fklx'", TextView.class);
    target.fkzh = Utils.findRequiredViewAsType(source, R.id.fkzh, "field 'fkzh'", TextView.class);
    target.sjfk = Utils.findRequiredViewAsType(source, R.id.sjfk, "field 'sjfk'", TextView.class);
    target.fkze = Utils.findRequiredViewAsType(source, R.id.fkze, "field 'fkze'", TextView.class);
    target.fkr = Utils.findRequiredViewAsType(source, R.id.fkr, "field 'fkr'", TextView.class);
    target.shr = Utils.findRequiredViewAsType(source, R.id.shr, "field 'shr'", TextView.class);
    target.rootLayout = Utils.findRequiredViewAsType(source, R.id.rootLayout, "field 'rootLayout'", LinearLayout.class);
    target.swipeLayout = Utils.findRequiredViewAsType(source, R.id.swipe_layout, "field 'swipeLayout'", SwipeLayout.class);
    target.shenhe = Utils.findRequiredViewAsType(source, R.id.shenhe, "field 'shenhe'", CheckBox.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CgPayDetailFragment target = this.target;
    // target also serves as the bound flag: null means unbind has already run, and a repeat call
    // throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Each field assigned in the constructor is nulled here, so the fragment keeps no reference to
    // views of the destroyed layout.
    target.shenheTv = null;
    target.djhLine = null;
    target.date = null;
    target.gys = null;
    target.l1 = null;
    target.fklx = null;
    target.fkzh = null;
    target.sjfk = null;
    target.fkze = null;
    target.fkr = null;
    target.shr = null;
    target.rootLayout = null;
    target.swipeLayout = null;
    target.shenhe = null;
  }
}
