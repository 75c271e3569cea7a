/*
 * Butter Knife binding for PriceChangedDetailFragment: the constructor fills the four header views
 * spmc, labels, khj and zdxj from source by id, and unbind nulls them after detaching target. Each
 * lookup is required and type-checked, so the header layout must contain all four ids.
 */
package com.vellara.manage.activity.main.notifitiondetails.detailpages;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.vellara.manage.R;
import com.vellara.manage.myview.components.setlabels.LabelListView;

public class PriceChangedDetailFragment_ViewBinding implements Unbinder {
  private PriceChangedDetailFragment target;

  @UiThread
  public PriceChangedDetailFragment_ViewBinding(PriceChangedDetailFragment target, View source) {
    this.target = target;

    target.spmc = Utils.findRequiredViewAsType(source, R.id.spmc, "field 'spmc'", TextView.class);
    target.labels = Utils.findRequiredViewAsType(source, R.id.labels, "field 'labels'", LabelListView.class);
    target.khj = Utils.findRequiredViewAsType(source, R.id.khj, "field 'khj'", TextView.class);
    target.zdxj = Utils.findRequiredViewAsType(source, R.id.zdxj, "field 'zdxj'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PriceChangedDetailFragment target = this.target;
    // A repeated unbind throws here, because the first call already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.spmc = null;
    target.labels = null;
    target.khj = null;
    target.zdxj = null;
  }
}
